/*
 * Reuses the parent's dismiss-only onClick unchanged.
 */
package com.elnoren.bookshelf;

/**
 * Closes the details dialog, as the delete dialog's "no" closes that one.
 */
class DetailCloseListener extends DeleteCancelListener {
	DetailCloseListener(BookShelf shelf) {
		super(shelf);
	}
}
