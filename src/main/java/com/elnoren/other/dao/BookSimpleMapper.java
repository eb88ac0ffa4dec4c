/*
 * Maps a book-table row into a Book that holds only ssid, title, author, type and path. The other
 * fields stay as new Book() sets them. SqliteBookDao.getBook uses this mapper.
 */
package com.elnoren.other.dao;

import android.database.Cursor;

import com.elnoren.core.db.AbstractCursorMapper;
import com.elnoren.other.document.Book;

class BookSimpleMapper extends AbstractCursorMapper {

    @Override
    public Object mapRow(Cursor cursor) {
        return mapCursor(cursor);
    }

    public Book mapCursor(Cursor cursor) {
        final Book book = new Book();
        book.ssid = getInt(cursor, "_id");
        book.title = getString(cursor, "title");
        book.author = getString(cursor, "author");
        book.bookType = getInt(cursor, "bookType");
        book.bookPath = getString(cursor, "bookPath");
        return book;
    }
}
