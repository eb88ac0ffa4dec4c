/*
 * Holds the database identity (provider authority, file name and schema version) and the column
 * layout of the book and category tables. Callers read the layout through the TableSchema getters.
 */
package com.elnoren.other.dao;

/**
 * Database contract.
 * <p>
 * 数据库表结构类
 * 
 */
public final class DbContract {
	public static final String AUTHORITY = "com.gedeebook.dao";
	public static final String DATABASE_NAME = "gedeebook.db";
	public static final int DATABASE_VERSION = 1;

	/** The books; _id is the ssid. */
	public static final class BookTable extends TableSchema {
		/**
		 * columns and columnTypes are parallel arrays, so keep them the same length and order.
		 * Each type string starts with a space so it can follow the column name directly.
		 */
		static final String[] columns = { _ID, "title", "author", "subject", "publisher", "publishdate",
				"pageNum", "startPage", "bookType", "bookPath" };
		static final String[] columnTypes = { " INTEGER PRIMARY KEY", " TEXT", " TEXT", " TEXT", " TEXT",
				" TEXT", " INTEGER", " INTEGER", " INTEGER", " TEXT" };

		@Override
		public String getTableName() {
			return "t_book";
		}

		@Override
		public String[] getColumns() {
			return columns;
		}

		@Override
		public String[] getColumnTypes() {
			return columnTypes;
		}
	}

	/** The shelf categories; shelf rows hold the uuid. */
	public static final class ClassifyTable extends TableSchema {
		static final String[] columns = { _ID, "uuid", "name" };
		/**
		 * uuid is UNIQUE, so two categories cannot share one uuid. Here _id autoincrements,
		 * whereas the book table's _id is the supplied ssid.
		 */
		static final String[] columnTypes = { " INTEGER PRIMARY KEY AUTOINCREMENT", " TEXT UNIQUE", " TEXT" };

		@Override
		public String getTableName() {
			return "t_classify";
		}

		@Override
		public String[] getColumns() {
			return columns;
		}

		@Override
		public String[] getColumnTypes() {
			return columnTypes;
		}
	}
}
