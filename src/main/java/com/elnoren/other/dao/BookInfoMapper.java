/*
 * Maps one row of the book table into a Book with every stored column filled, including the
 * publishing and page data that BookSimpleMapper leaves out.
 */
package com.elnoren.other.dao;

import android.database.Cursor;

import com.elnoren.core.db.AbstractCursorMapper;
import com.elnoren.other.document.Book;

class BookInfoMapper extends AbstractCursorMapper {
    @Override
    public Object mapRow(Cursor cursor) {
        return mapCursor(cursor);
    }

    public Book mapCursor(Cursor cursor) {
        final Book book = new Book();
        // Columns are read by name, so the cursor must carry all ten BookTable names. The _id
        // column holds the ssid.
        book.ssid = getInt(cursor, "_id");
        book.title = getString(cursor, "title");
        book.author = getString(cursor, "author");
        book.publisher = getString(cursor, "publisher");
        book.publishdate = getString(cursor, "publishdate");
        book.subject = getString(cursor, "subject");
        book.pageNum = getInt(cursor, "pageNum");
        book.startPage = getInt(cursor, "startPage");
        book.bookType = getInt(cursor, "bookType");
        book.bookPath = getString(cursor, "bookPath");
        return book;
    }
}
