/*
 * Keeps one SQLite connection to user.db behind static synchronized methods. init stores the
 * context. getUserDBInstance opens the database and creates its tables whenever no open connection
 * exists. release closes the connection. init must run before the first getUserDBInstance, or
 * context is still null when the database is opened.
 */
package com.elnoren.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The user database: bookmarks and reading positions (bookMark), the default font (bookFont) and
 * what the cloud services last synced or shared. One connection is shared and opened again after
 * release.
 */
public final class UserDbHelper {

	public static final String NAME = "user.db";

	private static Context context;
	private static SQLiteDatabase database;

	private UserDbHelper() {
	}

	/** Called when the application starts; closes what an earlier application left open. */
	public static synchronized void init(Context appContext) {
		// Closing here makes the next getUserDBInstance open a fresh connection with the new
		// context.
		release();
		context = appContext;
	}

	public static synchronized SQLiteDatabase getUserDBInstance() {
		// A connection closed by someone else is opened again too. The schema statements then run
		// once more, and IF NOT EXISTS keeps the existing tables and rows.
		if (database == null || !database.isOpen()) {
			database = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
			database.execSQL("CREATE TABLE IF NOT EXISTS bookMark (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " ssid INTEGER, title TEXT, bmType INTEGER, pageType INTEGER, pageNo INTEGER, remark TEXT,"
					+ " insertTime INTEGER, updateTime INTEGER, fontNo INTEGER, fontType TEXT, readRecord TEXT)");
			database.execSQL("CREATE TABLE IF NOT EXISTS bookFont (fontTitle TEXT, fontName TEXT, fontDefault INTEGER)");
			// Both cloud log tables have the same columns.
			for (String log : new String[] { "note_cloud_log", "book_mark_cloud_log" }) {
				database.execSQL("CREATE TABLE IF NOT EXISTS " + log + " (ssid TEXT, user_name TEXT,"
						+ " revision INTEGER, last_update_md5 TEXT, update_time INTEGER)");
			}
			database.execSQL("CREATE TABLE IF NOT EXISTS share_records (ssid TEXT, user_name TEXT,"
					+ " share INTEGER, data_type INTEGER, update_time INTEGER)");
		}
		return database;
	}

	public static synchronized void release() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
