package com.artifex.mupdf;

import android.graphics.RectF;

/** The word under a point (MuPDFCore.getWordInfo); BitmapManager holds it as d. */
public class WordInfo2 extends d
{
	public WordInfo2(String text, RectF bounds)
	{
		this.text = text;
		this.bounds = bounds;
	}
}
