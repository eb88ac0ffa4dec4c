/*
 * Either submit gives a Future of the response, or executeAsync delivers it to a ResponseCallback,
 * optionally with a body passed along.
 */
package com.elnoren.core;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

import java.util.concurrent.Future;

/**
 * Runs HTTP requests off the caller's thread.
 */
public interface HttpExecutor {
	Future<HttpResponse> submit(HttpUriRequest request);

	boolean isReady();

	void executeAsync(HttpUriRequest request, ResponseCallback callback);

	void executeAsync(HttpUriRequest request, Object body, ResponseCallback callback);
}
