/*
 * Checks CameraHelpers on hand-made sizes: the preview chosen for a picture's ratio, and the big,
 * medium and small picture sizes with their class-wide cache, which the @After step clears.
 */
package org.norvivel.rapidcamera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith( RobolectricTestRunner.class )
public class CameraHelpersTest
{
    private final Camera camera = Shadow.newInstanceOf( Camera.class );

    private Camera.Size size( int width, int height )
    {
        // Camera.Size is an inner class and needs a Camera; Shadow.newInstanceOf gives one without
        // opening a device.
        return camera.new Size( width, height );
    }

    @After
    public void forgetTheCachedPictureSizes()
    {
        // The cache lives as long as the class; the app's own camera fills it again.
        ReflectionHelpers.setStaticField( CameraHelpers.class, "pictureSizesCache", null );
    }

    @Test
    public void matchingPreviewSizeIsTheLargestOfThePicturesRatio()
    {
        Iterable<Camera.Size> previews = Arrays.asList(
            size( 640, 480 ), size( 1280, 720 ), size( 1920, 1080 ), size( 800, 600 ), size( 960, 720 ) );

        // 2048x1536 is 4:3. Of the previews, 640x480, 800x600 and 960x720 share that ratio, and
        // the largest is 960 wide.
        assertEquals( 960, CameraHelpers.matchingPreviewSize( previews, size( 1, 1 ), size( 2048, 1536 ) ).width );
        // 16:9 ratios truncate alike, so 1920x1080 matches a 1280x720 picture.
        assertEquals( 1920, CameraHelpers.matchingPreviewSize( previews, size( 1, 1 ), size( 1280, 720 ) ).width );
        // No preview is square, so a 1000x1000 picture has no match.
        assertNull( CameraHelpers.matchingPreviewSize( previews, size( 1, 1 ), size( 1000, 1000 ) ) );
    }

    @Test
    public void pictureSizesAreTheBiggestTheMiddleAndTheSmallestByArea()
    {
        // The cache is cleared first as well, so one filled earlier cannot decide this result.
        forgetTheCachedPictureSizes();
        CameraHelpers.PictureSizes sizes = CameraHelpers.pictureSizes( Arrays.asList(
            size( 1600, 1200 ), size( 320, 240 ), size( 2048, 1536 ), size( 640, 480 ) ) );

        // Of four sizes ordered by area, the medium is the upper middle one, 1600x1200, not
        // 640x480.
        assertEquals( 2048, sizes.big.width );
        assertEquals( 1600, sizes.medium.width );
        assertEquals( 320, sizes.small.width );
        // The first call fixes the sizes.
        assertEquals( sizes, CameraHelpers.pictureSizes( Arrays.asList( size( 10, 10 ) ) ) );
    }
}
