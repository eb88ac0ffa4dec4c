package com.elnoren.download.net;

import android.util.Log;

/**
 * for output debug information to log system
 */
class LogWriter {

    // log tag
	private String tag;

    // log level
	private int level;

	LogWriter(String tag, int level) {
		this.tag = tag;
		this.level = level;
	}

	/**
	 * Check if the log level is loggable
	 * @return bool
	 */
	final boolean isLoggable() {
		// Both the tag and the level decide this. Callers check it first because log() prints
		// without checking.
		return Log.isLoggable(tag, level);
	}
	
	/**
	 * Write the text to the log with the configured tag and level
	 * @param text the text to log
	 */
	final void log(String text) {
		// Prints at the configured level whether or not that level is loggable.
		Log.println(level, tag, text);
	}
}
