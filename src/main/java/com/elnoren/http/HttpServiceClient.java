/*
 * Delegates every HttpExecutor call to the processor taken from the bound HttpBinder. The
 * processor is set on connect and cleared on disconnect. Until connected, submit and executeAsync
 * throw NullPointerException, while isReady returns false.
 */
package com.elnoren.http;

import android.content.ComponentName;
import android.os.IBinder;

import com.elnoren.core.HttpExecutor;
import com.elnoren.core.ResponseCallback;
import com.elnoren.download.client.ServiceClient;
import com.elnoren.http.service.HttpBinder;
import com.elnoren.other.config.AccountConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

import java.util.concurrent.Future;

/**
 * The app's HTTP service (AccountConfig.httpServiceClass) seen as an HttpExecutor. It is ready
 * once connected.
 */
public class HttpServiceClient extends ServiceClient implements HttpExecutor {
	private volatile HttpExecutor processor;

	@Override
	protected String getServiceClass() {
		return AccountConfig.httpServiceClass;
	}

	public void connect() {
		// Reuses the context of an earlier bind or attach; before either, context is null.
		bind(context);
	}

	public boolean isConnected() {
		return processor != null;
	}

	public void detach() {
		release();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The binder must be an HttpBinder. processor is set before super releases the latch, so a
		// thread woken in awaitConnection already sees it.
		processor = ((HttpBinder) binder).getProcessor();
		super.onServiceConnected(name, binder);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		processor = null;
		super.onServiceDisconnected(name);
	}

	@Override
	public Future<HttpResponse> submit(HttpUriRequest request) {
		return processor.submit(request);
	}

	@Override
	public boolean isReady() {
		return processor != null && processor.isReady();
	}

	@Override
	public void executeAsync(HttpUriRequest request, ResponseCallback callback) {
		processor.executeAsync(request, callback);
	}

	@Override
	public void executeAsync(HttpUriRequest request, Object body, ResponseCallback callback) {
		processor.executeAsync(request, body, callback);
	}
}
