/*
 * Sends a tap on the capture screen's back image through the activity's onBackPressed, so its exit
 * animation plays as well.
 */
package com.obneren.ui;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
	final CaptureGeDeEbook activity;

	BackButtonListener(CaptureGeDeEbook activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
