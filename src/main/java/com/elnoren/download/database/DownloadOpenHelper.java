/*
 * Connects SQLiteOpenHelper's lifecycle to DownloadDatabase. onCreate builds the tables, while
 * onUpgrade and onDowngrade only add columns missing from an existing "downloading" table, so a
 * version change never drops rows. The shorter constructors chain to the full one, with a null
 * cursor factory and version 1.
 */
package com.elnoren.download.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DownloadOpenHelper extends SQLiteOpenHelper{

	final DownloadDatabase manager;

	public DownloadOpenHelper(DownloadDatabase dbm, Context context,
			String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		manager = dbm;
	}

	public DownloadOpenHelper(DownloadDatabase dbm, Context context,
			String name, int version) {
		this(dbm, context, name, null, version);
	}

	public DownloadOpenHelper(DownloadDatabase dbm, Context context,
			String name) {
		this(dbm, context, name, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		manager.createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// Acts only when the table already exists; passing null as the name makes
		// addMissingColumns use the schema's name.
		if (manager.tableExists(db, "downloading")) {
			DownloadingTable table = new DownloadingTable();
			manager.addMissingColumns(db, table, null);
		}
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVer, int newVer) {
		// SQLiteOpenHelper's default onDowngrade throws, so routing it to onUpgrade lets a lower
		// version open the existing file.
		onUpgrade(db, oldVer, newVer);
	}
	
}
