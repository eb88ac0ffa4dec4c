/*
 * A plain holder for one outline entry; the constructor sets all three public fields, and they
 * stay writable afterwards.
 */
package com.artifex.mupdf;

/** One entry of a document's outline, as MuPDFCore.getOutline lists them in pre-order. */
public class OutlineItem
{
	/** Depth in the outline tree, 0 for a top-level entry. */
	public int level;
	public String title;
	/** The 0-based page the entry leads to. */
	public int page;

	public OutlineItem(int level, String title, int page)
	{
		this.level = level;
		this.title = title;
		this.page = page;
	}
}
