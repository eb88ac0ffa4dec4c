/*
 * Fetches its URL through HttpUtil.httpGet when run and discards the result.
 */
package com.gartetor.util;

class UrlFetchRunnable implements Runnable {

	private String url;
	
	public UrlFetchRunnable(String url) {
		this.url = url;
	}
	
	@Override
	public void run() {
		HttpUtil.httpGet(url);
	}

}
