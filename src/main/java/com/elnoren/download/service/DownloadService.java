/*
 * Made in onCreate before any bind, one DownloadBinder serves every client. Start commands only
 * ask to be recreated after a kill (START_STICKY).
 */
package com.elnoren.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the book downloads; clients in this process bind to it and use its DownloadBinder.
 */
public class DownloadService extends Service {
	private DownloadBinder binder;

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new DownloadBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
