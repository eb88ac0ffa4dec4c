/*
 * Maps a joined shelf-and-book row into a Book by column position. The positions match the order
 * of SqliteShelfDao.BOOK_INFO_COLS, so the provider's result must list the columns that way.
 */
package com.elnoren.other.dao;

import android.database.Cursor;

import com.elnoren.core.db.AbstractCursorMapper;
import com.elnoren.other.document.Book;

class ShelfInfoMapper extends AbstractCursorMapper {
    @Override
    public Object mapRow(Cursor cursor) {
        return mapCursor(cursor);
    }

    public Book mapCursor(Cursor cursor) {
        final Book book = new Book();
        book.ssid = cursor.getInt(0);
        book.title = cursor.getString(1);
        book.author = cursor.getString(2);
        book.bookType = cursor.getInt(3);
        book.bookPath = cursor.getString(4);
        book.completed = cursor.getInt(5);
        book.classify = cursor.getString(6);
        // Both fields take the stored order, so a freshly mapped Book starts with newOrderBy equal
        // to orderBy.
        book.newOrderBy = book.orderBy = cursor.getInt(7);
        book.bookProtocol = cursor.getString(8);
        return book;
    }
}
