/*
 * Download callback adapter for one scanned book; it overrides only the exist and start events and
 * keeps the book, so CaptureISBNLoading can re-attach it by ssid when it is destroyed.
 */
package com.obneren.ui;

import android.util.Log;

import com.elnoren.download.DownloadListenerAdapter;
import com.elnoren.other.document.Book;

class BookDownloadListener extends DownloadListenerAdapter {
	final CaptureISBNLoading loading;
	Book book;

	public BookDownloadListener(CaptureISBNLoading context, Book book) {
		this.loading = context;
		this.book = book;
	}

	@Override
	public void onBookExist(String ssid) {
	}

	@Override
	public void onStart(String ssid) {
		Log.d("wsg", "onStart()");
	}
}
