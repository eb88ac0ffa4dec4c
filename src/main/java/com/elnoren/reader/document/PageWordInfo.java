/*
 * Holds a page's lines, empty by default, and derives the line count and the first word's position
 * from them.
 */
package com.elnoren.reader.document;

/**
 * The lines of words of a page of a reflowable book.
 */
public class PageWordInfo {
	public LineInfo[] lines = new LineInfo[0];

	public int lineCount() {
		return lines.length;
	}

	/** The position record of the page's first word, "<contentID>:<offset>"; null for no words. */
	public String getFirstWordRecord() {
		// Lines with no words are skipped, so the record comes from the first line that has one.
		// Example: content 3 at offset 120 gives "3:120".
		for (LineInfo line : lines) {
			if (line.words.length > 0) {
				return line.words[0].contentID + ":" + line.words[0].offset;
			}
		}
		return null;
	}
}
