/*
 * The notes start as an empty array rather than null.
 */
package com.elnoren.reader.document;

/**
 * All notes of a reflowable book, handed to the renderer when the book opens.
 */
public class CurBookNotes {
	public NoteInfo[] notes = new NoteInfo[0];
}
