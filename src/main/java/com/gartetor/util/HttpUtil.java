/*
 * Checks for an active connection and performs blocking HTTP GETs with the Apache client, sending
 * the WebView CookieManager's cookies for the URL and returning the body only on status 200.
 */
package com.gartetor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	/**
	 * Used as both the connect timeout and the socket read timeout, in milliseconds.
	 */
	private static int timeoutMs = 15000;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null on any non-200 status, which is also logged, and on any exception; it blocks
	 * the calling thread until the request completes or times out.
	 */
	public static String httpGet(String url) {
		String html = null;
		HttpGet get = new HttpGet(url);
		// A new client is made per call, so no connections are reused between calls.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams param = client.getParams();// 设定参数
		HttpConnectionParams.setConnectionTimeout(param, timeoutMs);// 超时设置
		HttpConnectionParams.setSoTimeout(param, timeoutMs);
		get.addHeader("Cookie", CookieManager.getInstance().getCookie(url));

		HttpResponse response = null;

		try {
			response = client.execute(get);
			if (response.getStatusLine().getStatusCode() != 200) {
				LogUtil.error("url:" + url + " status:" + response.getStatusLine());
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				// UTF-8 is used only when the response names no charset of its own.
				html = EntityUtils.toString(response.getEntity(), "UTF-8");// 取出应答字符串
			}
		} catch (ClientProtocolException pe) {
			pe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// When the request is not already aborted, this aborts it and consumes any entity so
			// the connection is released, on success as well as on failure.
			if (!get.isAborted()) {
				get.abort();
				if (response != null) {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						try {
							entity.consumeContent();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return html;

	}

}
