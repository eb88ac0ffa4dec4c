/*
 * A frame that holds one of two views at a time, swapping the child when the other is asked for.
 * The pause and resume hooks do nothing.
 */
package com.elnoren.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows either the grid or the list of books.
 */
public class GLViewSwitcher extends FrameLayout {

	public GLViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean showGrid(View grid) {
		return show(grid);
	}

	public boolean showList(View list) {
		return show(list);
	}

	private boolean show(View view) {
		// When the view is already the child, nothing is removed or re-added. The result is true
		// either way.
		if (view.getParent() == this) {
			return true;
		}
		removeAllViews();
		addView(view);
		return true;
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
