/*
 * The body given to executeAsync comes back as the body argument, so one callback can serve
 * several requests.
 */
package com.elnoren.core;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

/**
 * Gets the answer of an asynchronous request on the worker thread. The response is null when the
 * request failed with ex; read its entity here, since the request ends after this returns.
 */
public interface ResponseCallback {
	void callback(HttpUriRequest request, HttpResponse response, Object body, IOException ex) throws Exception;
}
