package com.elnoren.bookshelf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.download.DownloadManager;
import com.elnoren.download.client.PathServerRegistry;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.dao.ShelfDao;
import com.elnoren.other.dao.SqliteShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.util.BookUtils;
import com.obneren.Fixtures;
import com.obneren.ebook.R;
import com.obneren.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class ShelfDownloadTest {
	private ShelfDao shelfDao;
	private BookShelf shelf;

	@Before
	public void setUp() throws Exception {
		// The dialog record is static, so it is cleared here so that waiting for a dialog cannot
		// match one left by an earlier test.
		ShadowAlertDialog.reset();
		Fixtures.startServer();
		Fixtures.joinServices();
		Fixtures.appendData("paths.tsv", "book://faust-51", "http://books.example/books/51.pdf", "51", "BA-51",
				"SA-51", "KEY", "RND", "CT");
		shelfDao = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ShelfDao.class);
		AccountConfig.token = null;
	}

	private void shelfWith(int ssid, String protocol) {
		Book book = new Book();
		book.ssid = ssid;
		book.title = "Book " + ssid;
		book.bookType = 2;
		book.completed = 2;
		book.bookProtocol = protocol;
		shelfDao.insert(book);
		shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private BookView tile() {
		ViewGroup grid = shelf.booksGridView;
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		// Only one book is inserted, so the grid's first child is its tile.
		return (BookView) grid.getChildAt(0);
	}

	/** Chooses an item of the book tile's context menu. */
	private void menu(int item) {
		final BookView tile = tile();
		shelf.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return tile.getContextMenuInfo();
			}
		});
	}

	private void resume() {
		// Item 2 starts or resumes the download; the helper is named for the resume because books
		// start in state 2.
		menu(2);
	}

	private static void answerYes() throws Exception {
		// The question dialog appears asynchronously, so the helper polls for it before clicking.
		Fixtures.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private int completed(int ssid) {
		return ((SqliteShelfDao) shelfDao).get(ssid, SqliteShelfDao.BOOK_SIMPLE_INFO_MAPPER).completed;
	}

	@Test
	public void downloadFromTheShelfShowsProgressOnItsTileAndEndsDone() throws Exception {
		byte[] bytes = Fixtures.serveFile("books/61.pdf", 60000);
		shelfWith(61, "http://books.example/books/61.pdf");
		resume();
		answerYes();
		Fixtures.waitFor(() -> completed(61) == 1);
		ProgressBar progress = (ProgressBar) tile().findViewById(R.id.bookProgress);
		assertEquals(100, progress.getProgress());
		assertEquals(View.GONE, progress.getVisibility());
		assertArrayEquals(bytes, Files.readAllBytes(BookUtils.getBookFile(tile().getBook()).toPath()));
	}

	@Test
	public void pauseThenResumeEndsWithTheWholeFile() throws Exception {
		byte[] bytes = Fixtures.serveFile("books/62.pdf", 70000);
		shelfWith(62, "http://books.example/books/62.pdf");
		resume();
		Fixtures.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Item 3 pauses while the question is still pending, and the row stays at 2. The test then
		// waits until the manager has no tasks, so the second start does not meet the old one.
		menu(3);
		assertEquals(2, completed(62));
		Fixtures.waitFor(() -> DownloadManager.getTaskCount() == 0);
		ShadowAlertDialog.reset();

		resume();
		// Restarting sets completed to 0 before the question is answered.
		assertEquals(0, completed(62));
		answerYes();
		Fixtures.waitFor(() -> completed(62) == 1);
		assertArrayEquals(bytes, Files.readAllBytes(BookUtils.getBookFile(tile().getBook()).toPath()));
	}

	@Test
	public void bookProtocolResolvesAfterTheSessionIsRenewedAndTheBookDownloads() throws Exception {
		byte[] bytes = Fixtures.serveFile("books/51.pdf", 40000);
		shelfWith(51, "book://faust-51");
		ShadowLog.setLoggable("DownloadHttp", Log.DEBUG);
		resume();
		answerYes();
		Fixtures.waitFor(() -> completed(51) == 1);

		PathRequest request = (PathRequest) PathServerRegistry.get("51");
		assertEquals("http://books.example/books/51.pdf", request.getBookUrl());
		assertEquals("BA-51", request.getBookAuth());
		assertEquals("SA-51", request.getServerAuth());
		assertTrue(AccountConfig.token != null);
		// A fresh Book with only ssid and bookType resolves to the same file, so those fields are
		// what the path is built from.
		Book book = new Book();
		book.ssid = 51;
		book.bookType = 2;
		assertArrayEquals(bytes, Files.readAllBytes(BookUtils.getBookFile(book).toPath()));
		// The first DownloadHttp debug entry is the request written as a curl line, and it carries
		// the BookAuth header from the table.
		String curl = ShadowLog.getLogsForTag("DownloadHttp").get(0).msg;
		assertTrue(curl, curl.contains("BookAuth: BA-51"));
	}

	@Test
	public void unknownBookShowsThePathServerError() throws Exception {
		shelfWith(52, "book://missing-52");
		resume();
		Fixtures.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(shelf.getString(R.string.pathserver_book_not_found_500),
				((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		// Runs the remaining posted work before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
