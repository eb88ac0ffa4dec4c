/*
 * Broadcast receiver that ignores the intent's content and redraws every tile, so each tile asks
 * the cover cache for its cover again.
 */
package com.elnoren.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the shelf when a cover has been downloaded.
 */
class CoverReceiver extends BroadcastReceiver {
	final BookShelf shelf;

	CoverReceiver(BookShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		shelf.booksViewWrapper.refresh();
	}
}
