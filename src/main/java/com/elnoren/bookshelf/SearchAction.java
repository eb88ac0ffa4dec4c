/*
 * Results come back through the callback, not as a return value.
 */
package com.elnoren.bookshelf;

/**
 * Searches the shelf by title.
 */
public interface SearchAction {
	void doAction(SearchCallback callback, String keyword);
}
