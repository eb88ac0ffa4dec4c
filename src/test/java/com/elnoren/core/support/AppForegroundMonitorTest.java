/*
 * Checks that the app broadcasts activityEndAction when it goes to the background and
 * activityStartAction once when it comes back. Before each lifecycle step the test sets the
 * ActivityManager's process list so that the app's importance and the home screen's importance
 * match that step.
 */
package com.elnoren.core.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.obneren.ui.ScanPromptActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppForegroundMonitorTest {

	private static RunningAppProcessInfo process(String name, int importance) {
		// Builds an entry with pid 0 and a package list holding only its own name; only the
		// importance differs between calls.
		RunningAppProcessInfo info = new RunningAppProcessInfo(name, 0, new String[] { name });
		info.importance = importance;
		return info;
	}

	/** Sets the process list as the system shows it: the app's process and the home screen's. */
	private static void processes(int app, int home) {
		Application context = RuntimeEnvironment.getApplication();
		// Replaces the whole process list on each call, so a later call fully overrides an earlier
		// one.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
				process(context.getPackageName(), app), process("com.android.launcher", home)));
	}

	@Test
	public void leavingTheAppBroadcastsEndAndComingBackBroadcastsStartOnce() {
		ActivityController<ScanPromptActivity> shown = Robolectric.buildActivity(ScanPromptActivity.class).setup();
		List<String> seen = new ArrayList<String>();
		// One receiver listens for both actions and records them in arrival order.
		IntentFilter filter = new IntentFilter(ActivityActions.activityStartAction);
		filter.addAction(ActivityActions.activityEndAction);
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				seen.add(intent.getAction());
			}
		}, filter);

		// home pressed: the home screen comes to the front and the last activity stops
		processes(RunningAppProcessInfo.IMPORTANCE_CACHED, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		// With the app cached and the home screen in front, stopping the activity yields exactly
		// one end broadcast.
		shown.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(ActivityActions.activityEndAction), seen);

		processes(RunningAppProcessInfo.IMPORTANCE_FOREGROUND, RunningAppProcessInfo.IMPORTANCE_SERVICE);
		shown.start();
		// A second activity is started after the return, and still only one start is recorded, so
		// coming back through two activities does not broadcast twice.
		Robolectric.buildActivity(ScanPromptActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(ActivityActions.activityEndAction, ActivityActions.activityStartAction), seen);
	}
}
