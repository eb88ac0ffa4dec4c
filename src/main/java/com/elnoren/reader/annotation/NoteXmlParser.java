package com.elnoren.reader.annotation;

import com.elnoren.reader.document.NoteInfo;

/**
 * The notes of a reflowable book in one XML file. Not filled yet: it comes with the notes issue.
 */
public class NoteXmlParser {
	public void addNote(NoteInfo note) {
		throw new UnsupportedOperationException();
	}

	public void updateNote(NoteInfo note) {
		throw new UnsupportedOperationException();
	}

	public void deleteNote(NoteInfo note) {
		throw new UnsupportedOperationException();
	}
}
