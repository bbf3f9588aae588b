/*
 * Shows the text as a short toast in the given context.
 */
package org.norvivel.rapidcamera.util;

import android.content.Context;
import android.widget.Toast;

public class EssentialHelpers {
	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
