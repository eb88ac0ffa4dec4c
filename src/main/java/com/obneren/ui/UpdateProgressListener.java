/*
 * Hides MainActivity's update progress bar and restores the update button once a manual version
 * check completes.
 */
package com.obneren.ui;

import com.obneren.update.UpdateListener;

class UpdateProgressListener implements UpdateListener {
	final MainActivity activity;

	UpdateProgressListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinished() {
		activity.setUpdating(false);
	}
}
