/*
 * Turns each shelf cursor row into a Book and binds it to a tile with its cover, its selection and
 * the panel's edit flag. Books that are not finished are hooked to their running download so the
 * tile's bar moves. When the provider reports a change, the shelf reloads the cursor for its
 * current category.
 */
package com.elnoren.bookshelf;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.elnoren.other.CoverCache;
import com.elnoren.other.dao.SqliteShelfDao;
import com.elnoren.other.document.Book;
import com.google.inject.Inject;

import java.util.Set;

/**
 * Makes a BookView for each shelf row, with the layout that its grid or list holds as tag. It
 * follows the shelf provider, so books that are added or change show at once.
 */
public class BooksAdapter extends CursorAdapter {
	private final BookShelf shelf;
	private final CoverCache covers = new CoverCache(32);
	private Set<Book> selectedBooks;
	private BookControlPanel controlPanel;

	@Inject
	public BooksAdapter(Context context) {
		super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
		// The context must be the BookShelf activity.
		shelf = (BookShelf) context;
	}

	public void setSelectedBooks(Set<Book> selectedBooks) {
		this.selectedBooks = selectedBooks;
		notifyDataSetChanged();
	}

	public void setControlPanel(BookControlPanel controlPanel) {
		this.controlPanel = controlPanel;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The parent's tag must be an Integer layout id; registering each new tile lets a long
		// press open its context menu.
		View view = LayoutInflater.from(context).inflate((Integer) parent.getTag(), parent, false);
		shelf.registerForContextMenu(view);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Book book = SqliteShelfDao.BOOK_INFO_MAPPER.mapRow(cursor);
		// The two times are read here, beside the mapper, and BookView compares them to set the
		// cover's status.
		book.insertTime = cursor.getLong(cursor.getColumnIndex("insertTime"));
		book.updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
		// Selection stays off until setSelectedBooks supplies a set.
		boolean selected = selectedBooks != null && selectedBooks.contains(book);
		BookView bookView = (BookView) view;
		bookView.setSelected(selected);
		bookView.bind(book, covers.get(book.ssid), shelf.get(), controlPanel != null && controlPanel.isEditing(),
				selected);
		// an unfinished book follows its running download, if there is one
		if (book.completed != 1 && shelf.bookDownloadprovider.isBound()) {
			shelf.bookDownloadprovider.attachListener(String.valueOf(book.ssid), bookView);
		}
	}

	@Override
	protected void onContentChanged() {
		// CursorAdapter calls this because of the content observer flag; the shelf builds a new
		// cursor instead of requerying the old one.
		shelf.updateBooksCursor(shelf.classifyId);
	}
}
