/*
 * Carries the long-pressed tile to the shelf's context-menu handling.
 */
package com.elnoren.bookshelf;

import android.view.ContextMenu;

/**
 * The book a tile's context menu is for.
 */
public class BookContextMenuInfo implements ContextMenu.ContextMenuInfo {
	private final BookView bookView;

	BookContextMenuInfo(BookView bookView) {
		this.bookView = bookView;
	}

	public BookView getBookView() {
		return bookView;
	}

	public int getSsid() {
		// Read from the tile's current book at call time, so a tile rebound since the press gives
		// the new book's ssid.
		return bookView.getBook().ssid;
	}
}
