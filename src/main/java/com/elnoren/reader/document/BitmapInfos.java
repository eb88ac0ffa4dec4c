/*
 * Wraps two page infos so one sheet can carry front and back textures. CurlView.attachBitmap
 * unpacks it, while other readers see the front through the overridden accessors.
 */
package com.elnoren.reader.document;

import android.graphics.Bitmap;

/**
 * Two pages shown as one sheet: the front page and the page on its back. Either may be null;
 * the sheet reads as its front page.
 */
public class BitmapInfos extends BitmapInfo {
	private final BitmapInfo front;
	private final BitmapInfo back;

	/**
	 * Index, file id and byte array stay at the superclass defaults, 0 and null.
	 */
	public BitmapInfos(BitmapInfo front, BitmapInfo back) {
		this.front = front;
		this.back = back;
	}

	public BitmapInfo getFront() {
		return front;
	}

	public BitmapInfo getBack() {
		return back;
	}

	@Override
	public Bitmap getBitmap() {
		return front != null ? front.getBitmap() : null;
	}

	@Override
	public int getWidth() {
		return front != null ? front.getWidth() : 0;
	}

	@Override
	public int getHeight() {
		return front != null ? front.getHeight() : 0;
	}

	@Override
	public PageWordInfo getPageWordInfo() {
		return front != null ? front.getPageWordInfo() : null;
	}
}
