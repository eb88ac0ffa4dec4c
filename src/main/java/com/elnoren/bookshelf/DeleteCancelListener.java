/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package com.elnoren.bookshelf;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	final BookShelf shelf;

	DeleteCancelListener(BookShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
