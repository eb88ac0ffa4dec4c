/*
 * Runnable for a handler; progressDlg must have been created before it runs.
 */
package com.elnoren.bookshelf;

/**
 * Takes down the "opening" progress dialog once the reader has had time to show.
 */
class OpenBookRunnable implements Runnable {
	final BookShelf shelf;

	OpenBookRunnable(BookShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void run() {
		shelf.progressDlg.dismiss();
	}
}
