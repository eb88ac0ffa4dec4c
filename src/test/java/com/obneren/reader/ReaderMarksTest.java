/*
 * Drives ReaderEx on a PDF opened from the shelf and checks bookmarks, the page a book reopens on,
 * outline navigation, and cloud sync of notes, bookmarks and position. Each test calls open first,
 * then acts through the reader's buttons and popup windows and reads the page label
 * ("current/total") to know where it is. Syncs run only when runSync takes the next
 * CloudSyncService start and runs it by hand, so each runSync must name the operation the reader
 * started next. Tests that use an account call signIn before open.
 */
package com.obneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.CloudSyncService;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.util.UserDbHelper;
import com.obneren.Fixtures;
import com.obneren.ebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Bookmarks, the reading position, the outline and a signed-in user's cloud sync (against the
 * stand-in server's cloud store), in a PDF opened from the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderMarksTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by open and used by every helper, so no helper works before open.
	 */
	private ReaderEx reader;

	/**
	 * Starts the server and opens a fresh ReaderEx for the ssid through Fixtures, which gets the
	 * strings "one", "two" and "three"; the tests then expect three pages. It waits until
	 * readerView shows a page, since goTo and the windows need one. Opening the same ssid again
	 * reopens the same book, which the position and sync tests rely on.
	 */
	private ReaderEx open(int ssid) throws Exception {
		Fixtures.startServer();
		reader = Fixtures.openPdfFromShelf(ssid, "one", "two", "three");
		Fixtures.waitFor(() -> reader.readerView.getDisplayedView() != null);
		return reader;
	}

	/**
	 * Runs onDestroy through Instrumentation. The tests rely on this to keep the page for the next
	 * open and, for a signed-in user, to start a sync with operation 2.
	 */
	private void close() {
		new Instrumentation().callActivityOnDestroy(reader);
	}

	/**
	 * The label reads "page/total" with 1-based pages, e.g. "2/3" on the second of three pages.
	 */
	private String label() {
		return ((TextView) reader.findViewById(R.id.read_page_tip)).getText().toString();
	}

	/**
	 * Asks for a 1-based page and waits until the label shows it, so later steps see the new page.
	 * readerView counts from 0, so page 3 is index 2.
	 */
	private void goTo(int pageNo) throws Exception {
		reader.goToPage(pageNo);
		Fixtures.waitFor(() -> label().equals(pageNo + "/3"));
	}

	/**
	 * Looks a view up in the bookmark popup, so it works only after the bookmarks button has
	 * opened bookmarksWindow.
	 */
	private View window(int id) {
		return reader.bookmarksWindow.getContentView().findViewById(id);
	}

	private ListView list() {
		return (ListView) window(R.id.bookmarkslist);
	}

	/**
	 * List rows are Maps. String.valueOf gives "null" rather than failing when a row has no title.
	 */
	private String title(int position) {
		return String.valueOf(((Map<?, ?>) list().getItemAtPosition(position)).get("title"));
	}

	/**
	 * Opens the add form, fills in title and remark and confirms. A refused bookmark shows a toast
	 * instead of adding a row.
	 */
	private void add(String title, String remark) {
		window(R.id.addbookmark).performClick();
		((EditText) window(R.id.edtBookmarktitle)).setText(title);
		((EditText) window(R.id.edtBookmarkremark)).setText(remark);
		window(R.id.btnOk).performClick();
	}

	/**
	 * commit writes synchronously, so the reader opened next sees this account. An empty userId is
	 * the guest case in aGuestReaderStartsNoSync.
	 */
	private void signIn(String userId, String loginName) {
		app.getSharedPreferences("account", 0).edit().putString("userId", userId)
				.putString("loginName", loginName).commit();
	}

	/** The next start of CloudSyncService, null when there is none. */
	private Intent nextSync() {
		Intent started;
		// Takes started services in order and drops any that are not CloudSyncService, so later
		// calls no longer see them. The loop ends at null when none are left.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (started != null && !started.getComponent().getClassName().equals(CloudSyncService.class.getName()));
		return started;
	}

	/** Runs the sync the reader started (Robolectric does not), expecting the operation. */
	private void runSync(int operation) throws Exception {
		// With no sync started this throws a NullPointerException. A missing operation extra reads
		// as 0 and fails the assert.
		Intent sync = nextSync();
		assertEquals(operation, sync.getIntExtra("operation", 0));
		// Calls the service's onHandleIntent on this thread, so its work is done before the test
		// goes on.
		Robolectric.buildIntentService(CloudSyncService.class, sync).create().handleIntent();
		Fixtures.waitFor(() -> true);
	}

	@Test
	public void bookmarksAreAddedUsedAndDeleted() throws Exception {
		open(41);
		goTo(2);
		reader.findViewById(R.id.go_bookmarks_button).performClick();
		// This bookmark on page 2 becomes row 0.
		add("Start", "the second page");
		goTo(3);
		// An empty title is stored under a title taken from the page, "Text page 3", as checked
		// below.
		add("", "");
		// A second bookmark on page 3 named "Start" is refused with the bookmark_exist toast, so
		// the list keeps two rows.
		add("Start", "again");
		assertEquals(reader.getString(R.string.bookmark_exist), ShadowToast.getTextOfLatestToast());
		window(R.id.bookmark_win_back).performClick();

		reader.findViewById(R.id.go_bookmarks_button).performClick();
		assertEquals(2, list().getCount());
		assertEquals("Text page 3", title(1));
		// Clicking row 0 closes the window and goes to that bookmark's page, 2.
		list().performItemClick(null, 0, 0);
		assertFalse(reader.bookmarksWindow.isShowing());
		Fixtures.waitFor(() -> label().equals("2/3"));

		reader.findViewById(R.id.go_bookmarks_button).performClick();
		// In edit mode a row click opens a dialog. Its item 1 deletes the row, leaving the page-3
		// bookmark as row 0.
		window(R.id.editbookmark).performClick();
		list().performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals(1, list().getCount());
		assertEquals("Text page 3", title(0));
	}

	@Test
	public void aPdfClosedOnPage3OpensThere() throws Exception {
		open(42);
		goTo(3);
		// After closing on page 3, reopening the same ssid must land there: the label says 3/3 and
		// readerView's 0-based index is 2.
		close();
		open(42);
		Fixtures.waitFor(() -> label().equals("3/3"));
		assertEquals(2, reader.readerView.getDisplayedViewIndex());
	}

	@Test
	public void theOutlineListsItsEntriesAndGoesToTheChosenPage() throws Exception {
		open(43);
		reader.findViewById(R.id.go_category_button).performClick();
		ListView outline = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_read_catalog);
		// Entries are indented by level, four spaces per level: "Page 1" has none, "3.2" four and
		// "1.1.1" eight. Item 8 leads to page 3.
		assertEquals(12, outline.getCount());
		assertEquals("Page 1", outline.getItemAtPosition(0));
		assertEquals("        1.1.1", outline.getItemAtPosition(2));
		assertEquals("    3.2", outline.getItemAtPosition(11));
		outline.performItemClick(null, 8, 8);
		Fixtures.waitFor(() -> label().equals("3/3"));
	}

	/** Empties a folder of the app or of the server. */
	private static void delete(File folder) throws Exception {
		// A missing folder is left alone. Reverse order puts every path after everything beneath
		// it, so each folder is already empty when deleted. The walk includes the folder itself,
		// so the folder is removed as well.
		if (folder.exists()) {
			try (Stream<Path> files = Files.walk(folder.toPath())) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	/** A user's PDF note file with a highlight of "two" on page 2. */
	private static void writeNote(String user, int ssid) throws Exception {
		// The path is ROOT_PATH/<user>/note/<ssid>_txt.ann. mkdirs recreates the user folder,
		// which the cross-device test deletes.
		File notes = new File(AccountConfig.ROOT_PATH, user + "/note/" + ssid + "_txt.ann");
		notes.getParentFile().mkdirs();
		Files.write(notes.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Notation><Page PageNum=\"2\""
				+ " Type=\"6\" Height=\"400\"><HighLight NoteType=\"1\" TipTxt=\"two\"/></Page></Notation>").getBytes("UTF-8"));
	}

	/**
	 * Returns whichever dialog is latest, which the callers take to be the note list the button
	 * just opened.
	 */
	private AlertDialog noteList() {
		reader.findViewById(R.id.go_note_list_button).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void notesBookmarksAndPositionClosedOnOneDeviceArriveOnAnother() throws Exception {
		signIn("1", "alice");
		// Clears what earlier runs left in this book's cloud folder under Fixtures.DATA, so the
		// later download can only bring what this test uploaded.
		delete(new File(Fixtures.DATA, "cloud/51"));
		open(51);
		runSync(1);
		// The note is written after the first sync, while the book is open, and is expected back
		// after the closing sync.
		writeNote("alice", 51);
		goTo(3);
		// The bookmark goes straight in through the DAO, not through the bookmark window.
		reader.bookmarkDao.insertBookmark(51, "Cloud", 6, 2, "", "");
		close();
		runSync(2);

		// Releases the helper before deleting its database, then removes the user's local files.
		// After this only the cloud can bring the data back, as on a second device.
		UserDbHelper.release();
		app.deleteDatabase(UserDbHelper.NAME);
		delete(new File(AccountConfig.ROOT_PATH, "alice"));
		open(51);
		// Checked before any sync runs: with nothing local left, the reader starts on page 1.
		assertEquals("1/3", label());
		// The window is opened before the sync, and its count of 1 is read after the sync has run.
		reader.findViewById(R.id.go_bookmarks_button).performClick();
		runSync(1);
		assertEquals(1, list().getCount());
		Fixtures.waitFor(() -> label().equals("3/3"));
		// One page with notes: page 2, holding the highlight that writeNote wrote.
		assertEquals(1, reader.pdfNotes.getPageInfos().size());
	}

	@Test
	public void sharedNotesReachAnotherUserThroughTheNoteListUntilSharingIsOff() throws Exception {
		signIn("1", "alice");
		delete(new File(Fixtures.DATA, "cloud/53"));
		// Here the note exists before the book is opened.
		writeNote("alice", 53);
		open(53);
		runSync(1);
		// Opening the note list starts syncs with operations 7 and then 4; each runSync asserts
		// that order.
		CheckBox share = (CheckBox) noteList().findViewById(R.id.cbShareMyNote);
		runSync(7);
		runSync(4);
		// Checking the box starts a sync with operation 5.
		share.performClick();
		runSync(5);
		close();
		runSync(2);

		// A second user opens the same book.
		signIn("2", "bob");
		open(53);
		runSync(1);
		ListView users = (ListView) noteList().findViewById(R.id.note_list_lv_users);
		runSync(7);
		runSync(4);
		// Rows read "<userId>_<loginName>", so user 1 appears as "1_alice".
		assertEquals("1_alice", users.getItemAtPosition(0));
		users.performItemClick(null, 0, 0);
		// Choosing that user starts operation 6 and opens a dialog of the user's notes as "<page>:
		// <text>". writeNote's highlight shows as "2: two", and clicking it goes to page 2.
		runSync(6);
		AlertDialog shared = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2: two", shared.getListView().getItemAtPosition(0));
		shared.getListView().performItemClick(null, 0, 0);
		Fixtures.waitFor(() -> label().equals("2/3"));
		close();
		runSync(2);

		signIn("1", "alice");
		open(53);
		runSync(1);
		share = (CheckBox) noteList().findViewById(R.id.cbShareMyNote);
		runSync(7);
		runSync(4);
		// The box comes back checked after the syncs, from the sharing user 1 turned on earlier.
		assertTrue(share.isChecked());
		share.performClick();
		runSync(5);
		users = (ListView) noteList().findViewById(R.id.note_list_lv_users);
		runSync(7);
		runSync(4);
		// With sharing turned off, the user list is empty.
		assertEquals(0, users.getCount());
	}

	@Test
	public void aGuestReaderStartsNoSync() throws Exception {
		// An empty userId: neither open nor close may start CloudSyncService, so nextSync skips
		// any other services and returns null.
		signIn("", "");
		open(52);
		close();
		assertNull(nextSync());
	}
}
