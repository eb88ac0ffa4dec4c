/*
 * A plain record with no behaviour; callers read and write both fields directly.
 */
package com.elnoren.reader.document;

/**
 * The pages of one page type: how many there are and the number of the first.
 */
public class PageTypeInfo {
	public int mTotalPage;
	public int mStartPage;
}
