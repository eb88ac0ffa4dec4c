/*
 * A Runnable bound to a reader and a view; run passes the view to detachPage, so that call can be
 * posted and run later.
 */
package com.elnoren.reader;

import android.view.View;

/**
 * Posted when a page leaves the centre: it drops the page's zoomed image.
 */
public class LayoutTask implements Runnable {
	private final ReaderViewEx owner;
	private final View view;

	public LayoutTask(ReaderViewEx owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		owner.detachPage(view);
	}
}
