/*
 * Every activity built on this class registers with BaseApplication when created and leaves when
 * destroyed, and reports its start and stop to AppForegroundMonitor. The application object must
 * therefore be a BaseApplication.
 */
package com.elnoren.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.elnoren.core.support.AppForegroundMonitor;

import roboguice.activity.RoboActivity;

/**
 * An injected activity that the application can finish on exit, with view helpers. Its start and
 * stop tell AppForegroundMonitor when the app comes back to or leaves the foreground.
 */
public class BaseActivity extends RoboActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseApplication) getApplication()).addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppForegroundMonitor.getInstance(getApplicationContext()).notifyActivityStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppForegroundMonitor monitor = AppForegroundMonitor.getInstance(getApplicationContext());
		// initManagers is called on every stop, before the monitor is told that the activity
		// ended.
		monitor.initManagers();
		monitor.notifyActivityEnd();
	}

	@Override
	protected void onDestroy() {
		((BaseApplication) getApplication()).removeActivity(this);
		super.onDestroy();
	}

	/** Looks up the views after setContentView; subclasses override it. */
	protected void injectViews() {
	}

	protected View create(int layoutResId) {
		// With a null root, the layout's own root layout parameters are not applied until the view
		// is added to a parent.
		return LayoutInflater.from(this).inflate(layoutResId, null);
	}

	protected View view(int id) {
		return findViewById(id);
	}

	protected View view(View parent, int id) {
		return parent.findViewById(id);
	}
}
