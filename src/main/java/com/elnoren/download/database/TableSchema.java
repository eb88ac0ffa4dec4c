/*
 * Abstract table description, a name plus parallel column name and type arrays, read by
 * DownloadDatabase; its package-private constructor limits subclasses to this package.
 */
package com.elnoren.download.database;

import android.provider.BaseColumns;

public abstract class TableSchema implements BaseColumns {

	public abstract String getTableName();
	public abstract String[] getColumnNames();
	public abstract String[] getColumnTypes();
	
	TableSchema() {
	}

}
