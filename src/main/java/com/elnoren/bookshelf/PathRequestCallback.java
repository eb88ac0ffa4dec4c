/*
 * PathRequest calls these on the main thread with the outcome of the request.
 */
package com.elnoren.bookshelf;

import com.elnoren.other.document.Book;
import com.gartetor.util.ToastHelper;

/**
 * Downloads the book from where the path server says it is; an expired session is renewed once.
 */
public class PathRequestCallback {
	final BookShelf shelf;
	final PathRequest request;
	final Book book;
	private boolean renewed;

	PathRequestCallback(BookShelf shelf, PathRequest request, Book book) {
		this.shelf = shelf;
		this.request = request;
		this.book = book;
	}

	void onSuccess() {
		// The path server's URL becomes the book's download URL; the request's tile follows the
		// download, keyed by the ssid.
		book.pdzUrl = request.getBookUrl();
		shelf.bookDownloadprovider.startDownload(book, shelf.shelfDao, request.getView(),
				String.valueOf(book.ssid), null, null);
	}

	void onExpired() {
		// A second expiry after one renewal is reported as not signed in, so the request does not
		// loop.
		if (renewed) {
			onError(com.obneren.ebook.R.string.pathserver_not_login);
			return;
		}
		renewed = true;
		// Renewal goes through the shelf's handler, which calls executePathExpired with this
		// request and book.
		shelf.pathExpiredHandler.obtainMessage(0, this).sendToTarget();
	}

	void onError(int message) {
		ToastHelper.showToast(shelf, shelf.getString(message));
		// Greys the tile so the book shows as paused; the request must have a view set.
		request.getView().markDownloading(String.valueOf(book.ssid));
	}
}
