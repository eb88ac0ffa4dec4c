package com.elnoren.download.net;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * request intercept
 */
class RequestLogInterceptor implements HttpRequestInterceptor {
	
	final RequestLogger owner;
	
	RequestLogInterceptor(RequestLogger owner) {
		this.owner = owner;
	}
	
	public void process(final HttpRequest request, final HttpContext context) {
		
        // Reading the writer once into a local keeps the null check and the later calls on the
        // same object.
        LogWriter writer = owner.writer;
		
		// no log output set, or the log level is not loggable: skip the log processing.
		if (writer == null || !writer.isLoggable()) {
			return;
		}
		
		// make sure request is an instance of HttpUriRequest
		if (request instanceof HttpUriRequest) {
			String requestLog = RequestLogger.describe((HttpUriRequest)request, false);
			writer.log(requestLog);
		}
	}
}
