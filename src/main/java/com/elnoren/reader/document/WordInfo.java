/*
 * A record of one laid-out word. Its helpers turn text-area coordinates into view coordinates by
 * adding the page margins, and setWordInfo copies another word into this one so that an instance
 * can be reused. NoteInfo.setStartWord and setEndWord read its contentID, offset and line index,
 * and LineInfo joins words through toWord.
 */
package com.elnoren.reader.document;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * A word (or a single character) laid out on a page of a reflowable book. Coordinates are
 * relative to the page's text area; offset is the character offset within the content file
 * contentID.
 */
public class WordInfo {
	public int x;
	public int y;
	public int width;
	public int lineHeight;
	/** position of the word in its line */
	public int index;
	public int offset;
	public int contentID;
	public int lineIndex;
	public boolean lastInLine;
	public String text = "";

	public int getLineIndex() {
		return lineIndex;
	}

	/**
	 * The rect spans width by lineHeight from the word's top left, both moved by the margins.
	 * Example: x 10, y 20, width 30, lineHeight 16 and margins 5, 8 give (15, 28, 45, 44).
	 */
	public Rect getRect(int marginLeft, int marginTop) {
		return new Rect(x + marginLeft, y + marginTop, x + marginLeft + width, y + marginTop
				+ lineHeight);
	}

	public int getRight(int marginLeft) {
		return x + marginLeft + width;
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public Point getXY(int marginLeft, int marginTop) {
		return new Point(x + marginLeft, y + marginTop);
	}

	/**
	 * The centre adds no margins, so it stays in text-area coordinates. Integer division drops the
	 * half of an odd width or height.
	 */
	public Point getCenterXY() {
		return new Point(x + width / 2, y + lineHeight / 2);
	}

	/** Copies every field of src; a null src leaves this word as it is. */
	public void setWordInfo(WordInfo src) {
		if (src == null) {
			return;
		}
		x = src.x;
		y = src.y;
		width = src.width;
		lineHeight = src.lineHeight;
		index = src.index;
		offset = src.offset;
		contentID = src.contentID;
		lineIndex = src.lineIndex;
		lastInLine = src.lastInLine;
		text = src.text;
	}

	/**
	 * The first word is known by index 0, while the last word is known only by the lastInLine
	 * flag.
	 */
	public boolean isFirst() {
		return index == 0;
	}

	public boolean isLast() {
		return lastInLine;
	}

	public String toWord() {
		return text;
	}

	@Override
	public String toString() {
		return text + "@" + contentID + ":" + offset + " line " + lineIndex + " (" + x + "," + y + ")";
	}
}
