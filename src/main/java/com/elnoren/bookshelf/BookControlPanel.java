/*
 * Drives the shelf's edit mode through fields of BookShelf: the selection lives in
 * shelf.seletedBooks, and every change of mode or selection redraws the tiles through
 * booksAdapter. createPanel must run before the panel can be shown or hidden.
 */
package com.elnoren.bookshelf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.elnoren.other.dao.SqliteClassifyDao;
import com.elnoren.other.dao.SqliteShelfDao;
import com.elnoren.other.document.Book;
import com.obneren.ebook.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import roboguice.RoboGuice;

/**
 * The edit mode of the shelf: the selection, its deletion, and its move to a category.
 */
public class BookControlPanel {
	private final BookShelf shelf;
	private View panel;
	private boolean editing;

	BookControlPanel(BookShelf shelf) {
		this.shelf = shelf;
	}

	View createPanel() {
		panel = shelf.findViewById(R.id.editPanel);
		shelf.findViewById(R.id.btnMove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askCategory();
			}
		});
		return panel;
	}

	void setEditMode(boolean editing) {
		this.editing = editing;
		// Before createPanel runs, the mode still changes; only the panel is not shown.
		if (panel != null) {
			panel.setVisibility(editing ? View.VISIBLE : View.GONE);
		}
		if (!editing) {
			shelf.startClassifyWithEdit = false;
		}
		// Tiles read the edit flag when they are bound, so after this redraw a click selects a
		// book instead of opening it.
		shelf.booksAdapter.notifyDataSetChanged();
	}

	boolean isEditing() {
		return editing;
	}

	Set<Book> getSelectedBooks() {
		return shelf.seletedBooks;
	}

	/** Enters edit mode with the book selected. */
	void select(BookView bookView) {
		// The mode is switched through the shelf's edit button, whose listener calls setEditState,
		// so the button and the mode stay in step.
		if (!editing) {
			shelf.editButton.setChecked(true);
		}
		shelf.onSelectBook(bookView.getBook(), true);
		shelf.booksAdapter.setSelectedBooks(shelf.seletedBooks);
	}

	void deleteSelected() {
		// Loops over a copy, so onDeleteBook can change the selection set without breaking the
		// loop; no tile is passed.
		for (Book book : new ArrayList<Book>(shelf.seletedBooks)) {
			shelf.onDeleteBook(book.ssid, null);
		}
		shelf.seletedBooks.clear();
		shelf.countSelectedNum(0);
	}

	/** Asks for the category name, then moves the selection there and shows it. */
	private void askCategory() {
		final EditText name = new EditText(shelf);
		new AlertDialog.Builder(shelf).setTitle(R.string.move_to_category).setView(name)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						moveSelected(name.getText().toString().trim());
					}
				}).setNegativeButton(R.string.no, null).show();
	}

	void moveSelected(String category) {
		// An empty name (askCategory trims it first) moves nothing and leaves edit mode on.
		if (category.length() == 0) {
			return;
		}
		String uuid = RoboGuice.getInjector(shelf).getInstance(SqliteClassifyDao.class).create(category).uuid;
		// Copied before cancelEditState runs, in case that call clears the selection.
		Set<Book> books = new HashSet<Book>(shelf.seletedBooks);
		for (Book book : books) {
			((SqliteShelfDao) shelf.shelfDao).updateClassify(book.ssid, uuid);
		}
		// Leaves edit mode, then shows the category so that the moved books are on screen.
		shelf.cancelEditState();
		shelf.switchClassify(category);
	}
}
