/*
 * Groups a line's words in order and derives the line's width and text from them. The word array
 * starts empty, so both methods also work on a new line.
 */
package com.elnoren.reader.document;

/**
 * A line of words on a page of a reflowable book.
 */
public class LineInfo {
	public int index;
	public int y;
	public int Height;
	public WordInfo[] words = new WordInfo[0];

	/** The width from the first word's left edge to the last word's right edge. */
	public int allWordsWidth() {
		if (words.length == 0) {
			return 0;
		}
		WordInfo last = words[words.length - 1];
		// Example: a first word at x 10 and a last word at x 40 with width 30 give 40 + 30 - 10 =
		// 60.
		return last.x + last.width - words[0].x;
	}

	/** The text of the words whose offsets lie between the two offsets, both included. */
	public String getLineSubString(int fromOffset, int toOffset) {
		StringBuilder sb = new StringBuilder();
		for (WordInfo word : words) {
			// Words are chosen by offset, not by their place in the array, and their texts are
			// joined with no separator added.
			if (word.offset >= fromOffset && word.offset <= toOffset) {
				sb.append(word.toWord());
			}
		}
		return sb.toString();
	}

	public String toLineWord() {
		// The full int range takes in every word of the line.
		return getLineSubString(Integer.MIN_VALUE, Integer.MAX_VALUE);
	}
}
