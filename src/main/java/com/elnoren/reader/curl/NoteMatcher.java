/*
 * One method applies an action code and value to a note and returns an int.
 */
package com.elnoren.reader.curl;

import com.elnoren.reader.document.NoteInfo;

/**
 * Applies a note action to the shown page: 1 highlight, 2 note text, 5 recolour (value is the
 * colour index), 6 delete.
 */
public interface NoteMatcher {
	int matchNote(NoteInfo note, int action, int value);
}
