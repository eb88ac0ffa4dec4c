package com.obneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.CloudSyncService;
import com.elnoren.other.document.Book;
import com.elnoren.util.UserDbHelper;
import com.obneren.Fixtures;
import com.obneren.ebook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The reader's cloud sync for a signed-in user, against the stand-in server's cloud store. */
@RunWith(RobolectricTestRunner.class)
public class ReaderCloudTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ReaderEx reader;

	@Before
	public void setUp() throws Exception {
		Fixtures.startServer();
		Fixtures.joinServices();
	}

	private static void signIn(String userId, String loginName) {
		RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit()
				.putString("userId", userId).putString("loginName", loginName).commit();
	}

	/** Empties the server's store of the book. */
	private static void emptyCloud(int ssid) throws Exception {
		File book = new File(Fixtures.DATA, "cloud/" + ssid);
		if (book.exists()) {
			try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(book.toPath())) {
				files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
	}

	private ReaderEx open(int ssid) throws Exception {
		File dir = new File("target/reader-test");
		dir.mkdirs();
		Book book = new Book();
		book.ssid = ssid;
		book.title = "Cloud";
		book.bookType = 2;
		book.completed = 1;
		book.bookPath = Fixtures.pdf(new File(dir, "cloud.pdf"), "one", "two", "three").getAbsolutePath();
		reader = Fixtures.openFromShelf(book);
		Fixtures.waitFor(() -> reader.readerView.getDisplayedView() != null);
		return reader;
	}

	private String label() {
		return ((TextView) reader.findViewById(R.id.read_page_tip)).getText().toString();
	}

	/** The next start of CloudSyncService, null when there is none. */
	private Intent nextSync() {
		Intent started;
		do {
			started = shadowOf(app).getNextStartedService();
		} while (started != null && !started.getComponent().getClassName().equals(CloudSyncService.class.getName()));
		return started;
	}

	/** Runs the sync the reader started (Robolectric does not), expecting the operation. */
	private void runService(int operation) throws Exception {
		Intent sync = nextSync();
		assertEquals(operation, sync.getIntExtra("operation", 0));
		Robolectric.buildIntentService(CloudSyncService.class, sync).create().handleIntent();
		Fixtures.waitFor(() -> true);
	}

	@Test
	public void bookmarksAndPositionClosedOnOneDeviceArriveOnAnother() throws Exception {
		signIn("1", "alice");
		emptyCloud(51);
		open(51);
		runService(1);
		reader.goToPage(3);
		Fixtures.waitFor(() -> label().equals("3/3"));
		reader.bookmarkDao.insertBookmark(51, "Cloud", 6, 2, "", "");
		new Instrumentation().callActivityOnDestroy(reader);
		runService(2);

		UserDbHelper.release();
		app.deleteDatabase(UserDbHelper.NAME);
		open(51);
		assertEquals("1/3", label());
		reader.findViewById(R.id.go_bookmarks_button).performClick();
		runService(1);
		assertEquals(1, ((ListView) reader.bookmarksWindow.getContentView().findViewById(R.id.bookmarkslist)).getCount());
		Fixtures.waitFor(() -> label().equals("3/3"));
	}

	@Test
	public void aGuestReaderStartsNoService() throws Exception {
		signIn("", "");
		open(52);
		new Instrumentation().callActivityOnDestroy(reader);
		assertNull(nextSync());
	}
}
