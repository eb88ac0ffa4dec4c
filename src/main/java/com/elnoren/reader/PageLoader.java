/*
 * Queues zoom renders on one background thread, so they run strictly in submission order and never
 * overlap. Each finished image is posted back to its own view.
 */
package com.elnoren.reader;

import android.graphics.Bitmap;

import com.elnoren.reader.document.PageInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Renders pages of a ReaderViewEx off the UI thread, one at a time, and hands each image back
 * to its page view on the UI thread.
 */
public class PageLoader {
	private final ReaderViewEx owner;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public PageLoader(ReaderViewEx owner) {
		this.owner = owner;
	}

	/** Renders the page at width x height for a zoomed page view. */
	public void renderZoomed(final PageView view, final PageInfo pi, final int width,
			final int height) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap zoomed;
				// as LoadTask: a recycled view's book may be closed
				synchronized (owner.bitmapManager) {
					zoomed = view.recycled ? null : owner.bitmapManager.renderPage(pi, width, height);
				}
				// A null result is posted too; setZoomedBitmap ignores it.
				view.post(new Runnable() {
					@Override
					public void run() {
						view.setZoomedBitmap(zoomed);
					}
				});
			}
		});
	}
}
