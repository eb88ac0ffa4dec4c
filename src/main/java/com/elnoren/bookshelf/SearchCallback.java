/*
 * Told when a search ends, with whether any book was found.
 */
package com.elnoren.bookshelf;

public interface SearchCallback {
	void onSearchFinished(boolean found);
}
