/*
 * Process-wide registry of running download tasks, keyed by id. Every access is synchronized on
 * the class, because callers add tasks while worker threads remove them.
 */
package com.elnoren.download;

import java.util.HashMap;
import java.util.Map;

/**
 * The download tasks that are running, by task id.
 */
public final class DownloadManager {
	private static final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

	private DownloadManager() {
	}

	public static synchronized DownloadTask getTask(String taskId) {
		return tasks.get(taskId);
	}

	public static synchronized int getTaskCount() {
		return tasks.size();
	}

	static synchronized void add(DownloadTask task) {
		tasks.put(task.getId(), task);
	}

	static synchronized void remove(DownloadTask task) {
		// Removes only this very instance, so a task that ends late cannot drop a newer task with
		// the same id.
		if (tasks.get(task.getId()) == task) {
			tasks.remove(task.getId());
		}
	}
}
