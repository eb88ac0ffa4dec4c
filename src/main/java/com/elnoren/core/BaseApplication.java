/*
 * Activities register through BaseActivity; a service must be registered by class name to be
 * stopped.
 */
package com.elnoren.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the services the app started and its open activities, so that exitApp can end them all.
 */
public class BaseApplication extends Application {

	/**
	 * A linked set keeps each class name once and stops services in the order they were
	 * registered.
	 */
	private final Set<String> services = new LinkedHashSet<String>();
	private final List<Activity> activities = new ArrayList<Activity>();

	public void registerService(String serviceClassName) {
		services.add(serviceClassName);
	}

	void addActivity(Activity activity) {
		activities.add(activity);
	}

	void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Stops every registered service and finishes every open activity. */
	public void exitApp() {
		for (String name : services) {
			stopService(new Intent().setClassName(this, name));
		}
		services.clear();
		// Loops over a copy, since finishing leads to removeActivity through onDestroy; the list
		// itself empties only as activities are destroyed.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
