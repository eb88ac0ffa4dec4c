/*
 * Inserts two books through the injected ShelfDao and reads them back through SqliteShelfDao
 * mappers, BookDao and the ShelfContract content provider. It then changes completion flags and
 * deletes one book, checking that every one of these views agrees.
 */
package com.elnoren.other.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.elnoren.bookshelf.dao.ShelfContract;
import com.elnoren.other.document.Book;
import com.google.inject.Injector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class ShelfDaoTest {

	private Application app;
	private ShelfDao shelfDao;
	private BookDao bookDao;

	private static Book book(int ssid, String title, String classify) {
		Book book = new Book();
		book.ssid = ssid;
		book.title = title;
		book.author = "Author " + ssid;
		book.bookType = 2;
		book.classify = classify;
		book.bookProtocol = "http://books.example/" + ssid + ".pdf";
		return book;
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Injector injector = RoboGuice.getInjector(app);
		shelfDao = injector.getInstance(ShelfDao.class);
		bookDao = injector.getInstance(BookDao.class);
	}

	@Test
	public void storesListsUpdatesAndDeletesShelfBooks() {
		assertTrue(shelfDao.insert(book(11, "Faust", "c1")));
		assertTrue(shelfDao.insert(book(12, "Werther", null)));
		assertTrue(shelfDao.isExist(11));
		// BookDao sees a row inserted through ShelfDao, so both work on the same stored books.
		assertTrue(bookDao.exist(12));

		SqliteShelfDao sqlite = (SqliteShelfDao) shelfDao;
		// Only the book classified "c1" is returned. BOOK_INFO_MAPPER fills title, author and
		// bookType.
		List<Book> inC1 = sqlite.getBooksByClassify("c1", SqliteShelfDao.BOOK_INFO_MAPPER);
		assertEquals(1, inC1.size());
		assertEquals("Faust", inC1.get(0).title);
		assertEquals("Author 11", inC1.get(0).author);
		assertEquals(2, inC1.get(0).bookType);

		// The provider takes a title LIKE filter and an order on t_shelf.updateTime. Its _id
		// column holds the ssid, 12 here.
		Cursor byTitle = app.getContentResolver().query(ShelfContract.CONTENT_URI, null, "title like ?",
				new String[] { "%Werth%" }, "t_shelf.updateTime desc");
		assertEquals(1, byTitle.getCount());
		byTitle.moveToFirst();
		assertEquals(12, byTitle.getInt(byTitle.getColumnIndex("_id")));
		byTitle.close();

		// The one-argument form sets completed to 1; the two-argument form sets the value given.
		shelfDao.updateCompletedFlag(12);
		shelfDao.updateCompletedFlag(11, 2);
		assertEquals(1, sqlite.get(12, SqliteShelfDao.BOOK_SIMPLE_INFO_MAPPER).completed);
		assertEquals(2, sqlite.get(11, SqliteShelfDao.BOOK_INFO_MAPPER).completed);
		assertEquals(2, shelfDao.getAllshelfbooks().size());

		assertTrue(shelfDao.delete(11));
		assertFalse(shelfDao.isExist(11));
		// Deleting through ShelfDao also removes the book from BookDao's view, and the mapper get
		// returns null.
		assertFalse(bookDao.exist(11));
		assertNull(sqlite.get(11, SqliteShelfDao.BOOK_INFO_MAPPER));
		assertEquals(1, shelfDao.getAllshelfbooks().size());
	}
}
