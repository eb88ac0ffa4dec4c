/*
 * Maps DownloadInfo objects to rows of the "downloading" SQLite table and back, through one
 * process-wide instance that uses the shared DownloadDatabase. Each query opens the database and
 * checks isOpen first, returning null or false when it is not open. fromCursor and toValues
 * convert between row columns and DownloadInfo fields. save picks update or insert by calling
 * exists, and updateProgress rewrites only the two length columns of the row with a given id.
 */
package com.elnoren.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.download.model.DownloadInfo;

public class DownloadDao {
	
	private static DownloadDao instance;
	private DownloadDatabase database;

	private DownloadDao(Context context) {
		database = DownloadDatabase.getInstance(context);
	}
	
	/**
	 * Builds the instance from the application context rather than the caller's context, so the
	 * singleton does not keep a short-lived context alive.
	 */
	public synchronized static DownloadDao getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDao(context
					.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Returns the first row whose id matches, or null when the database is not open, the cursor is
	 * null or no row matches; the cursor is closed before returning.
	 */
	public synchronized DownloadInfo find(String id) {
		DownloadInfo downloadInfo;
		SQLiteDatabase db = database.openReadable();
		if (!db.isOpen()) {
			downloadInfo = null;
		} else {
			Cursor cursor = db.query("downloading", null,
					"id = ?", new String[] { id },
					null, null, null);
			if (cursor == null) {
				downloadInfo = null;
			} else {
				downloadInfo = cursor.moveToNext() ? fromCursor(cursor)
						: null;
				cursor.close();
			}
		}
		return downloadInfo;
	}
	
	/**
	 * Reads columns by name from the cursor's current row, so the caller must already have moved
	 * onto a row, as find does with moveToNext.
	 */
	public DownloadInfo fromCursor(Cursor cursor) {
		DownloadInfo download = new DownloadInfo();
		download.setId(cursor.getString(cursor
				.getColumnIndex("id")));
		download.setUrl(cursor.getString(cursor
				.getColumnIndex("url")));
		download.setDownloadedSize(cursor.getLong(cursor
				.getColumnIndex("existLen")));
		download.setTotalSize(cursor.getLong(cursor
				.getColumnIndex("totalLen")));

		return download;
	}
	
	public ContentValues toValues(DownloadInfo download) {
		ContentValues values =new ContentValues();
		values.put("id", download.getId());
		values.put("url", download.getUrl());
		// Lengths are put only when positive, so an update with a size of 0 leaves the stored
		// value as it was. For example, setDownloadedSize(0) followed by update does not reset
		// progress; updateProgress writes zeros.
		if (download.getDownloadedSize() > 0L) {
			values.put("existLen", Long.valueOf(download.getDownloadedSize()));
		}
		if (download.getTotalSize() > 0L) {
			values.put("totalLen", Long.valueOf(download.getTotalSize()));
		}
		
		return values;
	}
	
	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on failure, so true means a row was
	 * added. The id column has no unique constraint, so a second insert with the same id adds a
	 * second row.
	 */
	public synchronized boolean insert(DownloadInfo download) {
		SQLiteDatabase db = database.openWritable();

		return db.isOpen()
				&& db.insert(
						"downloading", null, toValues(download)) > 0L;
	}
	
	public synchronized boolean update(DownloadInfo download) {
		SQLiteDatabase db = database.openWritable();
		return db.isOpen()
				&& db.update(
						"downloading",
						toValues(download),
						"id = ?",
						new String[] { download.getId() }) > 0;
	}
	
	/**
	 * exists and the following update or insert each take the lock on their own, not as a single
	 * step.
	 */
	public boolean save(DownloadInfo downloadInfo) {
		return exists(downloadInfo.getId()) ? update(downloadInfo)
				: insert(downloadInfo);
	}
	
	public synchronized boolean delete(String id) {
		SQLiteDatabase db = database.openWritable();
		return db.isOpen()
				&& db.delete(
						"downloading",
						"id = ?",
						new String[] { id }) > 0;
	}
		
	/**
	 * Counts the rows matching the id, opening the database through openWritable even though it
	 * only reads.
	 */
	public synchronized boolean exists(String id) {
		boolean flag;
		SQLiteDatabase db = database.openWritable();
		if (!db.isOpen()) {
			flag = false;
		} else {
			Cursor cursor = db.query("downloading", null,
					"id = ? ", new String[] { id },
					null, null, null);
			if (cursor == null) {
				flag = false;
			} else {
				int count = cursor.getCount();
				cursor.close();
				flag = count > 0;
			}
		}
		return flag;
	}
	
	/**
	 * Unlike toValues, writes both lengths even when they are zero; returns true when at least one
	 * row with this id was changed.
	 */
	public synchronized boolean updateProgress(String id, long existLen, long totalLen) {
		boolean flag = false;
		SQLiteDatabase db = database.openWritable();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("existLen", Long.valueOf(existLen));
			values.put("totalLen", Long.valueOf(totalLen));
			flag = db.update("downloading", values,
					"id = ?",
					new String[] { id }) > 0;
		}
		return flag;
	}
	
}
