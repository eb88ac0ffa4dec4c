/*
 * Shows the loading_path layout. Once a subclass calls startLoading, it runs onLoad with the
 * launching intent on a new thread, then finishes the activity on the UI thread.
 */
package com.elnoren.pathserver;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.obneren.ebook.R;

/**
 * A loading screen: onLoad runs off the main thread, and the screen closes when it returns.
 */
public abstract class LoadingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_path);
	}

	/** Does the work; called on a worker thread. */
	protected abstract int onLoad(Intent intent);

	protected void startLoading() {
		new Thread() {
			@Override
			public void run() {
				onLoad(getIntent());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Skipped when the activity is already closing, so finish is not called
						// twice.
						if (!isFinishing()) {
							finish();
						}
					}
				});
			}
		}.start();
	}
}
