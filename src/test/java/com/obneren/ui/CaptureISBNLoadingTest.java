/*
 * Checks what CaptureISBNLoading does with the code in its CaptureIsbn extra. A catalogue code is
 * looked up on the server that Fixtures starts. After the confirm dialog, the book file and cover
 * are downloaded into folders named by the ssid, a shelf row is completed and a stats line is
 * logged. A code for a book already on the shelf, or one the server does not know, ends in a
 * toast, while an http or www address goes to the browser. setUp lists "FAUST-1" before every
 * test.
 */
package com.obneren.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.dao.BookDao;
import com.elnoren.other.dao.ShelfDao;
import com.elnoren.other.dao.SqliteBookDao;
import com.elnoren.other.dao.SqliteShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.util.HashUtils;
import com.obneren.Fixtures;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class CaptureISBNLoadingTest {
	private static final String COVER = "http://books.example/covers/faust.jpg";
	private static final String PATH = "http://books.example/books/faust.epub";
	private ShelfDao shelfDao;

	@Before
	public void setUp() throws Exception {
		Fixtures.startServer();
		Fixtures.joinServices();
		Fixtures.catalogue("FAUST-1", "Faust", COVER, PATH, 212);
		// Gets the ShelfDao from the app's RoboGuice injector, to read and seed shelf rows.
		shelfDao = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ShelfDao.class);
	}

	private static Activity load(String code) {
		return Robolectric.buildActivity(CaptureISBNLoading.class, new Intent().putExtra("CaptureIsbn", code))
				.setup().get();
	}

	/**
	 * Waits for a toast and expects its view to be a TextView itself. A toast built around another
	 * view fails here with a ClassCastException.
	 */
	private static String toastText() throws Exception {
		Fixtures.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void catalogueCodePutsTheBookAndItsCoverOnTheShelf() throws Exception {
		// Fixtures serves 50000 and 3000 bytes under these paths and returns them for the
		// byte-for-byte checks below.
		byte[] bytes = Fixtures.serveFile("books/faust.epub", 50000);
		byte[] cover = Fixtures.serveFile("covers/faust.jpg", 3000);
		// HashUtils.generateId over the cover and book URLs gives the same ssid the activity files
		// the book under.
		int ssid = HashUtils.generateId(COVER, PATH);
		File stats = new File(Fixtures.DATA, "stats.log");
		// Deleted so that the log checked at the end holds only this run's lines.
		stats.delete();
		Activity loading = load(Fixtures.borrowCode("FAUST-1"));

		Fixtures.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The row and the files are checked only once completed reaches 1.
		Fixtures.waitFor(() -> ((SqliteShelfDao) shelfDao).get(ssid, SqliteShelfDao.BOOK_INFO_MAPPER).completed == 1);

		Book row = ((SqliteShelfDao) shelfDao).get(ssid, SqliteShelfDao.BOOK_INFO_MAPPER);
		assertEquals("Faust", row.title);
		assertEquals(1, row.bookType);
		// The page count 212 given to catalogue ends up in the book table.
		assertEquals(212, RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(BookDao.class)
				.get(ssid, SqliteBookDao.BOOK_INFO_MAPPER).pageNum);
		// The book is saved as bookDir/<ssid>/<ssid>.epub.
		assertArrayEquals(bytes, Files.readAllBytes(new File(AccountConfig.bookDir, ssid + "/" + ssid + ".epub").toPath()));
		File coverFile = new File(AccountConfig.cacheDir, ssid + "/Cover.jpg");
		// The cover can arrive after the book is complete, so it gets its own wait.
		Fixtures.waitFor(() -> coverFile.exists());
		assertArrayEquals(cover, Files.readAllBytes(coverFile.toPath()));
		assertTrue(loading.isFinishing());
		// The stats line must carry the code as bookNum. The info value is compared in its
		// percent-encoded form.
		Fixtures.waitFor(() -> stats.exists() && new String(Files.readAllBytes(stats.toPath()), "UTF-8")
				.contains("funName=scanningBook&info=%E6%89%AB%E6%8F%8F%E5%9B%BE%E4%B9%A6&bookNum=B-FAUST-1"));
	}

	@Test
	public void codeAlreadyOnTheShelfSaysSo() throws Exception {
		Book book = new Book();
		// This row has the same ssid as the catalogue book, so the activity finds the book already
		// shelved and shows the toast instead.
		book.ssid = HashUtils.generateId(COVER, PATH);
		book.title = "Faust";
		shelfDao.insert(book);
		load(Fixtures.borrowCode("FAUST-1"));
		assertEquals("该书已添加到书架", toastText());
	}

	@Test
	public void unknownCodeShowsTheServersMessage() throws Exception {
		Activity loading = load(Fixtures.borrowCode("NOPE-9"));
		// The server's message for an unknown code names the code, so the toast contains "NOPE-9".
		assertTrue(toastText().contains("NOPE-9"));
		assertTrue(loading.isFinishing());
	}

	@Test
	public void urlCodeOpensTheBrowser() throws Exception {
		Activity loading = load("http://books.example/about.html");
		// The activity finishes after starting the browser, and the started intent is read from
		// its shadow.
		Fixtures.waitFor(() -> loading.isFinishing());
		Intent browser = shadowOf(loading).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://books.example/about.html", browser.getDataString());
	}

	@Test
	public void wwwCodeOpensTheBrowserOverHttp() throws Exception {
		Activity loading = load("www.books.example/about.html");
		Fixtures.waitFor(() -> loading.isFinishing());
		assertEquals("http://www.books.example/about.html", shadowOf(loading).getNextStartedActivity().getDataString());
	}
}
