/*
 * Serves page images to a curl view and keeps its own current page, which the view moves through
 * calls in a fixed order. setPageSize comes before any page is asked for. On each turn the view
 * calls setPageSwipe, then turnForward or turnBack, then setCurrentPage if the curl falls back,
 * and preparePages when the curl comes to rest. Every texture the view draws starts from a
 * BitmapInfo returned here.
 */
package com.elnoren.reader.curl;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.elnoren.reader.document.BitmapInfo;
import com.elnoren.reader.document.BookPagesInfo;

/**
 * The page source of a curl view. The argument of getCurrentBitmapInfo / getPreviousBitmapInfo /
 * getNextBitmapInfo is only a tag.
 */
public interface PageProvider {
	/**
	 * The page the right mesh shows.
	 */
	BitmapInfo getCurrentBitmapInfo(String tag);

	/**
	 * The page the left mesh holds, beside the view when one page shows.
	 */
	BitmapInfo getPreviousBitmapInfo(String tag);

	BitmapInfo getNextBitmapInfo(String tag);

	/** Turns back; returns the page that the turned page uncovers on the left. */
	BitmapInfo turnBack();

	/** Turns forward; returns the page that the turned page uncovers on the right. */
	BitmapInfo turnForward();

	/** Undoes the turn of a curl that fell back: 1 a turn back, 2 a turn forward. */
	void setCurrentPage(int curlState);

	void clearPages();

	/** A turn starts on side 1 (left) or 2 (right). */
	void setPageSwipe(int side);

	/** A turn ended: the curl state before it, the state of the page shown now, whether it turned. */
	void preparePages(int oldState, int newState, boolean pageShift);

	/** The page background (paper and shadows) for one page of this size. */
	BitmapInfo getBitmapInfoForSize(int width, int height);

	/** The size of one page in pixels. */
	void setPageSize(int width, int height);

	/**
	 * Checked before a turn back starts, from a drag or a left-third tap; false means no curl
	 * starts.
	 */
	boolean hasPageBefore();

	/** There is a spread after the current one (two pages shown). */
	boolean hasSpreadAfter();

	/** There is a page after the current one (one page shown). */
	boolean hasPageAfter();

	/** The shown page(s) drawn on their background, zoomed. */
	Bitmap renderPageBitmap(int width, int height, float zoom);

	/** A texture could not be made: drops the cached pages away from the current ones. */
	void trimCache(int side);

	void setTextSize(int delta);

	/** Goes to a page (1-based) of a page type, or to the record of a bookmark. */
	void preparePagesWithInfo(int pageType, int page, boolean openFlag, BookPagesInfo info);

	/** 0 while a page loads, 4 when it is there. */
	void showLoading(int op);

	/** A tap in the middle of the page. */
	void onCenterTap();

	void setPageLayout(int fileId, int pageNo);

	/** The view's state: 4 a drag starts. */
	void notifyState(int state);

	void setPageText(int type, String text);

	/** The colour of the paper. */
	void setPaperColor(int color);

	/** The page margins of reflowable books. */
	Rect getMarginRect();

	/** The shadow widths around a page: left, top, right, bottom. */
	Rect getShadowRect();
}
