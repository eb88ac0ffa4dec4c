/*
 * Factory for the download HTTP clients. Each new DefaultHttpClient gets a RequestLogInterceptor
 * holding its own RequestLogger, and describe renders a request as a curl command line.
 */
package com.elnoren.download.net;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Makes the HTTP clients of the downloads. Each request is logged as a curl command line when the
 * tag "DownloadHttp" is loggable at DEBUG.
 */
public final class RequestLogger {
	volatile LogWriter writer = new LogWriter("DownloadHttp", Log.DEBUG);

	public static DefaultHttpClient createClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		client.addRequestInterceptor(new RequestLogInterceptor(new RequestLogger()));
		return client;
	}

	/** The request as a curl command; Authorization and Cookie headers only with logAuthToken. */
	static String describe(HttpUriRequest request, boolean logAuthToken) {
		StringBuilder sb = new StringBuilder("curl ");
		// GET is curl's default, so -X is written only for other methods.
		if (!"GET".equals(request.getMethod())) {
			sb.append("-X ").append(request.getMethod()).append(' ');
		}
		for (Header header : request.getAllHeaders()) {
			// Names are compared case-sensitively, so only these exact spellings are left out.
			if (!logAuthToken && (header.getName().equals("Authorization") || header.getName().equals("Cookie"))) {
				continue;
			}
			// For example, a Range: bytes=1000- header becomes --header "Range: bytes=1000-"
			// before the quoted URI.
			sb.append("--header \"").append(header.toString().trim()).append("\" ");
		}
		sb.append('"').append(request.getURI()).append('"');
		if (request instanceof HttpEntityEnclosingRequest) {
			HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
			// Only repeatable bodies are read, because reading a one-shot body here would leave
			// nothing to send.
			if (entity != null && entity.isRepeatable()) {
				try {
					sb.append(" --data-ascii \"").append(EntityUtils.toString(entity)).append('"');
				} catch (IOException e) {
					sb.append(" [body not readable]");
				}
			}
		}
		return sb.toString();
	}
}
