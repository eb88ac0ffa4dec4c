package com.elnoren.other.dao;

import android.provider.BaseColumns;

/**
 * Describes a table. getColumns and getColumnTypes must have the same length and be index-aligned.
 */
public abstract class TableSchema implements BaseColumns {
	/**
	 * The package-private constructor limits subclasses to this package.
	 */
	TableSchema() {
	}

	/** the table name */
	public abstract String getTableName();
	
	/** the table's columns */
	public abstract String[] getColumns();
	
	/** the table's column types (such as TEXT, INTEGER). 顺序和字段有关 */
	public abstract String[] getColumnTypes();
}
