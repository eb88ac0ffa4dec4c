/*
 * Lists every event the reader hears about: raw touches, taps and presses, page loading and page
 * changes, layout sizes, and note hits. Most page callbacks name a page by a pageType and pageNo
 * pair. getNoteAt and onSingleTap are the only members that return a value.
 */
package com.elnoren.reader;

import android.os.Message;
import android.view.MotionEvent;

import com.elnoren.reader.document.NoteInfo;

/**
 * What the page views and page providers report to the reader: touches, page moves and changes,
 * loading state and note events. The providers call some of these from their loader threads.
 */
public interface NoteActionListener {
	/** what 2: arg1 page, arg2 page type, obj 0 turn started, 1 or 2 turn done */
	void onMessage(Message msg);

	void onResult(int type, int code, String text);

	void onFontZoomed();

	/** 0 while a page loads, 4 when it is there */
	void showLoading(int op);

	void onPageUpdated();

	/**
	 * The only page callback that also reports the book's total page count.
	 */
	void onPageChanged(int pageType, int page, int totalPages);

	/** -1 centre tap, 4 drag started */
	void notifyState(int state);

	void onPageLayout(int fileId, int pageNo);

	void onPageSize(int width, int height);

	void onMove(MotionEvent event);

	/** 8 touch down */
	void onStateChange(int state);

	void onUp(MotionEvent event);

	boolean onSingleTap(MotionEvent event);

	NoteInfo getNoteAt(int x, int y);

	void onNoteTap(NoteInfo note);

	void onInteractionStart();

	/** -1 the middle of the page */
	void onTapZone(int zone);

	void onLongPress(MotionEvent event);

	void onPageOpen(int pageType, int pageNo);

	/**
	 * The page's position comes as ints and its size as floats, together with the scale.
	 */
	void onPageMove(int left, int top, float width, float height, float scale);

	void onPageSettled(int pageType, int pageNo);

	void onPageChange(int pageType, int pageNo);

	void onNoteModeChanged(boolean on);
}
