/*
 * Each message carries, as obj, the PathRequestCallback that saw the expiry; renewal runs on the
 * looper of the thread that built this handler.
 */
package com.elnoren.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Renews an expired path-server session, then asks again.
 */
class PathExpiredHandler extends Handler {
	final BookShelf shelf;

	PathExpiredHandler(BookShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void handleMessage(Message msg) {
		PathRequestCallback callback = (PathRequestCallback) msg.obj;
		shelf.executePathExpired(callback.request, callback.book);
	}
}
