/*
 * Carries one page between provider and view. It holds either a drawn Bitmap with its word layout,
 * or an encoded image as bytes with an id and a content file. A page type, header, footer and end
 * record are set afterwards. Size and recycle go through the bitmap and tolerate its absence.
 */
package com.elnoren.reader.document;

import android.graphics.Bitmap;

/**
 * A page image with its word layout and position records. The renderer of reflowable books also
 * returns one for a drawn note: its id (index), its content file and the encoded page image.
 */
public class BitmapInfo {
	private Bitmap bitmap;
	private PageWordInfo pageWordInfo;
	private int index;
	private int fileId;
	private byte[] byteArray;
	private int pageType;
	private String header;
	private String footer;
	private String endRecord;

	/**
	 * Leaves every field empty: no bitmap and a zero index.
	 */
	public BitmapInfo() {
	}

	public BitmapInfo(Bitmap bitmap, PageWordInfo pageWordInfo, int index) {
		this.bitmap = bitmap;
		this.pageWordInfo = pageWordInfo;
		this.index = index;
	}

	public BitmapInfo(byte[] byteArray, int index, int fileId) {
		this.byteArray = byteArray;
		this.index = index;
		this.fileId = fileId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		// Returns 0 when the info carries no bitmap, as in the byte-array form.
		return bitmap != null ? bitmap.getWidth() : 0;
	}

	public int getHeight() {
		return bitmap != null ? bitmap.getHeight() : 0;
	}

	public void recycle() {
		// The isRecycled check makes a second recycle harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public int getPageType() {
		return pageType;
	}

	public int getIndex() {
		return index;
	}

	public int getFileId() {
		return fileId;
	}

	public byte[] getByteArray() {
		return byteArray;
	}

	public PageWordInfo getPageWordInfo() {
		return pageWordInfo;
	}

	/** The record of the page's first word. */
	public String startRecord() {
		// Null without a word layout; the end record, by contrast, is only what setEndRecord
		// stored.
		return pageWordInfo != null ? pageWordInfo.getFirstWordRecord() : null;
	}

	public String endRecord() {
		return endRecord;
	}

	public void setEndRecord(String endRecord) {
		this.endRecord = endRecord;
	}
}
