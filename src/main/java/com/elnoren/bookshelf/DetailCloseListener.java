package com.elnoren.bookshelf;

import android.content.DialogInterface;

class DetailCloseListener implements DialogInterface.OnClickListener {
	final BookShelf shelf;

	DetailCloseListener(BookShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
