/*
 * Turns a query cursor into one mapped object, a list, or a yes/no answer. A null cursor counts as
 * having no rows. The cursor is always closed in a finally block, so it is released even when the
 * mapper throws.
 */
package com.elnoren.core.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Cursor helpers for the DAOs. Each takes a cursor that may be null and closes it.
 */
public abstract class AbstractDao {

	protected <T> T get(Cursor cursor, CursorMapper<T> mapper) {
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is mapped. An empty cursor gives null.
			return cursor.moveToFirst() ? mapper.mapRow(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	protected boolean exist(Cursor cursor) {
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	protected <T> List<T> query(Cursor cursor, CursorMapper<T> mapper) {
		List<T> list = new ArrayList<T>();
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				list.add(mapper.mapRow(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
