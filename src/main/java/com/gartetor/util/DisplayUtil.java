/*
 * Converts dp and sp to pixels and reports screen size, all from one DisplayMetrics object that is
 * fetched through the first context passed and reused after that.
 */
package com.gartetor.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtil {
	private static DisplayMetrics displayMetrics = null;

	public static DisplayMetrics getDisplayMetrics(Context context) {
		// Once cached, later calls ignore their context and return the first metrics object.
		if (displayMetrics == null) {
			Resources resources = context.getResources();
			displayMetrics = resources.getDisplayMetrics();
		}
		return displayMetrics;
	}
	
	public static int dipToPx(Context context, float dpValue) {
		if (context == null) {
			// Without a context, the value comes back unconverted and truncated toward zero.
			return (int)dpValue;
		}
		
		
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dpValue * displayMetrics.density + 0.5F);
	}

	public static int spToPx(Context context, float spValue) {
		if (context == null) {
			return (int)spValue;
		}
		
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		return (int) (spValue * displayMetrics.scaledDensity + 0.5F);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		return displayMetrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		return displayMetrics.heightPixels;
	}

	public static int getScreenWidthDp(Context context) {
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		// Divides pixels by density and truncates, so 1080 px at density 2.75 gives 392.
		return (int) (displayMetrics.widthPixels / displayMetrics.density);
	}

	public static int getScreenHeightDp(Context context) {
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		return (int) (displayMetrics.heightPixels / displayMetrics.density);
	}

	public static float getDensity(Context context) {
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		return displayMetrics.density;
	}
}
