/*
 * Converts dp to pixels and reports screen width, height and density. Every method reads the
 * display metrics through the static cache, which is filled from whichever context is passed
 * first.
 */
package com.elnoren.core.support;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil
{
	private static DisplayMetrics displayMetrics = null;

	public static DisplayMetrics getDisplayMetrics(Context context)
	{
		if (displayMetrics == null)
		{
			displayMetrics = context.getResources().getDisplayMetrics();
		}
		return displayMetrics;
	}

	public static int dpToPx(Context context, float dpValue)
	{
		int px;
		// Without a context, dp is treated as pixels one-to-one.
		if (context == null)
		{
			px = (int) (dpValue);
		}
		else
		{
			// Called only to fill the cache; the value is then read from the static field.
			getDisplayMetrics(context);
			// Adding 0.5 before truncating rounds to nearest: 10dp at density 2.25 gives
			// (int)(22.5 + 0.5) = 23.
			px = (int) (0.5F + dpValue * displayMetrics.density);
		}
		return px;
	}

	public static int getScreenWidth(Context context)
	{
		getDisplayMetrics(context);
		return displayMetrics.widthPixels;
	}

	public static int getScreenHeight(Context context)
	{
		getDisplayMetrics(context);
		return displayMetrics.heightPixels;
	}
	
	public static float getDensity(Context context)
	{
		getDisplayMetrics(context);
		return displayMetrics.density;
	}
}
