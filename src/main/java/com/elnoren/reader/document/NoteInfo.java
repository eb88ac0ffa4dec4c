/*
 * A record of one reflowable-book note. setStartWord and setEndWord copy a word's content id,
 * offset and line index into the start or end fields, and init resets every field so that one
 * instance can be reused for the next note. The getters and setters only expose these same fields,
 * so the note id and index are one value.
 */
package com.elnoren.reader.document;

/**
 * A note of a reflowable book: the text it covers, from (s_contentID, s_offset) to
 * (e_contentID, e_offset), its colour and its note text. index is the note's id, -1 for a note
 * not drawn yet.
 */
public class NoteInfo {
	public int index = -1;
	public int fileID;
	public int colorIndex;
	public int s_contentID;
	public int s_offset;
	public int e_contentID;
	public int e_offset;
	private int lineIndex_S;
	private int lineIndex_E;
	private String noteTag = "";

	/**
	 * The line indexes can only be set from words, since they have no public setter.
	 */
	public void setStartWord(WordInfo word) {
		s_contentID = word.contentID;
		s_offset = word.offset;
		lineIndex_S = word.getLineIndex();
	}

	public void setEndWord(WordInfo word) {
		e_contentID = word.contentID;
		e_offset = word.offset;
		lineIndex_E = word.getLineIndex();
	}

	/**
	 * index goes back to -1, which marks a note not drawn yet, and the tag goes back to the empty
	 * string rather than null.
	 */
	public void init() {
		index = -1;
		fileID = 0;
		colorIndex = 0;
		s_contentID = s_offset = e_contentID = e_offset = 0;
		lineIndex_S = lineIndex_E = 0;
		noteTag = "";
	}

	public String getNoteTag() {
		return noteTag;
	}

	public void setNoteTag(String noteTag) {
		this.noteTag = noteTag;
	}

	public int getOffset_S() {
		return s_offset;
	}

	public int getOffset_E() {
		return e_offset;
	}

	public int getLineIndex_S() {
		return lineIndex_S;
	}

	public int getLineIndex_E() {
		return lineIndex_E;
	}

	public int getNoteID() {
		return index;
	}

	public void setNoteID(int id) {
		this.index = id;
	}

	public int getFileID() {
		return fileID;
	}

	public void setFileID(int fileID) {
		this.fileID = fileID;
	}
}
