/*
 * Owns the single SQLite file that holds download records and builds its schema from TableSchema
 * descriptions. getInstance keeps one instance per process, and the constructor opens the database
 * at once, so DownloadOpenHelper's create and upgrade callbacks run during the first getInstance.
 * createTables turns parallel name and type arrays into a CREATE TABLE statement. tableExists and
 * addMissingColumns let the helper's upgrade path add columns in place without dropping rows.
 */
package com.elnoren.download.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class DownloadDatabase{

	private static DownloadDatabase instance;
	private Context context;
	private DownloadOpenHelper helper;

	/**
	 * Opening here creates the helper and the file on first use, before any DAO call.
	 */
	private DownloadDatabase(Context context) {
		this.context = context;
		openWritable();
	}

	public synchronized static DownloadDatabase getInstance(
			Context context) {
		if (instance == null) {
			instance = new DownloadDatabase(context
					.getApplicationContext());
		}
		return instance;
	}

	/**
	 * IF NOT EXISTS makes repeated calls harmless; with DownloadingTable the statement is CREATE
	 * TABLE IF NOT EXISTS downloading(id text,url text,existLen integer,totalLen integer).
	 */
	public void createTables(SQLiteDatabase db) {
		db.execSQL(("CREATE TABLE IF NOT EXISTS " + "downloading")
				+ "("
				+ buildColumnDefinitions(new DownloadingTable())
				+ ")");
	}

	/**
	 * Each name is followed directly by its type, which carries its own leading space. The type
	 * array must be at least as long as the name array. Returns an empty string when either array
	 * is null or empty.
	 */
	private String buildColumnDefinitions(TableSchema schema) {
		StringBuffer stringbuffer = new StringBuffer();
		String[] columnNames = schema.getColumnNames();
		String[] columnTypes = schema.getColumnTypes();
		if (columnNames != null && columnTypes != null && columnNames.length > 0
				&& columnTypes.length > 0) {
			stringbuffer.append(columnNames[0]).append(columnTypes[0]);
			for (int i = 1; i < columnNames.length; i++) {
				stringbuffer.append(",").append(columnNames[i])
						.append(columnTypes[i]);
			}
		}
		return stringbuffer.toString();
	}

	/**
	 * Looks up the name in sqlite_master among entries of type table; true when at least one row
	 * comes back.
	 */
	final boolean tableExists(SQLiteDatabase db, String tableName) {
		Cursor cursor = null;
		boolean flag = false;
		String sql = "select name from sqlite_master where type='table' and name = ?";
		cursor = db.rawQuery(sql, new String[] { tableName });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				flag = true;
			}
			cursor.close();
		}
		return flag;
	}

	final boolean addMissingColumns(SQLiteDatabase db, TableSchema schema,
			String tableName) {
		if (tableName == null) {
			tableName = schema.getTableName();
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(("pragma table_info (" + tableName) + ")",
					null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			StringBuffer stringbuffer = new StringBuffer(" ADD ");
			String[] existingColumns = new String[cursor.getCount()];
			int i = 0;
			while (cursor.moveToNext()) {
				existingColumns[i] = cursor.getString(cursor
						.getColumnIndex("name"));
				i++;
			}

			cursor.close();
			String[] columnNames = schema.getColumnNames();
			String[] columnTypes = schema.getColumnTypes();
			boolean flag = false;
			for (int k = 0; k < columnNames.length; k++) {
				String column = columnNames[k];
				// keep only the " ADD " prefix
				stringbuffer.setLength(5);
				boolean found = false;
				for (int j = 0; j < existingColumns.length; j++) {
					if (existingColumns[j].equals(column)) {
						found = true;
						break;
					}
				}
				if (!found) {
					stringbuffer.append(column).append(columnTypes[k]);
					db.execSQL("ALTER TABLE " + tableName + stringbuffer.toString());
					flag = true;
				}
			}
			return flag;
		} else {
			return false;
		}
	}
	
	/**
	 * Creates the helper lazily with a fixed file name and version 1 through the three-argument
	 * constructor. Getting the database may run onCreate or onUpgrade.
	 */
	public SQLiteDatabase openWritable() {
		if (helper == null) {
			helper = new DownloadOpenHelper(this, context, "chaoxingdownload.sqlite3");
		}
		return helper.getWritableDatabase();
	}

	/**
	 * Shares the same lazily created helper as openWritable, so both return connections to one
	 * file.
	 */
	public SQLiteDatabase openReadable() {
		if (helper == null) {
			helper = new DownloadOpenHelper(this, context, "chaoxingdownload.sqlite3");
		}
		return helper.getReadableDatabase();
	}
	
}
