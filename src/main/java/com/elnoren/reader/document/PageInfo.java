/*
 * A record naming a page by page type and number. The two-argument constructor leaves maxWidth and
 * maxHeight at 0 until the image size is known.
 */
package com.elnoren.reader.document;

/**
 * A page of a book: its page type (1..9, 6 is the body), its number within that type, and the
 * size of its image once known.
 */
public class PageInfo {
	public int pageType;
	public int pageNo;
	public int maxWidth;
	public int maxHeight;

	public PageInfo() {
	}

	public PageInfo(int pageType, int pageNo) {
		this.pageType = pageType;
		this.pageNo = pageNo;
	}
}
