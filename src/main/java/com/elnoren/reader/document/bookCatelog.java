/*
 * A plain record of one table-of-contents entry; all its fields are public and set by its users.
 */
package com.elnoren.reader.document;

/**
 * An entry of a book's table of contents.
 */
public class bookCatelog {
	/** position of the entry in the table of contents */
	public int index;
	/** depth, 1 for a top entry */
	public int level;
	/** first page of the entry */
	public int page;
	public String title;
}
