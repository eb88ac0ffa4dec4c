/*
 * Stand-in for the analytics SDK, which no registry serves: it only logs each event.
 */
package com.analytics.event;

import android.content.Context;
import android.util.Log;

public final class EventAgent {
	private EventAgent() {
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
		Log.i("EventAgent", eventId + " " + label + " " + count);
	}
}
