/*
 * Maps shelf books to reader launches. getBookFile finds the cached file, and createOpenIntent
 * fills the extras read by the reader activity named in AccountConfig, translating the shelf type
 * through READER_TYPES. A book that is still downloading may be switched to reading from its page
 * server.
 */
package com.elnoren.util;

import android.content.Context;
import android.content.Intent;

import com.elnoren.bookshelf.storage.BookFiles;
import com.elnoren.download.client.PathServerRegistry;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.document.Book;

import java.io.File;

/**
 * The file of a shelf book, and the intent that opens it in the reader.
 */
public class BookUtils {
	/** Reader types by shelf book type: 0 pdz, 1 epub, 2 pdf, 3 pdg, 5 pdzx. */
	private static final int[] READER_TYPES = { 1, 101, 100, 50, -1, 2 };

	public static File getBookFile(Book book) {
		return BookFiles.getBookFileInCache(book);
	}

	/** The reader intent for a shelf book; null for the add-book placeholder. */
	public static Intent getOpenIntent(Context context, Book book) {
		// A negative bookType marks the placeholder and gives no intent.
		return book.bookType < 0 ? null : createOpenIntent(false, context, book);
	}

	/** The reader intent with the book's id, file, title and reader type. */
	public static Intent createOpenIntent(boolean newTask, Context context, Book book) {
		Intent intent = new Intent().setClassName(context, AccountConfig.readerActivity);
		intent.putExtra("bookId", book.ssid);
		intent.putExtra("bookPath", getBookFile(book).getAbsolutePath());
		intent.putExtra("bookName", book.title);
		// Example: bookType 2 gives 100, while 4, a negative type or a type past the table's end
		// gives -1.
		intent.putExtra("bookType", book.bookType >= 0 && book.bookType < READER_TYPES.length
				? READER_TYPES[book.bookType] : -1);
		// a pdg or pdzx book still downloading is read from its page server, a pdzx page by page
		if (book.completed != 1 && (book.bookType == 3 || book.bookType == 5)
				&& PathServerRegistry.contains(String.valueOf(book.ssid))) {
			// The second bookType extra replaces the first, so 5 becomes 51 and 3 becomes 50, with
			// sourceType 1. This needs completed other than 1 and the ssid registered with
			// PathServerRegistry.
			intent.putExtra("sourceType", 1).putExtra("bookType", book.bookType == 5 ? 51 : 50);
		}
		if (newTask) {
			// This is needed when the context given is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
