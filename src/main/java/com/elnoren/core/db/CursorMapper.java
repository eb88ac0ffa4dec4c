/*
 * AbstractDao moves and closes the cursor itself and calls mapRow once for each row it reads.
 */
package com.elnoren.core.db;

import android.database.Cursor;

/**
 * Maps the current row of a cursor to an object.
 */
public interface CursorMapper<T> {
	T mapRow(Cursor cursor);
}
