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
import android.widget.TextView;

import com.elnoren.download.client.PathServerRegistry;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.dao.ShelfDao;
import com.elnoren.other.dao.SqliteShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.util.BookUtil;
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
public class PathRequestTest {
	private ShelfDao shelfDao;
	private BookShelf shelf;

	@Before
	public void setUp() throws Exception {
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

	/** Chooses "resume download" on the book's tile. */
	private void resume() throws Exception {
		ViewGroup grid = shelf.booksGridView;
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		final BookView tile = (BookView) grid.getChildAt(0);
		shelf.onContextItemSelected(new RoboMenuItem(2) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return tile.getContextMenuInfo();
			}
		});
	}

	@Test
	public void bookProtocolResolvesAfterTheSessionIsRenewedAndTheBookDownloads() throws Exception {
		byte[] bytes = Fixtures.serveFile("books/51.pdf", 40000);
		shelfWith(51, "book://faust-51");
		ShadowLog.setLoggable("DownloadHttp", Log.DEBUG);
		resume();
		Fixtures.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Fixtures.waitFor(() -> ((SqliteShelfDao) shelfDao).get(51, SqliteShelfDao.BOOK_SIMPLE_INFO_MAPPER).completed == 1);

		PathRequest request = (PathRequest) PathServerRegistry.get("51");
		assertEquals("http://books.example/books/51.pdf", request.getBookUrl());
		assertEquals("BA-51", request.getBookAuth());
		assertEquals("SA-51", request.getServerAuth());
		assertTrue(AccountConfig.token != null);
		Book book = new Book();
		book.ssid = 51;
		book.bookType = 2;
		assertArrayEquals(bytes, Files.readAllBytes(BookUtil.getBookFile(book).toPath()));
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
		shadowOf(Looper.getMainLooper()).idle();
	}
}
