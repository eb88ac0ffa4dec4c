/*
 * Holds the current page's notes; the array starts empty, never null.
 */
package com.elnoren.reader.document;

/**
 * The notes drawn on the current page of a reflowable book.
 */
public class CurPageNotes {
	public NoteInfo[] notes = new NoteInfo[0];
}
