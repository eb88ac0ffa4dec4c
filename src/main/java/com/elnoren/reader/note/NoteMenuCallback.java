/*
 * Receives the note menu's results. NoteMenu always passes 0 as the page, and a colour and style
 * only with type 5.
 */
package com.elnoren.reader.note;

/**
 * The choice made in the note menu: type 0 copy, 1 highlight, 2 note text, 3 share, 5 colour
 * (style is the colour index), 6 delete; and a note text entered in its editor.
 */
public interface NoteMenuCallback {
	void menuTapConfirmed(int page, int type, int color, int style);

	void noteTextConfirmed(int page, String text);
}
