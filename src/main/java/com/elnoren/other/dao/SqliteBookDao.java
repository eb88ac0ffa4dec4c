/*
 * Reads and writes book records through the ContentResolver. Single rows use AccountConfig.bookUri
 * with the ssid appended; inserts and bulk deletes use AccountConfig.bookTableUri. Each write
 * checks existence with a query first, so insert runs only for new ssids and update only for
 * existing ones. The Context overloads take a resolver from the Context when injection has left
 * the field null, and keep it for later calls. Both URIs must be set in AccountConfig before any
 * call.
 */
package com.elnoren.other.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elnoren.core.db.AbstractDao;
import com.elnoren.core.db.CursorMapper;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.document.Book;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class SqliteBookDao extends AbstractDao implements BookDao {

	/**
	 * Mappers for get. The simple one fills ssid, title, author, type and path; the full one also
	 * fills the publishing and page fields.
	 */
	public static final CursorMapper<Book> BOOK_SIMPLE_INFO_MAPPER = new BookSimpleMapper();
	public static final CursorMapper<Book> BOOK_INFO_MAPPER = new BookInfoMapper();

	@Inject
	protected ContentResolver contentResolver;

	/**
	 * Returns true when the single-book URI yields at least one row. The cursor is closed even if
	 * reading it throws.
	 */
	public boolean isExist(int ssid) {

		boolean isExist = false;
		Uri uri = Uri.withAppendedPath(AccountConfig.bookUri, String.valueOf(ssid));
		Cursor cursor = contentResolver.query(uri, null, null, null, null);
		try {
			if (cursor.moveToNext())
				isExist = true;
		} finally {
			cursor.close();
		}
		return isExist;
	}

	/* (non-Javadoc)
	 * @see com.elnoren.other.dao.BookDao#insertIfNotExist(com.elnoren.other.document.Book)
	 */
	@Override
	public boolean insertIfNotExist(Book book) {
		boolean operatResult = false;
		// Check, then insert. A book already present is left untouched, and the method returns
		// false, the same as for a failed insert.
		if (isExist(book.ssid) == false) {
			ContentValues values = new ContentValues();
			values.put("title", book.title);
			values.put("author", book.author);
			values.put("subject", book.subject);
			values.put("publisher", book.publisher);
			values.put("publishdate", book.publishdate);
			// _id takes the ssid, so the book table's primary key equals the ssid.
			values.put("_id", book.ssid);
			values.put("pageNum", book.pageNum);
			values.put("startPage", book.startPage);
			values.put("bookType", book.bookType);
			values.put("bookPath", book.bookPath);

			// Only IllegalArgumentException is caught and turned into false; other exceptions from
			// the provider reach the caller.
			try {
				contentResolver.insert(AccountConfig.bookTableUri, values);
				operatResult = true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				operatResult = false;
			}
		}
		return operatResult;
	}

	/* (non-Javadoc)
	 * @see com.elnoren.other.dao.BookDao#get(int, com.elnoren.core.db.CursorMapper)
	 */
	@Override
	public Book get(int ssid, CursorMapper<Book> mapper) {
		Uri uri = Uri.withAppendedPath(AccountConfig.bookUri, String.valueOf(ssid));
		Cursor cursor = contentResolver.query(uri, null, null, null, null);
		return get(cursor, mapper);
	}

	/**
	 * Fetches the book with only its basic columns mapped.
	 */
	public Book getBook(int ssid) {
		return get(ssid, BOOK_SIMPLE_INFO_MAPPER);
	}

	/* (non-Javadoc)
	 * @see com.elnoren.other.dao.BookDao#exist(int)
	 */
	@Override
	public boolean exist(int ssid) {
		Uri uri = Uri.withAppendedPath(AccountConfig.bookUri,
				String.valueOf(ssid));
		Cursor c = contentResolver.query(uri, null, null, null, null);
		// Unlike isExist, this hands the cursor to the inherited exist helper instead of reading
		// it here.
		return exist(c);
	}

	/* (non-Javadoc)
	 * @see com.elnoren.other.dao.BookDao#deleteAllBooks()
	 */
	@Override
	public boolean deleteAllBooks() {
		// True when at least one row was removed, so an already empty table gives false.
		return contentResolver.delete(AccountConfig.bookTableUri, null, null) > 0;
	}

	/* (non-Javadoc)
	 * @see com.elnoren.other.dao.BookDao#delete(int)
	 */
	@Override
	public boolean delete(int ssid) {
		Uri uri = Uri.withAppendedPath(AccountConfig.bookUri,
				String.valueOf(ssid));
		// True only when a row for this ssid existed and was removed.
		return contentResolver.delete(uri, null, null) > 0;
	}

	/**
	 * Rewrites every column of an existing book from the given object, including _id, which stays
	 * the same ssid. Returns false when no row exists or the provider rejects the values. The row
	 * count that update reports does not affect the result.
	 */
	public boolean update(Book book) {
		boolean operatResult = false;
		if (isExist(book.ssid) == true) {
			ContentValues values = new ContentValues();
			values.put("title", book.title);
			values.put("author", book.author);
			values.put("subject", book.subject);
			values.put("publisher", book.publisher);
			values.put("publishdate", book.publishdate);
			values.put("_id", book.ssid);
			values.put("pageNum", book.pageNum);
			values.put("startPage", book.startPage);
			values.put("bookType", book.bookType);
			values.put("bookPath", book.bookPath);
			try {
				Uri uri = Uri.withAppendedPath(AccountConfig.bookUri,
						String.valueOf(book.ssid));
				contentResolver.update(uri, values, null, null);
				operatResult = true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				operatResult = false;
			}
		}
		return operatResult;
	}
	

	@Override
	public boolean insertIfNotExist(Book book, Context context) {
		boolean operatResult = false;
		// Same flow as insertIfNotExist(Book), but it works before injection has run: the
		// existence check sets the resolver from context, and the insert uses that resolver.
		if (isExist(book.ssid,context) == false) {
			ContentValues values = new ContentValues();
			values.put("title", book.title);
			values.put("author", book.author);
			values.put("subject", book.subject);
			values.put("publisher", book.publisher);
			values.put("publishdate", book.publishdate);
			values.put("_id", book.ssid);
			values.put("pageNum", book.pageNum);
			values.put("startPage", book.startPage);
			values.put("bookType", book.bookType);
			values.put("bookPath", book.bookPath);

			try {
			    // Once set here, the field keeps this resolver for all later calls on this
			    // instance.
			    if(contentResolver == null){
				contentResolver = context.getContentResolver();
			    }
				contentResolver.insert(AccountConfig.bookTableUri, values);
				operatResult = true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				operatResult = false;
			}
		}
		return operatResult;
	}

	/**
	 * Sets the resolver from context if it is still null, then asks the inherited exist helper
	 * about the single-book URI.
	 */
	public boolean isExist(int ssid, Context context) {
		Uri uri = Uri.withAppendedPath(AccountConfig.bookUri, String.valueOf(ssid));
		if(contentResolver == null){
			contentResolver = context.getContentResolver();
		    }
		return exist(contentResolver.query(uri, null, null, null, null));
	}
}
