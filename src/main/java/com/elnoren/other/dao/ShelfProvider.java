/*
 * Each URI maps to a matcher code, and the code selects a table from TABLES and whether an id
 * filter is added. query, update and delete run the caller's arguments against that table with the
 * id clause. insert refuses item URIs and the join. Every cursor watches the root URI and every
 * write notifies it, so any change reaches all open cursors. The tables are built from the schema
 * objects on first open.
 */
package com.elnoren.other.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves the book, shelf and category tables of the shelf database to the DAOs. An item URI ends
 * with the ssid. shelf/books joins each shelf row with its book; without a projection its columns
 * come in the order ShelfInfoMapper reads them.
 */
public class ShelfProvider extends ContentProvider {

	private static final Uri ROOT_URI = Uri.parse("content://" + DbContract.AUTHORITY);
	/**
	 * A LEFT JOIN keeps shelf rows whose book row is missing, with null book columns.
	 */
	private static final String JOIN = "t_shelf LEFT JOIN t_book ON t_book._id = t_shelf._id";
	/**
	 * The qualified names pick t_shelf's _id and times while the result columns stay unprefixed.
	 * _id is in both tables, as the ON clause shows.
	 */
	private static final String[] JOIN_COLUMNS = { "t_shelf._id AS _id", "title", "author", "bookType",
			"bookPath", "completed", "classify", "orderBy", "bookProtocol", "t_shelf.insertTime AS insertTime",
			"t_shelf.updateTime AS updateTime" };
	private static final TableSchema[] SCHEMAS = { new DbContract.BookTable(), new ShelfTable(),
			new DbContract.ClassifyTable() };
	/** Indexed by the matcher code; odd codes are item URIs. */
	private static final String[] TABLES = { "t_book", "t_book", "t_shelf", "t_shelf", JOIN, JOIN, "t_classify" };
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Each path's index is its code: 0 books, 1 book/#, 2 and 3 the plain shelf, 4 and 5 the
		// joined shelf, 6 classify. The order must match TABLES.
		String[] paths = { "books", "book/#", "shelf/simple/books", "shelf/simple/book/#", "shelf/books",
				"shelf/book/#", "classify" };
		for (int i = 0; i < paths.length; i++) {
			MATCHER.addURI(DbContract.AUTHORITY, paths[i], i);
		}
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new ShelfOpenHelper(getContext());
		return true;
	}

	private int match(Uri uri) {
		int code = MATCHER.match(uri);
		if (code < 0) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return code;
	}

	/** Adds the item URI's id to the caller's selection. */
	private static String where(int code, String selection) {
		if (code % 2 == 0) {
			return selection;
		}
		// Code 5 reads the join, where a bare _id would be ambiguous, so the column is qualified.
		String id = (code == 1 ? "t_book" : "t_shelf") + "._id=?";
		// For example, book/42 with "title=?" gives "t_book._id=? AND (title=?)". The parentheses
		// keep a caller's OR inside the clause.
		return selection == null ? id : id + " AND (" + selection + ")";
	}

	private static String[] whereArgs(int code, Uri uri, String[] selectionArgs) {
		if (code % 2 == 0) {
			return selectionArgs;
		}
		int length = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[length + 1];
		// The id goes first because its placeholder comes first in the clause built by where, so
		// book/42 with ["X"] gives ["42","X"].
		args[0] = uri.getLastPathSegment();
		if (length > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, length);
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int code = match(uri);
		// Without a projection, the joined query gets the aliased column list.
		if (projection == null && (code == 4 || code == 5)) {
			projection = JOIN_COLUMNS;
		}
		Cursor cursor = helper.getReadableDatabase().query(TABLES[code], projection, where(code, selection),
				whereArgs(code, uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), ROOT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = match(uri);
		// Odd codes are single items and 4 is the join, so inserts go only to the books, plain
		// shelf and classify tables.
		if (code % 2 == 1 || code == 4) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		long id = helper.getWritableDatabase().insert(TABLES[code], null, values);
		notifyChange();
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int code = match(uri);
		int count = helper.getWritableDatabase().update(TABLES[code], values, where(code, selection),
				whereArgs(code, uri, selectionArgs));
		notifyChange();
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = match(uri);
		int count = helper.getWritableDatabase().delete(TABLES[code], where(code, selection),
				whereArgs(code, uri, selectionArgs));
		notifyChange();
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(ROOT_URI, null);
	}

	private static final class ShelfOpenHelper extends SQLiteOpenHelper {
		ShelfOpenHelper(Context context) {
			super(context, DbContract.DATABASE_NAME, null, DbContract.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (TableSchema schema : SCHEMAS) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(schema.getTableName())
						.append('(');
				String[] columns = schema.getColumns();
				for (int i = 0; i < columns.length; i++) {
					// The type is appended right after the name, so each getColumnTypes entry must
					// start with a space and the array must be as long as getColumns.
					sql.append(i > 0 ? "," : "").append(columns[i]).append(schema.getColumnTypes()[i]);
				}
				db.execSQL(sql.append(')').toString());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
