/*
 * Creates the page's bitmap in doInBackground under the reader's bitmapManager lock and shows it
 * from onPostExecute on the UI thread.
 */
package com.elnoren.reader;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.elnoren.reader.document.PageInfo;

/**
 * Loads a page of a PDF-rendered book (types 2, 51, 100) in the background into its page view.
 */
public class LoadTask extends AsyncTask<Void, Void, Bitmap> {
	private final ReaderViewEx owner;
	private final int pageType;
	private final int pageNo;
	private final PageView pageView;

	public LoadTask(ReaderViewEx owner, int pageType, int index, PageView pageView, int direction) {
		this.owner = owner;
		this.pageType = pageType;
		// index counts from 0 and page numbers from 1: index 0 loads page 1.
		this.pageNo = index + 1;
		this.pageView = pageView;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// the reader closes the book under this lock once it has recycled its page views
		synchronized (owner.bitmapManager) {
			return pageView.recycled ? null : owner.bitmapManager.loadPageBitmap(new PageInfo(pageType, pageNo));
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A null result leaves the page number showing; if the view was recycled meanwhile,
		// loadPage recycles the bitmap instead of showing it.
		pageView.loadPage(pageType, pageNo, null, bitmap);
	}
}
