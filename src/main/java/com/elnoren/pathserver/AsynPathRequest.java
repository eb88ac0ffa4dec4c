/*
 * Builds one GET request for a protocol string, with the user, unique id and token as encoded
 * query values. A new thread then waits for the shared HTTP service and sends the request through
 * it. The three setters must run before request, because the URL is built from their values on the
 * calling thread. The answer body is parsed as JSON and handed over together with the HTTP status.
 */
package com.elnoren.pathserver;

import com.elnoren.core.ResponseCallback;
import com.elnoren.http.HttpServiceClient;
import com.elnoren.other.config.AccountConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Asks the path server, through the app's HTTP service, where a book:// book is and with which
 * auth values: GET DOWNLOAD_HOST + DOWNLOAD_PATH ?protocol=..&user=..&uid=..&token=.. (the README
 * gives the answers).
 */
public class AsynPathRequest {

	/** Hears the answer on a worker thread. */
	public interface Callback {
		void onAnswer(int status, JSONObject answer);

		void onFailure(IOException error);
	}

	private String userName;
	private String uniqueId;
	private HttpServiceClient client;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public void setClient(HttpServiceClient client) {
		this.client = client;
	}

	public void request(String protocol, final Callback callback) {
		final HttpGet get;
		try {
			// userName and uniqueId are encoded as they stand, so they must be non-null; a null
			// token is sent as an empty value.
			get = new HttpGet(AccountConfig.DOWNLOAD_HOST + AccountConfig.DOWNLOAD_PATH + "?protocol="
					+ URLEncoder.encode(protocol, "UTF-8") + "&user=" + URLEncoder.encode(userName, "UTF-8")
					+ "&uid=" + URLEncoder.encode(uniqueId, "UTF-8") + "&token="
					+ URLEncoder.encode(AccountConfig.token == null ? "" : AccountConfig.token, "UTF-8"));
		} catch (IOException e) {
			// This failure is reported at once on the calling thread, not on a worker thread.
			callback.onFailure(e);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				client.awaitConnection();
				if (!client.isReady()) {
					// If the service is still not ready after awaitConnection, nothing is sent and
					// onFailure gets an IOException.
					callback.onFailure(new IOException("The HTTP service is not connected"));
					return;
				}
				client.executeAsync(get, new ResponseCallback() {
					@Override
					public void callback(HttpUriRequest request, HttpResponse response, Object body, IOException ex)
							throws Exception {
						if (ex != null) {
							callback.onFailure(ex);
							return;
						}
						String text = EntityUtils.toString(response.getEntity(), "UTF-8");
						JSONObject answer;
						try {
							answer = new JSONObject(text);
						} catch (JSONException e) {
							// A body that is not JSON becomes an empty object, so onAnswer still
							// receives the status code.
							answer = new JSONObject();
						}
						callback.onAnswer(response.getStatusLine().getStatusCode(), answer);
					}
				});
			}
		}.start();
	}
}
