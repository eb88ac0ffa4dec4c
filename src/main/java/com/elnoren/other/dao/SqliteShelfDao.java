/*
 * Manages shelf entries in t_shelf through the ContentResolver and keeps the matching book rows in
 * step through the injected BookDao. insert adds the book row if it is absent, and delete(int)
 * removes the book row too. Single entries are addressed by appending the ssid to
 * AccountConfig.shelfUri or shelfItemUri. Bulk work goes through shelfTableUri, and joined book
 * details come from shelfInfoUri. The mapper passed to the read methods picks the URI: the simple
 * mapper reads plain shelf rows, and any other mapper reads joined rows. The Context overloads run
 * without injection by filling the resolver, and for insert the BookDao, themselves.
 */
package com.elnoren.other.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elnoren.core.db.AbstractDao;
import com.elnoren.core.db.CursorMapper;
import com.elnoren.core.support.StringUtils;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.document.Book;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Arrays;
import java.util.List;

/**
 * 用户书架操作类
 */
@Singleton
public class SqliteShelfDao extends AbstractDao implements ShelfDao, BookStore {

    /** simple info of book shelf */
    public static final String[] BOOK_SIMPLE_INFO_COLS = new String[] { "t_shelf._id",
        "completed", "classify" };
    /**
     * get, getBooksByClassify and getBooksInClassifies compare against this instance by identity
     * to choose the plain shelf URI. Any other mapper instance, even another ShelfSimpleMapper,
     * selects the joined URIs.
     */
    public static final CursorMapper<Book> BOOK_SIMPLE_INFO_MAPPER = new ShelfSimpleMapper();

    /** book info with detail information. */
    public static final String[] BOOK_INFO_COLS = new String[] { "t_shelf._id", "title", "author",
        "bookType", "bookPath", "completed", "classify", "orderBy", "bookProtocol" };
    /**
     * Reads by position, in the same order as BOOK_INFO_COLS.
     */
    public static final CursorMapper<Book> BOOK_INFO_MAPPER = new ShelfInfoMapper();

    @Inject
    protected ContentResolver contentResolver;

    /**
     * Receives the book-table writes that go with shelf inserts and deletes. insert(Book, Context)
     * builds a SqliteBookDao when this field is null.
     */
    @Inject
    BookDao bookDao;

