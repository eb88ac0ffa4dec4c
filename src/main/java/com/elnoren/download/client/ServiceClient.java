/*
 * Binds by class name to a service in this app and tracks the link. onServiceConnected sets bound
 * and releases a latch that awaitConnection waits on. A disconnect, real or simulated by unbind,
 * clears bound and installs a fresh latch for the next connection.
 */
package com.elnoren.download.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A connection to a service of this app, named by getServiceClass. bind and attach, unbind and
 * release are the same calls under the names the callers use.
 */
public abstract class ServiceClient implements ServiceConnection {
	private static final long CONNECT_TIMEOUT_SECONDS = 10;

	protected Context context;
	private boolean bindRequested;
	private volatile boolean bound;
	private volatile CountDownLatch connected = new CountDownLatch(1);

	protected abstract String getServiceClass();

	public void bind(Context context) {
		this.context = context;
		// Holds bindService's result. When it is false, no callback will come and unbind skips
		// unbindService.
		bindRequested = context.bindService(new Intent().setClassName(context, getServiceClass()), this,
				Context.BIND_AUTO_CREATE);
	}

	public void attach(Context context) {
		bind(context);
	}

	public boolean isBound() {
		return bound;
	}

	/** Waits until the service is connected; never call it on the main thread. */
	public void awaitConnection() {
		try {
			// Returns after the timeout even when not connected, so callers must check isBound. An
			// interrupt is restored.
			connected.await(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void unbind() {
		if (bindRequested) {
			context.unbindService(this);
			bindRequested = false;
		}
		// Android does not call onServiceDisconnected after a client's own unbind, so it is called
		// here to reset the state.
		onServiceDisconnected(null);
	}

	public void release() {
		unbind();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		bound = true;
		connected.countDown();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		bound = false;
		connected = new CountDownLatch(1);
	}
}
