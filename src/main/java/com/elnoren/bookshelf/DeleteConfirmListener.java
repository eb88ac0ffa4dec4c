/*
 * Built with the dialog's checkbox, which is read only when the button is pressed, so the user's
 * last choice counts.
 */
package com.elnoren.bookshelf;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.elnoren.other.document.Book;

/**
 * Deletes the book from the shelf, and its file too when the box is ticked.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final BookShelf shelf;
	private final BookContextMenuInfo menuInfo;
	private final Book book;
	private final CheckBox withFile;

	DeleteConfirmListener(BookShelf shelf, BookContextMenuInfo menuInfo, Book book, CheckBox withFile) {
		this.shelf = shelf;
		this.menuInfo = menuInfo;
		this.book = book;
		this.withFile = withFile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The shelf entry is removed first, by the menu's ssid and tile; the file is removed only
		// afterwards, and only when the box is ticked.
		shelf.onDeleteBook(menuInfo.getSsid(), menuInfo.getBookView());
		if (withFile.isChecked()) {
			shelf.deleteLocalBook(book);
		}
	}
}
