/*
 * Every callback is an empty no-op, so a subclass overrides only the events it needs.
 */
package com.elnoren.download;

import android.content.Context;

/**
 * A DownloadListener that does nothing; subclasses override what they need.
 */
public abstract class DownloadListenerAdapter implements DownloadListener {
	@Override
	public void onStart(String taskId) {
	}

	@Override
	public void onRestart(String taskId) {
	}

	@Override
	public void onBookExist(String taskId) {
	}

	@Override
	public void markDownloading(String taskId) {
	}

	@Override
	public void onProgress(String taskId, long finished, long length, long speed) {
	}

	@Override
	public void onComplete(String taskId) {
	}

	@Override
	public void onError(String taskId, Throwable error) {
	}

	@Override
	public boolean confirmDownload(String taskId, Context context, long finished, long length) {
		// Returning false means no user is asked, so DownloadTask goes on with the transfer
		// without waiting for control.
		return false;
	}
}
