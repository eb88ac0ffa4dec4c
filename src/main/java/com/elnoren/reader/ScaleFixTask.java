package com.elnoren.reader;

import android.view.View;

/**
 * Posted when a zoomed page settles: it renders the page sharply at its zoomed size.
 */
public class ScaleFixTask implements Runnable {
	private final ReaderViewEx owner;
	private final View view;

	public ScaleFixTask(ReaderViewEx owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		owner.attachPage(view);
	}
}
