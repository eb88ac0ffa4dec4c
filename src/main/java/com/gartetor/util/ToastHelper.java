/*
 * Shows short messages through one cached toast near the bottom of the screen, or hands them to
 * LargeToastHelper when useLargeToast is set. The toast is built on first use with that call's
 * text and context. Later calls only swap the TextView's text before showing it again.
 */
package com.gartetor.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetor.res.DrawableRes;
import com.gartetor.res.StringRes;

public class ToastHelper {
	protected static final String TAG = ToastHelper.class.getSimpleName();

	private static Toast sToast = null;
	/**
	 * Public and mutable, and read on every showToast call. Each helper keeps its own cached
	 * toast, so switching the flag does not rebuild either one.
	 */
	public static boolean useLargeToast = false;

	public static void showNoNetworkToast(Context context) {
		showToast(context, context.getString(StringRes.message_no_network));
	}

	public static void showToast(Context context, String text) {
		if (useLargeToast) {
			LargeToastHelper.showToast(context, text);
		} else {
			showShortToast(context, text);
		}
	}

	private static void showShortToast(Context context, String text) {
		if (sToast == null) {
			createToast(context, text);
		} else {
			TextView tv = (TextView) sToast.getView();
			tv.setText(text);
		}
		sToast.show();
	}

	private static void createToast(Context context, String text) {
		sToast = new Toast(context);
		// Centered horizontally at the bottom, lifted by the 100-pixel y offset.
		sToast.setGravity(Gravity.BOTTOM, 0, 100);
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setBackgroundResource(DrawableRes.bg_toast);
		tv.setTextSize(18f);
		tv.setPadding(DisplayUtil.dipToPx(context, 12), DisplayUtil.dipToPx(
				context, 10), DisplayUtil.dipToPx(context, 12), DisplayUtil
				.dipToPx(context, 10));
		tv.setTextColor(Color.WHITE);
		tv.setMaxWidth(DisplayUtil.getScreenWidth(context)
				- DisplayUtil.dipToPx(context, 40));
		tv.setGravity(Gravity.CENTER);
		sToast.setView(tv);
		sToast.setDuration(Toast.LENGTH_SHORT);
	}
}
