/*
 * Starts CaptureGeDeEbook for a result on any click, with isStartBookShelf true, unlike the
 * shelf's scan button which passes false. The result returns to ScanPromptActivity under request
 * code 2.
 */
package com.obneren.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens the capture screen; a code found there goes on to the shelf.
 */
class ScanButtonClickListener implements View.OnClickListener {
	/** ScanPromptActivity's request code */
	private static final int REQUEST_SCAN = 2;
	final ScanPromptActivity activity;

	ScanButtonClickListener(ScanPromptActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CaptureGeDeEbook.class).putExtra("isStartBookShelf", true);
		activity.startActivityForResult(intent, REQUEST_SCAN);
	}
}
