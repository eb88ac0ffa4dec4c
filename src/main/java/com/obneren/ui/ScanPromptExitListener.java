package com.obneren.ui;

/**
 * Ends the app from the scan prompt.
 */
class ScanPromptExitListener extends ExitConfirmListener {
	ScanPromptExitListener(ScanPromptActivity activity) {
		super(activity);
	}
}
