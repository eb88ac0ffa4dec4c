/*
 * Thin helpers over the shelf's adapter and its list or grid view.
 */
package com.elnoren.bookshelf;

import android.view.View;
import android.view.ViewGroup;

/**
 * Redraws the shelf's book tiles and finds the tile of a book.
 */
class BooksViewWrapper {
	private final BookShelf shelf;

	BooksViewWrapper(BookShelf shelf) {
		this.shelf = shelf;
	}

	/** Shows a new set of books. */
	void load() {
		refresh();
	}

	/** Redraws the tiles. */
	void refresh() {
		shelf.booksAdapter.notifyDataSetChanged();
	}

	/** The tile that shows the book, or null when none is on screen. */
	BookView findBookView(int ssid) {
		// Searches only the child views of the view that the current style shows, so a book
		// scrolled off screen is not found.
		ViewGroup books = shelf.bookStyle == BookShelf.STYLE_LIST ? shelf.booksListView : shelf.booksGridView;
		for (int i = 0; i < books.getChildCount(); i++) {
			View child = books.getChildAt(i);
			if (child instanceof BookView && ((BookView) child).getBook().ssid == ssid) {
				return (BookView) child;
			}
		}
		return null;
	}
}
