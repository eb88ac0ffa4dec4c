/*
 * Resumes only when the book's tile is on screen; otherwise the broadcast is dropped.
 */
package com.elnoren.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Resumes the download of the book whose ssid is in the extra "id".
 */
class ResumeDownloadReceiver extends BroadcastReceiver {
	final BookShelf shelf;

	ResumeDownloadReceiver(BookShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives ssid 0, which finds a tile only if a shown book has ssid 0.
		int ssid = intent.getIntExtra("id", 0);
		BookView bookView = shelf.booksViewWrapper.findBookView(ssid);
		if (bookView != null) {
			shelf.onReusmeDL(ssid, bookView);
		}
	}
}
