/*
 * Checked means list style and unchecked means shelf style; the toggle gets back whatever
 * switchStyle returns and decides the change from it.
 */
package com.elnoren.bookshelf;

import com.elnoren.core.widget.XToggleButton;

/**
 * Switches between the shelf (unchecked) and the list (checked) before the button changes.
 */
class StyleBeforeCheckListener implements XToggleButton.OnBeforeCheckedChangeListener {
	final BookShelf shelf;

	StyleBeforeCheckListener(BookShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public boolean onBeforeCheckedChanged(XToggleButton button, boolean willBeChecked) {
		return shelf.switchStyle(willBeChecked ? BookShelf.STYLE_LIST : BookShelf.STYLE_SHELF);
	}
}
