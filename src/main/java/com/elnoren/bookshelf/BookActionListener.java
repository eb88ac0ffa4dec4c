/*
 * Callbacks from a book tile to the shelf; books are named by ssid, and the tile is passed along
 * so the shelf can update it.
 */
package com.elnoren.bookshelf;

import com.elnoren.other.document.Book;

/**
 * What a book tile asks the shelf to do.
 */
public interface BookActionListener {
	void onSelectBook(Book book, boolean selected);

	void onReadBook(int ssid, BookView bookView);

	void onReusmeDL(int ssid, BookView bookView);

	void onCancelDL(int ssid, BookView bookView);

	void addWindowListener(WindowListener listener);

	void removeWindowListener(WindowListener listener);
}
