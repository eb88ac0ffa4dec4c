package com.artifex.mupdf;

import android.graphics.RectF;

/** The word under a point, under the name BitmapManager holds it by; MuPDFCore makes it as WordInfo2. */
public class d
{
	public String text;
	/** The word's box, in page points. */
	public RectF bounds;
}
