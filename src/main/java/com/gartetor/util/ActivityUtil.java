/*
 * Finishes an activity, then replaces its pending transition with two AnimRes ids; that call has
 * to follow finish.
 */
package com.gartetor.util;

import android.app.Activity;

import com.gartetor.res.AnimRes;

public class ActivityUtil {
	
	public static void finishWithTransition(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(
				AnimRes.scale_in_left, 
				AnimRes.slide_out_right);
	}

	
}
