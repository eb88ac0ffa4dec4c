/*
 * Lets ExitConfirmListener handle the click first, then sets the hold and alpha_out animations,
 * since a pending transition must be set right after the finish it applies to.
 */
package com.obneren.ui;

import android.content.DialogInterface;

import com.obneren.ebook.R;

/**
 * Ends the app from the scan prompt, with the exit transition that the shelf gives its own finish.
 */
class ScanPromptExitListener extends ExitConfirmListener {
	ScanPromptExitListener(ScanPromptActivity activity) {
		super(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		activity.overridePendingTransition(R.anim.hold, R.anim.alpha_out);
	}
}
