/*
 * Base for mappers that read rows by column name; getColumnIndex gives -1 for an absent column,
 * and that is turned into 0 or null.
 */
package com.elnoren.core.db;

import android.database.Cursor;

/**
 * Reads columns by name; a column the cursor lacks gives 0 or null.
 */
public abstract class AbstractCursorMapper<T> implements CursorMapper<T> {

	protected int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getInt(index);
	}

	protected String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}
}