    /* (non-Javadoc)
     * @see com.elnoren.other.dao.ShelfDao#isExist(int)
     */
    @Override
    public boolean isExist(int ssid) {
        // Returns true when the single-entry shelf URI yields a row; a null cursor gives false.
        boolean isExist = false;
        Uri uri = Uri.withAppendedPath(AccountConfig.shelfUri, String.valueOf(ssid));
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
        try {
            if (cursor.moveToNext())
                isExist = true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isExist;
    }
    /**
     * Same check as isExist(int), but takes the resolver from context when injection left it null,
     * and keeps it.
     */
    public boolean isExist(int ssid,Context context) {
        boolean isExist = false;
        Uri uri = Uri.withAppendedPath(AccountConfig.shelfUri, String.valueOf(ssid));
        if(contentResolver==null){
        contentResolver=context.getContentResolver();
        }
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
        try {
            if (cursor.moveToNext())
                isExist = true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isExist;
    }
    /* (non-Javadoc)
     * @see com.elnoren.other.dao.ShelfDao#insert(com.elnoren.other.document.Book)
     */
    @Override
    public boolean insert(Book book) {
        // Writes the book row first if it is absent. Its result is ignored, so the shelf insert
        // still runs when the book row already exists.
        bookDao.insertIfNotExist(book);
        ContentValues values = new ContentValues();
        values.put("classify", book.classify);
        // _id is the ssid, which ties the shelf row to the book row with the same ssid.
        values.put("_id", book.ssid);
        values.put("completed", book.completed);
        values.put("bookProtocol", book.bookProtocol);
        // One timestamp fills both columns, so a new entry has insertTime equal to updateTime.
        long current = System.currentTimeMillis();
        values.put("insertTime", current);
        values.put("updateTime", current);
        boolean operatResult = false;
        // Only IllegalArgumentException becomes false; other provider exceptions reach the caller.
        try {
            contentResolver.insert(AccountConfig.shelfTableUri, values);
            operatResult = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            operatResult = false;
        }

        return operatResult;
    }
    @Override
    public boolean insertShelfAddBook(Book book) {
        // Like insert, but uses the insertTime and updateTime carried by the book instead of the
        // current time.
        bookDao.insertIfNotExist(book);
        ContentValues values = new ContentValues();
        values.put("classify", book.classify);
        values.put("_id", book.ssid);
        values.put("completed", book.completed);
        values.put("bookProtocol", book.bookProtocol);
        values.put("insertTime", book.insertTime);
        values.put("updateTime", book.updateTime);
        boolean operatResult = false;
        try {
            contentResolver.insert(AccountConfig.shelfTableUri, values);
            operatResult = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            operatResult = false;
        }
        return operatResult;
    }
    /**
     * Delete all book in shelf.
     * 
     * @return true if delete! false just not find anything to delete.
     */
    public boolean deleteAllShelfBooks() {
        // Clears the whole book table first. Only the shelf deletion count decides the result.
        bookDao.deleteAllBooks();

        return contentResolver.delete(AccountConfig.shelfTableUri, null, null) > 0;
    }
    
    /* (non-Javadoc)
     * @see com.elnoren.other.dao.ShelfDao#delete(int)
     */
    @Override
    public boolean delete(int ssid) {
        // Removes the book row before the shelf row. The result reflects only the shelf delete.
        bookDao.delete(ssid);
        Uri uri = Uri.withAppendedPath(AccountConfig.shelfUri, String.valueOf(ssid));
        return contentResolver.delete(uri, null, null) > 0;
    }
    /**
     * Moves one entry to another category and stamps updateTime with the current time in
     * milliseconds.
     */
    public void updateClassify( int ssid, String classify ) {
        ContentValues values = new ContentValues();
        values.put( "classify", classify );
        long current = System.currentTimeMillis();
        values.put("updateTime", current);
        Uri uri = Uri.withAppendedPath( AccountConfig.shelfUri, String.valueOf(ssid) );
        contentResolver.update(uri, values, null, null);
    }
    //change the classify name
    /* (non-Javadoc)
     * @see com.elnoren.other.dao.ShelfDao#changeClassify(java.lang.String, java.lang.String)
     */
    @Override
    public void changeClassify( String oldClassify, String newClassify ) {
        // Renames a category on every shelf row with exactly the old name. The name is matched
        // through the selection argument, and all changed rows get one shared updateTime.
        ContentValues values = new ContentValues();
        values.put( "classify", newClassify );
        long current = System.currentTimeMillis();
        values.put("updateTime", current);
        contentResolver.update( AccountConfig.shelfTableUri, values, "classify=?", new String[] { oldClassify } );
    }

    /* (non-Javadoc)
     * @see com.elnoren.other.dao.ShelfDao#updateCompletedFlag(int)
     */
    @Override
    public void updateCompletedFlag(int ssid) {
        // Sets completed to 1 and leaves updateTime unchanged.
        ContentValues values = new ContentValues();
        values.put("completed", 1);
        Uri uri = Uri.withAppendedPath(AccountConfig.shelfUri, String.valueOf(ssid));
        contentResolver.update(uri, values, null, null);
    }
    /**
     * get books which are in the classify.
     * @param classify classify name.
     * @param mapper mapper type.
     * @return books list.
     */
    public List<Book> getBooksByClassify(String classify, CursorMapper<Book> mapper) {
        Uri uri = null;
        // The identity check picks plain shelf rows for the simple mapper and joined book rows
        // otherwise, which keeps the URI in step with the columns the mapper reads.
        if (mapper == BOOK_SIMPLE_INFO_MAPPER)
            uri = AccountConfig.shelfTableUri;
        else
            uri = AccountConfig.shelfInfoUri;

        // Rows come back in descending orderBy, so the entry with the highest order value comes
        // first.
        Cursor cursor = contentResolver.query(uri, null, "classify=?",
            new String[] { classify }, "orderBy desc");
        return query(cursor, mapper);
    }
    public List<Book> getBooksInClassifies(String[] classifies, CursorMapper<Book> mapper) {
        Uri uri = null;
        if (mapper == BOOK_SIMPLE_INFO_MAPPER)
            uri = AccountConfig.shelfTableUri;
        else
            uri = AccountConfig.shelfInfoUri;

        // Builds one ? per category so the names stay out of the SQL text. For example, three
        // names give classify in (?,?,?), with the array bound as the arguments.
        String[] placeholders = new String[classifies.length];
        Arrays.fill( placeholders, "?" );
        Cursor cursor = contentResolver.query( uri, null, "classify in (" + StringUtils.join( placeholders, "," ) + ")",
            classifies, "orderBy desc" );
        return query( cursor, mapper );
    }

    /**
     * Get book with ssid.
     * 
     * @param ssid
     *        ssid
     * @param mapper
     *        object mapper. all info or simple info.
     * @return a Book object
     */
    @Override
    public boolean setClassify(String classify, int ssid) {
        // Returns true whenever updateClassify returns without throwing, since the update count is
        // not checked. Note that the two arguments are passed to updateClassify in reverse order.
        updateClassify(ssid, classify);
        return true;
    }

    @Override
    public Book getBook(int ssid, CursorMapper<Book> mapper) {
        return get(ssid, mapper);
    }

    /**
     * Uses the shelf URI for the simple mapper and the item URI for any other mapper, then lets
     * the inherited get map the cursor with that mapper.
     */
    public Book get(int ssid, CursorMapper<Book> mapper) {
        Uri uri = null;
        if (mapper == BOOK_SIMPLE_INFO_MAPPER)
            uri = Uri.withAppendedPath(AccountConfig.shelfUri, String.valueOf(ssid));
        else
            uri = Uri.withAppendedPath(AccountConfig.shelfItemUri, String.valueOf(ssid));
        Cursor cursor = contentResolver.query(uri, null, null, null, null);

        return get(cursor, mapper);
    }

    /* (non-Javadoc)
     * @see com.elnoren.other.dao.ShelfDao#getAllshelfbooks()
     */
	@Override
    public List<Book> getAllshelfbooks() {
        // Returns all entries with joined book details, in the provider's default order, since no
        // sort is given.
        Cursor cursor = contentResolver.query(AccountConfig.shelfInfoUri, null, null, null, null);
        return query(cursor, BOOK_INFO_MAPPER);
    }
    /**
     * Update the completed flag of a book on the shelf.
     * 
     * @param ssid
     * @param completed
     */
    @Override
    public void updateCompletedFlag(int ssid, int completed) {
        // Stores the given value as it is, whereas updateCompletedFlag(int) always writes 1.
        ContentValues values = new ContentValues();
        values.put("completed", completed);
        Uri uri = Uri.withAppendedPath(AccountConfig.shelfUri, String.valueOf(ssid));
        contentResolver.update(uri, values, null, null);
    }

    /**
     * Save the current time as the update time of the book.
     */
    @Override
    public void updateLastestTime(int ssid) {
        // Writes the current time in milliseconds as updateTime; no other column changes.
        String currentTime = Long.toString(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        values.put("updateTime", currentTime);
        Uri uri = Uri.withAppendedPath(AccountConfig.shelfUri, String.valueOf(ssid));
        contentResolver.update(uri, values, null, null);
    }

    /**
     * update order
     * 
     * @param ssid
     * @param order
     */
    public void updateOrder(int ssid, int order) {
        // Sets the sort key used by the descending orderBy queries and refreshes updateTime.
        ContentValues values = new ContentValues();
        values.put("orderBy", Integer.toString(order));
        long current = System.currentTimeMillis();
        values.put("updateTime", current);
        Uri uri = Uri.withAppendedPath(AccountConfig.shelfUri, String.valueOf(ssid));
        contentResolver.update(uri, values, null, null);
    }
	public boolean insert(Book book, Context context) {
		// Works before injection. The SqliteBookDao created here gets its resolver from the same
		// context inside insertIfNotExist(Book, Context).
		if(bookDao==null){
			bookDao =new SqliteBookDao();
		}
        // The book row is added first and its result is ignored, as in insert(Book).
        bookDao.insertIfNotExist(book,context);
        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
        }
        ContentValues values = new ContentValues();
        values.put("classify", book.classify);
        values.put("_id", book.ssid);
        values.put("completed", book.completed);
        values.put("bookProtocol", book.bookProtocol);
        long current = System.currentTimeMillis();
        values.put("insertTime", current);
        values.put("updateTime", current);
        boolean operatResult = false;
        try {
            contentResolver.insert(AccountConfig.shelfTableUri, values);
            operatResult = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            operatResult = false;
        }
		return operatResult;
	}
	/**
	 * Unlike delete(int), this removes only the shelf row and leaves the book row in place.
	 */
	public boolean delete(int ssid, Context context) {
        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
        }
        Uri uri = Uri.withAppendedPath(AccountConfig.shelfUri, String.valueOf(ssid));
        return contentResolver.delete(uri, null, null) > 0;
	}
    /* (non-Javadoc)
     * @see com.elnoren.other.dao.ShelfDao#updateBookProtocol(int, java.lang.String)
     */
    @Override
    public boolean updateBookProtocol(int ssid, String bookProtocol) {
        // True when at least one shelf row changed, so an ssid that is not on the shelf gives
        // false. updateTime is left alone.
        ContentValues values = new ContentValues();
        values.put("bookProtocol", bookProtocol);
        Uri uri = Uri.withAppendedPath(AccountConfig.shelfUri, String.valueOf(ssid));
        return contentResolver.update(uri, values, null, null) > 0;
    }

}
