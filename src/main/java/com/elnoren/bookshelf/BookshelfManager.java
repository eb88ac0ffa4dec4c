/*
 * Eager singleton that holds one callback; setCallback replaces any earlier one, and passing null
 * clears it.
 */
package com.elnoren.bookshelf;

/**
 * Holds the callback that the host application installs for the shelf.
 */
public final class BookshelfManager {
	private static final BookshelfManager INSTANCE = new BookshelfManager();
	private BookshelfCallback callback;

	public static BookshelfManager getInstance() {
		return INSTANCE;
	}

	public void setCallback(BookshelfCallback callback) {
		this.callback = callback;
	}
}
