/*
 * Stand-in for the maker's native EPUB renderer, which no registry serves. Not filled yet:
 * every member throws until the EPUB issue writes its plain layout.
 */
package com.elnoren.util;

import com.elnoren.reader.document.BitmapInfo;
import com.elnoren.reader.document.BookPagesInfo;
import com.elnoren.reader.document.CurBookNotes;
import com.elnoren.reader.document.CurPageNotes;
import com.elnoren.reader.document.NoteInfo;
import com.elnoren.reader.document.PageWordInfo;
import com.elnoren.reader.document.bookCatelog;

public class EpubParser {
	private static UnsupportedOperationException todo() {
		return new UnsupportedOperationException("EpubParser stand-in not written yet");
	}

	public byte[] gotoPage(int pageNo) {
		throw todo();
	}

	public int getCurrentPageNum() {
		throw todo();
	}

	public int setCurrentPageNum(int pageNo) {
		throw todo();
	}

	public int getAllPageNum() {
		throw todo();
	}

	public int getStatus() {
		throw todo();
	}

	public byte[] getCurrentPage() {
		throw todo();
	}

	public byte[] setDefaultBookmark(BookPagesInfo info, String cls) {
		throw todo();
	}

	public byte[] getNextPage(boolean graphic) {
		throw todo();
	}

	public byte[] getPrevPage(boolean graphic) {
		throw todo();
	}

	public int zoomIn() {
		throw todo();
	}

	public int zoomOut() {
		throw todo();
	}

	public bookCatelog[] getCatalog(String cls) {
		throw todo();
	}

	public int gotoCatalog(int index) {
		throw todo();
	}

	public PageWordInfo getCurPageWordInfo(String pageCls, String lineCls, String wordCls) {
		throw todo();
	}

	public int setCurPageWordInfo(PageWordInfo info, String pageCls, String lineCls, String wordCls) {
		throw todo();
	}

	public int setHighLightColorTypeAutoChange(int colorType) {
		throw todo();
	}

	public BitmapInfo drawCurPageHighLightObj(NoteInfo note, String noteCls, String bitmapCls) {
		throw todo();
	}

	public int setBookNotes(CurBookNotes notes, String notesCls, String noteCls) {
		throw todo();
	}

	public CurPageNotes getCurPageNotes(String notesCls, String noteCls) {
		throw todo();
	}

	public byte[] deleteCurPageNoteById(int noteId) {
		throw todo();
	}

	public byte[] modifyCurPageNoteById(NoteInfo note, String noteCls) {
		throw todo();
	}

	public int getMarginLeft() {
		throw todo();
	}

	public int getMarginTop() {
		throw todo();
	}

	public int getMarginRight() {
		throw todo();
	}

	public int getMarginBottom() {
		throw todo();
	}

	public int getPageNumberByRecord(BookPagesInfo info, String cls) {
		throw todo();
	}

	public bookCatelog getChapterInfoByPageNumber(int page, int level, String cls) {
		throw todo();
	}

	public int pushRecordIntoBuffer(BookPagesInfo info, String cls) {
		throw todo();
	}

	public int popRecordBuffer() {
		throw todo();
	}

	public int setCurrentRecord(BookPagesInfo info, String cls) {
		throw todo();
	}

	public int setPageEndRecord(BookPagesInfo info, String cls) {
		throw todo();
	}

	public BookPagesInfo getPageEndRecord(String cls) {
		throw todo();
	}

	public String getPageInfoFileName() {
		throw todo();
	}
}
