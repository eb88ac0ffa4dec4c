/*
 * A plain holder that pairs a word's text with its box; the constructor sets both public fields.
 */
package com.artifex.mupdf;

import android.graphics.RectF;

/** The word under a point (MuPDFCore.getWordInfo). */
public class WordInfo2
{
	public String text;
	/** The word's box, in page points. */
	public RectF bounds;

	public WordInfo2(String text, RectF bounds)
	{
		this.text = text;
		this.bounds = bounds;
	}
}
