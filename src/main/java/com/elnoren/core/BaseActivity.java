package com.elnoren.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import roboguice.activity.RoboActivity;

/**
 * An injected activity that the application can finish on exit, with view helpers.
 */
public class BaseActivity extends RoboActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseApplication) getApplication()).addActivity(this);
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
		return LayoutInflater.from(this).inflate(layoutResId, null);
	}

	protected View view(int id) {
		return findViewById(id);
	}

	protected View view(View parent, int id) {
		return parent.findViewById(id);
	}
}
