/*
 * Adds no behaviour to the platform GridView; it only passes the inflation constructor through.
 */
package com.elnoren.bookshelf;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shelf's grid of book tiles.
 */
public class GridView extends android.widget.GridView {
	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
