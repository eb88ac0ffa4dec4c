/*
 * The binder DownloadService hands to its clients. Each call looks the task up in DownloadManager,
 * so only running tasks can be paused, cancelled or given listeners, and unknown ids do nothing.
 */
package com.elnoren.download.service;

import android.content.Context;
import android.os.Binder;

import com.elnoren.download.DownloadListener;
import com.elnoren.download.DownloadManager;
import com.elnoren.download.DownloadTask;
import com.elnoren.pathserver.PathServer;

/**
 * Starts, pauses and cancels the download tasks of the DownloadService, by task id.
 */
public class DownloadBinder extends Binder {
	private final Context service;

	DownloadBinder(Context service) {
		this.service = service;
	}

	/** A running task only gains the listeners; otherwise a new task starts or resumes. */
	public void startTask(String taskId, String url, String savePath, PathServer pathServer,
			DownloadListener... listeners) {
		DownloadTask task = DownloadManager.getTask(taskId);
		boolean running = task != null;
		// For a task already running, url, savePath and pathServer are ignored.
		if (!running) {
			task = new DownloadTask(service, taskId, url, savePath, pathServer);
		}
		// Listeners are added before start, so they are in place for the first posted event.
		for (DownloadListener listener : listeners) {
			task.addListener(listener);
		}
		if (!running) {
			task.start();
		}
	}

	public void pause(String taskId) {
		DownloadTask task = DownloadManager.getTask(taskId);
		if (task != null) {
			task.pause();
		}
	}

	public void cancel(String taskId) {
		DownloadTask task = DownloadManager.getTask(taskId);
		if (task != null) {
			task.cancel();
		}
	}

	public void attachListener(String taskId, DownloadListener listener) {
		DownloadTask task = DownloadManager.getTask(taskId);
		if (task != null) {
			task.addListener(listener);
		}
	}
}
