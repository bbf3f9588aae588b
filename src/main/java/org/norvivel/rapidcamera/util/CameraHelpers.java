/*
 * Chooses camera sizes from lists of Size values. matchingPreviewSize keeps the largest preview
 * size whose width/height ratio, truncated to an integer percentage, equals the picture's ratio.
 * pictureSizes sorts picture sizes by area and picks the largest, median and smallest, storing the
 * result in a static cache that every later call returns unchanged.
 */
package org.norvivel.rapidcamera.util;

import android.hardware.Camera.Size;
import android.util.Log;

import com.google.common.collect.Ordering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraHelpers {
    private static String TAG = "KBYCameraHelpers";

	public static Size matchingPreviewSize(Iterable<Size> sizes, Size surfaceSize, Size pictureSize) {
		Size matched = null;
		int maxArea = 0;
		// Ratios are compared as integer percentages.
		int picRatio = (int)((float)pictureSize.width / pictureSize.height * 100);
		// Truncation groups near ratios: 1920x1080 gives 177 and 1280x720 gives 177, so they
		// match, while 640x480 gives 133.
		for (Size previewSize : sizes) {
			int previewRatio = (int)((float)previewSize.width / previewSize.height * 100);
			Log.d(TAG, String.format("Preview resolution %d x %d, ratio %d", previewSize.width, previewSize.height, previewRatio));
			if (previewRatio != picRatio) continue;
			
			// The strict comparison keeps the first size seen when two have equal area.
			if (maxArea < previewSize.width * previewSize.height) {
				matched = previewSize;
				maxArea = previewSize.width * previewSize.height;
			}
		}
		// Null when sizes is empty or no ratio matches.
		return matched;
	}

	public static class PictureSizes {
        public Size big, medium, small;
	}

    /**
     * Once filled, this cache is never cleared in the shown code, so later arguments are ignored.
     */
    private static PictureSizes pictureSizesCache = null;

    // Returns the cached sizes; requires a prior call with a non-null 'sizes'.
    public static PictureSizes pictureSizes() {
        return pictureSizes(null);
    }

	public static PictureSizes pictureSizes(Iterable<Size> sizes) {
        if (pictureSizesCache == null) {
            // Checked only on the first fill, since a filled cache returns before reaching here.
            if (sizes == null) throw new RuntimeException("Bug. 'sizes' parameter is null!");

            class Area implements Comparable<Area> {
                public Size size;
                public int area;
                Area(Size size) {
                    this.size = size;
                    this.area = size.width * size.height;
                }
                public int compareTo(Area another) {
                    // Subtraction orders by ascending pixel area.
                    return area - another.area;
                }
            }
            List<Area> areas = new ArrayList<Area>();
            for (Size size : sizes) {
                areas.add(new Area(size));
            }

            Collections.sort(areas, Ordering.natural());

            PictureSizes picSizes = new PictureSizes();
            picSizes.big = areas.get(areas.size() - 1).size;
            // Index size/2 picks the upper middle for even counts: 4 entries give index 2. An
            // empty list makes these get calls throw.
            picSizes.medium = areas.get(areas.size() / 2).size;
            picSizes.small = areas.get(0).size;

            pictureSizesCache = picSizes;
        }
		return pictureSizesCache;
	}
}
