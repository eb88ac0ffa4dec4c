/*
 * The setters are chained to collect the settings, then start sends the request through the
 * AsynPathRequest client with this as its callback. The answer is stored in the fields that the
 * PathServer getters return. The outcome is posted to the main thread as one of three calls on the
 * PathRequestCallback. setPathClient and setCallback must both come before start.
 */
package com.elnoren.bookshelf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.pathserver.AsynPathRequest;
import com.elnoren.pathserver.PathServer;
import com.obneren.ebook.R;

import org.json.JSONObject;

import java.io.IOException;

/**
 * One book's path-server request, and its answer as the book's PathServer. The callback hears
 * the outcome on the main thread.
 */
public class PathRequest implements PathServer, AsynPathRequest.Callback {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AsynPathRequest client;
	private boolean retry;
	private BookView view;
	private PathRequestCallback callback;
	/**
	 * Kept so that a retry goes out with the same protocol.
	 */
	private String protocol;
	private String bookUrl;
	private String bookId;
	private String bookAuth;
	private String serverAuth;
	private String ssAuthKey;
	private String ssRandom;
	private String ssct;

	public PathRequest(Activity activity) {
	}

	public PathRequest attachTo(Activity activity) {
		return this;
	}

	public PathRequest setPathClient(AsynPathRequest client) {
		this.client = client;
		return this;
	}

	/** Whether a failed connection is tried once more. */
	public PathRequest setRetry(boolean retry) {
		this.retry = retry;
		return this;
	}

	public void setView(BookView view) {
		this.view = view;
	}

	BookView getView() {
		return view;
	}

	public void setCallback(PathRequestCallback callback) {
		this.callback = callback;
	}

	public void start(String protocol) {
		this.protocol = protocol;
		client.request(protocol, this);
	}

	@Override
	public void onAnswer(int status, JSONObject answer) {
		// The answer must not be null; a missing "error" gives an empty string, so the error
		// checks below fail instead of throwing.
		String error = answer.optString("error");
		if (status == 200) {
			// These are stored before posting, so the getters already hold them when onSuccess
			// runs; a missing key is stored as "".
			bookUrl = answer.optString("bookUrl");
			bookId = answer.optString("bookId");
			bookAuth = answer.optString("bookAuth");
			serverAuth = answer.optString("serverAuth");
			ssAuthKey = answer.optString("ssAuthKey");
			ssRandom = answer.optString("ssRandom");
			ssct = answer.optString("ssct");
			post(0);
		} else if (status == 401 && error.equals("expired")) {
			post(-1);
		} else if (status == 400) {
			post(R.string.pathserver_http_error_400);
		} else if (status == 403 && error.equals("not_login")) {
			post(R.string.pathserver_not_login);
		} else if (status == 500) {
			post(error.equals("book_not_found") ? R.string.pathserver_book_not_found_500
					: R.string.pathserver_http_error_500);
		} else {
			post(R.string.pathserver_error);
		}
	}

	@Override
	public void onFailure(IOException error) {
		// The flag is cleared first, so at most one extra attempt is made; a second failure
		// reports the connection error.
		if (retry) {
			retry = false;
			start(protocol);
		} else {
			post(R.string.pathserver_http_error_connect);
		}
	}

	/** 0 is success, -1 an expired session, else the message of the error. */
	private void post(final int outcome) {
		// Every outcome, even one reported on the client's thread, is moved to the main thread,
		// where the callback touches views.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Outcomes 0 and -1 are told apart from message ids only because string resource
				// ids are never 0 or -1.
				if (outcome == 0) {
					callback.onSuccess();
				} else if (outcome == -1) {
					callback.onExpired();
				} else {
					callback.onError(outcome);
				}
			}
		});
	}

	@Override
	public String getBookUrl() {
		return bookUrl;
	}

	@Override
	public String getBookId() {
		return bookId;
	}

	@Override
	public String getBookAuth() {
		return bookAuth;
	}

	@Override
	public String getServerAuth() {
		return serverAuth;
	}

	@Override
	public String getSsAuthKey() {
		return ssAuthKey;
	}

	@Override
	public String getSsRandom() {
		return ssRandom;
	}

	@Override
	public String getSsct() {
		return ssct;
	}
}
