/*
 * AccountManager.refreshPath posts this on the main thread once renewal ends, and it then resends
 * the same request with the book's current protocol.
 */
package com.elnoren.bookshelf;

import com.elnoren.other.document.Book;

/**
 * Asks the path server again once the session is renewed.
 */
class PathExpiredCallback implements Runnable {
	final BookShelf shelf;
	private final Book book;
	private final PathRequest request;

	PathExpiredCallback(BookShelf shelf, Book book, PathRequest request) {
		this.shelf = shelf;
		this.book = book;
		this.request = request;
	}

	@Override
	public void run() {
		shelf.executePathRequest(request, book.getBookProtocol());
	}
}
