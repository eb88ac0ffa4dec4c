/*
 * Lazily created singleton: creation locks on the class and reads lock on the store, and
 * getCookies gives a copy so callers can't change the stored list.
 */
package com.elnoren.cloud;

import org.apache.http.cookie.Cookie;

import java.util.ArrayList;
import java.util.List;

/**
 * The cookies of the signed-in session, sent with HttpUtils' requests.
 */
public final class SessionStore {
	private static SessionStore instance;
	private final List<Cookie> cookies = new ArrayList<Cookie>();

	public static synchronized SessionStore getInstance() {
		if (instance == null) {
			instance = new SessionStore();
		}
		return instance;
	}

	public synchronized List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies);
	}
}
