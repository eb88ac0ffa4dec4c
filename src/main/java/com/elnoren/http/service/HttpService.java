/*
 * Android service, injected through RoboGuice, that gives bound clients an HTTP request executor.
 * The constructor builds the binder, onCreate builds the RequestProcessor, and onBind returns that
 * same binder to every caller. The processor and the tasks it starts then use the injected thread
 * pool and HttpClient held in this service's fields.
 */
package com.elnoren.http.service;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.inject.Inject;

import java.util.concurrent.ExecutorService;

import org.apache.http.client.HttpClient;

import roboguice.service.RoboService;

/**
 * 该服务用于提供HTTP异步请求类
 */
public class HttpService extends RoboService {

	static final String TAG = HttpService.class.getSimpleName();

	/**
	 * Static and shared across instances; within this service it is only written to the log in
	 * onBind.
	 */
	public static String action = "";

	/**
	 * IBinder代理类，该类为IPC通信接口。
	 */
	protected IBinder binder;

	/**
	 * HTTP请求执行器的接口实现类
	 */
	protected RequestProcessor processor;

	/**
	 * 请求执行线程池
	 */
	@Inject
	protected ExecutorService executor;

	/**
	 * apache HttpClient对象
	 */
	@Inject
	protected HttpClient httpClient;

	public HttpService() {
		binder = new HttpBinder(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v(TAG, "onCreate");
		processor = new RequestProcessor(this);
	}

	@Override
	public IBinder onBind(final Intent intent) {
		Log.v(TAG, "onBind return binder");
		Log.v(TAG, "onBind ACTION " + HttpService.action);
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "HttpAsyncService is destory.");
	}
}
