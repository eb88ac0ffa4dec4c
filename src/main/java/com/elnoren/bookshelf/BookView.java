/*
 * The tile's book.completed field also holds the download state: 1 is finished (no progress bar),
 * 2 is paused or failed (grey bar), and any other value is running (blue bar). Download callbacks
 * are matched to the tile by task id, which is the book's ssid as a decimal string. They update
 * both the bar and that field. bind must come after onFinishInflate, which finds the views it
 * fills.
 */
package com.elnoren.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.bookshelf.cover.CoverDrawable;
import com.elnoren.download.DownloadListener;
import com.elnoren.other.document.Book;
import com.obneren.ebook.R;

/**
 * One book on the shelf: cover, title and download progress. It follows its book's download as
 * a DownloadListener. A click reads the book, or selects it in edit mode; a long press opens the
 * book's context menu.
 */
public class BookView extends LinearLayout implements DownloadListener, View.OnClickListener {
	private Book book;
	private BookActionListener listener;
	private boolean editing;
	/**
	 * Created in the constructor, before inflation, and put into the cover image once the child
	 * views exist.
	 */
	private final CoverDrawable cover;
	private ProgressBar progress;
	private TextView title;

	public BookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cover = new CoverDrawable(context);
		setOnClickListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		((ImageView) findViewById(R.id.bookCover)).setImageDrawable(cover);
		title = (TextView) findViewById(R.id.bookTitle);
		progress = (ProgressBar) findViewById(R.id.bookProgress);
	}

	void bind(Book book, Bitmap coverBitmap, BookActionListener listener, boolean editing, boolean selected) {
		this.book = book;
		this.listener = listener;
		this.editing = editing;
		title.setText(book.title);
		cover.setCover(coverBitmap);
		cover.setMarked(selected);
		// a book opened since it was added has a later update time
		cover.setBookStatus(book.insertTime == book.updateTime ? 0 : -1);
		// The bar is hidden only for a finished book.
		progress.setVisibility(book.completed == 1 ? GONE : VISIBLE);
		setProgressColor(book.completed == 2);
	}

	public Book getBook() {
		return book;
	}

	/** Grey while the download is paused or failed, blue while it runs. */
	public void setProgressColor(boolean paused) {
		((LayerDrawable) progress.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress)
				.setColorFilter(paused ? Color.GRAY : Color.rgb(0x15, 0x65, 0xc0), PorterDuff.Mode.SRC_IN);
	}

	@Override
	public void onClick(View v) {
		if (editing) {
			// The shelf's set, not the tile's own state, decides the toggle, so this relies on
			// Book equality and needs the context to be a BookShelf.
			boolean selected = !((BookShelf) getContext()).seletedBooks.contains(book);
			setSelected(selected);
			cover.setMarked(selected);
			listener.onSelectBook(book, selected);
		} else {
			listener.onReadBook(book.ssid, this);
		}
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return new BookContextMenuInfo(this);
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		// While the book is downloading, item 0 is left out; once it is finished, items 2 and 3
		// are left out. Each item keeps its array index as id and order even when another item is
		// skipped.
		String[] labels = getResources().getStringArray(R.array.book_menu);
		boolean downloading = book.completed != 1;
		for (int i = 0; i < labels.length; i++) {
			// a book still downloading can't be read yet; a finished one has no download to steer
			if (downloading ? i == 0 : (i == 2 || i == 3)) {
				continue;
			}
			menu.add(0, i, i, labels[i]);
		}
	}

	/** A recycled tile still hears the download of the book it showed before. */
	private boolean shows(String taskId) {
		// Task ids are ssids as decimal strings, so ssid 1203 matches "1203"; the result is false
		// before the first bind.
		return book != null && taskId.equals(String.valueOf(book.ssid));
	}

	@Override
	public void onStart(String taskId) {
		if (!shows(taskId)) {
			return;
		}
		// Returns to the running state and shows the blue bar, even if the book had finished.
		book.completed = 0;
		progress.setVisibility(VISIBLE);
		setProgressColor(false);
	}

	@Override
	public void onRestart(String taskId) {
		onStart(taskId);
	}

	@Override
	public void onBookExist(String taskId) {
	}

	@Override
	public void markDownloading(String taskId) {
		if (!shows(taskId)) {
			return;
		}
		book.completed = 2;
		setProgressColor(true);
	}

	@Override
	public void onProgress(String taskId, long finished, long length, long speed) {
		if (!shows(taskId)) {
			return;
		}
		progress.setMax(100);
		// Percent done: finished 50 of length 200 gives 25; an unknown or zero length shows 0.
		progress.setProgress(length > 0 ? (int) (finished * 100 / length) : 0);
	}

	@Override
	public void onComplete(String taskId) {
		if (!shows(taskId)) {
			return;
		}
		book.completed = 1;
		progress.setVisibility(GONE);
	}

	@Override
	public void onError(String taskId, Throwable error) {
		// A failure is shown like a pause: state 2 and a grey bar.
		markDownloading(taskId);
	}

	@Override
	public boolean confirmDownload(String taskId, Context context, long finished, long length) {
		// Never approves a download from this tile.
		return false;
	}
}
