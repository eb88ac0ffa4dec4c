/*
 * Shows text in one cached toast whose view is a large, centered TextView. The toast is built on
 * the first call with that call's context and kept in a static field. Later calls only replace the
 * text and show it again.
 */
package com.gartetor.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetor.res.DrawableRes;

public class LargeToastHelper {
	private static Toast toast = null;

	public static void showToast(Context context, String text) {
		showLargeToast(context, text);
	}

	protected static void showLargeToast(Context context, String text) {
		if (toast == null) {
			createToast(context);
		}

		// The cast holds because createToast installs a TextView as the toast's only view.
		TextView tv = (TextView) toast.getView();
		tv.setText(text);
		toast.show();
	}

	private static void createToast(Context context) {
		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		TextView tv = new TextView(context);
		tv.setBackgroundResource(DrawableRes.bg_toast);
		tv.setTextSize(22f);
		tv.setLineSpacing(1.4f, 1.2f);
		tv.setPadding(DisplayUtil.dipToPx(context, 32), DisplayUtil.dipToPx(
				context, 30), DisplayUtil.dipToPx(context, 32), DisplayUtil
				.dipToPx(context, 30));
		tv.setTextColor(Color.WHITE);
		tv.setMaxWidth(DisplayUtil.getScreenWidth(context)
				- DisplayUtil.dipToPx(context, 80));
		tv.setGravity(Gravity.CENTER);
		toast.setView(tv);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
}
