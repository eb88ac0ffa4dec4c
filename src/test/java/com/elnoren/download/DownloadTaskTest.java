/*
 * Runs DownloadServiceClient against the Fixtures server once it is bound to its service. A book
 * download asks a mobile-data question that the test answers, then counts as done when the shelf
 * row's completed flag becomes 1; 2 follows a pause or an error. The tests also cover the resume
 * index dl.index, the Range request after a pause, the failure notification, the cover download
 * broadcast, and the rewriting of a hand-built index.
 */
package com.elnoren.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.elnoren.download.client.DownloadServiceClient;
import com.elnoren.download.config.DownloadConstants;
import com.elnoren.download.storage.DownloadIndex;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.dao.ShelfDao;
import com.elnoren.other.dao.SqliteShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.util.BookUtils;
import com.obneren.Fixtures;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
	private Application app;
	private ShelfDao shelfDao;
	private DownloadServiceClient client;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shelfDao = RoboGuice.getInjector(app).getInstance(ShelfDao.class);
		Fixtures.startServer();
		Fixtures.joinServices();
		client = new DownloadServiceClient();
		client.bind(app);
		// Binding is asynchronous, so calls wait for isBound first.
		Fixtures.waitFor(() -> client.isBound());
	}

	private static Book book(int ssid) {
		Book book = new Book();
		book.ssid = ssid;
		book.title = "Book " + ssid;
		book.bookType = 2;
		// pdzUrl and bookProtocol hold the same URL; the pause test compares the index's URL with
		// pdzUrl.
		book.pdzUrl = book.bookProtocol = "http://books.example/books/" + ssid + ".pdf";
		return book;
	}

	private int completed(int ssid) {
		Book row = ((SqliteShelfDao) shelfDao).get(ssid, SqliteShelfDao.BOOK_SIMPLE_INFO_MAPPER);
		// Gives -1 when the row is missing, so "no row" is never mistaken for a real state.
		return row == null ? -1 : row.completed;
	}

	/** Answers the mobile-data question that the shelf listener asks. */
	private static void answer(int button) throws Exception {
		// Waits until the dialog is showing and not merely created, since its buttons are clicked
		// next.
		Fixtures.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	@Test
	public void bookFileDownloadsIntoTheBookFolderAndTheRowIsDone() throws Exception {
		byte[] bytes = Fixtures.serveFile("books/31.pdf", 200000);
		Book book = book(31);
		client.startDownload(book, shelfDao, null);
		answer(AlertDialog.BUTTON_POSITIVE);
		Fixtures.waitFor(() -> completed(31) == 1);

		File file = BookUtils.getBookFile(book);
		// The book lands at bookDir/<ssid>/<ssid>.pdf, so 31 gives 31/31.pdf.
		assertEquals(new File(AccountConfig.bookDir, "31/31.pdf"), file);
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
		assertEquals(0, DownloadManager.getTaskCount());
		// After completion no task remains and the index under CACHE_DIR/31 is gone.
		assertFalse(new File(AccountConfig.CACHE_DIR, "31/dl.index").exists());
	}

	@Test
	public void pausedDownloadResumesWithRangeToTheSameBytes() throws Exception {
		byte[] bytes = Fixtures.serveFile("books/32.pdf", 300000);
		Book book = book(32);
		client.startDownload(book, shelfDao, null);
		Fixtures.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The pause comes while the question is still pending. The wait needs both the flag at 2
		// and an empty task list.
		client.pauseTask("32");
		Fixtures.waitFor(() -> completed(32) == 2 && DownloadManager.getTaskCount() == 0);
		DownloadIndex index = DownloadIndex.open(AccountConfig.CACHE_DIR, 32, false);
		assertEquals(book.pdzUrl, index.getUrl());

		// the bytes that came before the pause
		File temp = new File(AccountConfig.CACHE_DIR, "32/dl.temp");
		// The first 120000 of the 300000 bytes are put in dl.temp as if already fetched. The
		// resumed request then asks for Range bytes=120000-, and the finished file matches all the
		// bytes.
		Files.write(temp.toPath(), Arrays.copyOf(bytes, 120000));
		ShadowLog.setLoggable("DownloadHttp", Log.DEBUG);
		ShadowAlertDialog.reset();
		client.startDownload(book, shelfDao, null);
		answer(AlertDialog.BUTTON_POSITIVE);
		Fixtures.waitFor(() -> completed(32) == 1);

		assertArrayEquals(bytes, Files.readAllBytes(BookUtils.getBookFile(book).toPath()));
		assertFalse(temp.exists());
		List<ShadowLog.LogItem> requests = ShadowLog.getLogsForTag("DownloadHttp");
		assertTrue(requests.get(requests.size() - 1).msg.contains("Range: bytes=120000-"));
	}

	@Test
	public void aSegmentedIndexKeepsEverySegmentWhenItsProgressIsSaved() throws Exception {
		File file = new File(AccountConfig.CACHE_DIR, "35/dl.index");
		file.getParentFile().mkdirs();
		// Hand-writes an index: a long, the int 300 and the int 2, then at offset 0x100 the URL
		// and target path as writeUTF strings, then four ints.
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.writeLong(0);
			out.writeInt(300);
			out.writeInt(2);
			out.seek(0x100);
			out.writeUTF("http://books.example/books/35.pdf");
			out.writeUTF(file.getParent() + "/35.pdf");
			for (int value : new int[] { 0, 100, 200, 100 }) {
				out.writeInt(value);
			}
		}
		DownloadIndex index = DownloadIndex.open(AccountConfig.CACHE_DIR, 35, true);
		// saveProgress(350) overwrites the int right after the leading long (300 to 350) and
		// leaves the trailing ints in place.
		index.saveProgress(350);
		index.close(false);
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.readLong();
			assertEquals(350, in.readInt());
			// length - 8 reaches the last two ints, which must still read 200 and 100 after the
			// save.
			in.seek(in.length() - 8);
			assertEquals(200, in.readInt());
			assertEquals(100, in.readInt());
		}
	}

	@Test
	public void missingFileEndsAsAnErrorNotDone() throws Exception {
		// Nothing is served for book 33, so the row ends at 2 and not 1. No book file exists, and
		// a notification is posted under id 33.
		Book book = book(33);
		client.startDownload(book, shelfDao, null);
		Fixtures.waitFor(() -> completed(33) == 2);
		assertFalse(BookUtils.getBookFile(book).exists());
		assertNotNull(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(33));
	}

	@Test
	public void coverLandsAsCoverJpgAndTheBroadcastIsSent() throws Exception {
		byte[] bytes = Fixtures.serveFile("covers/34.jpg", 5000);
		File cover = new File(AccountConfig.cacheDir, "34/Cover.jpg");
		// The string id "34" comes back in the broadcast as the int extra id 34, and the file is
		// written to the path given.
		client.startUrlDownload(app, "34", "http://books.example/covers/34.jpg", cover.getPath());
		Fixtures.waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());

		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(DownloadConstants.COVER_FINISHED_ACTION, broadcast.getAction());
		assertEquals(34, broadcast.getIntExtra("id", 0));
		assertArrayEquals(bytes, Files.readAllBytes(cover.toPath()));
	}
}
