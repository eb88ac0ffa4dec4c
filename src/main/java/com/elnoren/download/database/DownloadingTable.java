/*
 * Describes the "downloading" table as two parallel arrays: column i is named COLUMNS[i] and has
 * type COLUMN_TYPES[i]. The types start with a space because DownloadDatabase appends each one
 * straight after its name.
 */
package com.elnoren.download.database;

public final class DownloadingTable extends TableSchema {
	
	public static final String[] COLUMNS = new String[] { "id", "url", "existLen", "totalLen" };
	public static final String[] COLUMN_TYPES = new String[] { " text", " text", " integer", " integer" };
	
	@Override
	public String getTableName() {
		return "downloading";
	}
	
	@Override
	public String[] getColumnNames() {
		return COLUMNS;
	}
	
	@Override
	public String[] getColumnTypes() {
		return COLUMN_TYPES;
	}
	
	public DownloadingTable() {

	}

}
