/*
 * Describes the t_shelf table: one row per shelved book, keyed by ssid, with its completed flag,
 * category, protocol, sort order and timestamps.
 */
package com.elnoren.other.dao;

/**
 * 用户书架表结构
 */
public final class ShelfTable extends TableSchema{
	
	public static final String[] columns = { _ID, "completed", "classify", "bookProtocol", "orderBy", "insertTime", "updateTime" };
	/**
	 * insertTime and updateTime are NOT NULL with no default, so every insert must supply both.
	 * SqliteShelfDao.insert fills them with the current time in milliseconds.
	 */
	public static final String[] columnTypes = {
	    
		" INTEGER PRIMARY KEY", 				//_id
	    " INTEGER NOT NULL DEFAULT 0",			//completed
	    " TEXT",								//classify
	    " TEXT",								//bookProtocol
	    " INTEGER NOT NULL DEFAULT 0",			//orderBy
	    " INTEGER NOT NULL",                    //insertTime
	    " INTEGER NOT NULL"                    //updateTime
	};

	@Override
	public String getTableName() {
		return "t_shelf";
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
