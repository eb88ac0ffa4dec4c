/*
 * Forwards messages to android.util.Log: log at info, debug at debug and error at error level,
 * under the fixed TAG when no tag is passed.
 */
package com.gartetor.util;

import android.util.Log;

public final class LogUtil {
	private static final String TAG = "GeDeEbook";

	private LogUtil() {
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
