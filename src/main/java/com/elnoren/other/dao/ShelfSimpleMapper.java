/*
 * Maps a shelf-table row into a Book holding the ssid, completed flag, category and book protocol,
 * read by position.
 */
package com.elnoren.other.dao;

import android.database.Cursor;

import com.elnoren.core.db.AbstractCursorMapper;
import com.elnoren.other.document.Book;

class ShelfSimpleMapper extends AbstractCursorMapper {

    @Override
    public Object mapRow(Cursor cursor) {
        return mapCursor(cursor);
    }

    public Book mapCursor(Cursor cursor) {
        final Book book = new Book();
        // These positions follow ShelfTable.columns: _id, completed, classify, bookProtocol.
        book.ssid = cursor.getInt(0);
        book.completed = cursor.getInt(1);
        book.classify = cursor.getString(2);
        book.bookProtocol = cursor.getString(3);
        return book;
    }
}
