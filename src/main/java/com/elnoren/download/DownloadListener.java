/*
 * Callbacks that a DownloadTask posts for each step. A run ends with at most one of onComplete,
 * onError or markDownloading, and onBookExist is always followed by onComplete.
 */
package com.elnoren.download;

import android.content.Context;

/**
 * Hears what a download task does. The task id is the book's ssid as text. Every call comes on
 * the main thread.
 */
public interface DownloadListener {
	void onStart(String taskId);

	void onRestart(String taskId);

	/** The book file is already there. */
	void onBookExist(String taskId);

	/** The task stopped before the end (paused, refused or failed). */
	void markDownloading(String taskId);

	/**
	 * speed is bytes per second over the last reporting interval, and 0 on the final report.
	 */
	void onProgress(String taskId, long finished, long length, long speed);

	void onComplete(String taskId);

	void onError(String taskId, Throwable error);

	/**
	 * Asked before the transfer starts; true means the listener asks the user, and the task waits
	 * for DownloadTask.control.
	 */
	boolean confirmDownload(String taskId, Context context, long finished, long length);
}
