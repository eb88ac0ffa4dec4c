/*
 * Runs off the UI thread to choose the next screen from AppSettings.isStartBookshelf, either the
 * AccountConfig.homeActivity action or ScanPromptActivity. parseCaptureIntent fills that same
 * intent before runOnUiThread hands it to launchActivity on the main thread.
 */
package com.obneren.ui;

import android.content.Intent;

import com.elnoren.other.config.AccountConfig;
import com.obneren.settings.AppSettings;

/**
 * Picks the first screen: the shelf once it holds books, else the scan prompt. A goethe:// link
 * goes on with it.
 */
class StartPageThread extends Thread {
	private final StartPageActivity activity;

	StartPageThread(StartPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final Intent intent = AppSettings.isStartBookshelf(activity) ? new Intent(AccountConfig.homeActivity)
				: new Intent(activity, ScanPromptActivity.class);
		activity.parseCaptureIntent(intent);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The intent is final so this Runnable can capture it; launching from run()
				// directly would start the activity off the main thread.
				activity.launchActivity(intent);
			}
		});
	}
}
