/*
 * Connects the edit toggle to the shelf: each change of the checked state turns the shelf's edit
 * state on or off.
 */
package com.elnoren.bookshelf;

import android.widget.CompoundButton;

class EditCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final BookShelf shelf;

	EditCheckedListener(BookShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		shelf.setEditState(isChecked);
	}
}
