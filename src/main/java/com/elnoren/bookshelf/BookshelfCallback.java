/*
 * Hooks that the host application implements so the shelf can hand it books and ssids, report the
 * server version, and ask it for counts and refreshes.
 */
package com.elnoren.bookshelf;

import android.content.Context;

import com.elnoren.other.document.Book;
import com.gartetor.task.DefaultResultListener;

/**
 * What the host application does for the shelf.
 */
public interface BookshelfCallback {
	void processBook(Context context, Book book, DefaultResultListener listener);

	String getInfo(Context context);

	void processSsid(Context context, String ssid);

	void onServerVersion(int serverVersionCode);

	int getCount(Context context);

	void refresh(Context context);
}
