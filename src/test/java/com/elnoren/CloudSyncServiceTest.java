/*
 * Drives CloudSyncService through Robolectric with intents like the reader's and checks the
 * results in the server's cloud store under Fixtures.DATA, the local files, the user database and
 * the CLOUD_NOTIFY broadcasts. The helpers build a sync intent per user, book and operation,
 * collect notices, read revisions from the cloud log tables and write or remove files. Tests cover
 * an upload followed by a restore on an empty device, skipped re-uploads, note sharing between two
 * users, a broken bookmark download, locale-independent URLs, guests and an unreachable server.
 */
package com.elnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.elnoren.bookmark.BookmarkDao;
import com.elnoren.cloud.ApiUrlBuilder;
import com.elnoren.util.CloudHttpClient;
import com.elnoren.util.UserDbHelper;
import com.obneren.Fixtures;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** CloudSyncService started as the reader starts it, against the stand-in server's cloud store. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncServiceTest {
	private static final String ALICE = "1_alice";
	private static final String BOB = "2_bob";
	private final Application app = RuntimeEnvironment.getApplication();
	private final BookmarkDao dao = new BookmarkDao(app);

	@Before
	public void setUp() throws Exception {
		Fixtures.startServer();
		// Clears the server's cloud store so uploads from an earlier test cannot turn up in this
		// one.
		delete(new File(Fixtures.DATA, "cloud"));
	}

	private Intent sync(String user, String ssid, int bookType, int operation) {
		// A null user also nulls the server extra, giving the guest case; root(null) then resolves
		// to Users/null because string concatenation writes null as that text.
		return new Intent(app, CloudSyncService.class).putExtra("extra_read", true)
				.putExtra("extra_cloud_svr", user == null ? null : "http://cloud.example/reader_cloud")
				.putExtra("extra_user_name", user).putExtra("ssid", ssid).putExtra("book_type", bookType)
				.putExtra("user_root_dir", root(user).getPath()).putExtra("operation", operation);
	}

	private File root(String user) {
		return new File(app.getFilesDir(), "Users/" + user);
	}

	private static void run(Intent intent) {
		Robolectric.buildIntentService(CloudSyncService.class, intent).create().handleIntent();
	}

	private List<Intent> notices() {
		List<Intent> notices = new ArrayList<Intent>();
		// The shadow keeps every broadcast sent so far across runs, so callers take the last
		// notice or clear the list before a step they check.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("android.intent.action.CLOUD_NOTIFY".equals(intent.getAction())) {
				notices.add(intent);
			}
		}
		return notices;
	}

	private Intent lastNotice() {
		List<Intent> notices = notices();
		return notices.get(notices.size() - 1);
	}

	private static long revision(String table, String ssid) {
		// Reads through the shared UserDbHelper instance; longForQuery throws when no row matches,
		// so this is only called for ssids that already have a log row.
		return DatabaseUtils.longForQuery(UserDbHelper.getUserDBInstance(),
				"SELECT revision FROM " + table + " WHERE ssid=?", new String[] { ssid });
	}

	private static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void delete(File file) {
		// listFiles gives null for plain files and missing paths, so the recursion stops there and
		// a missing directory is no error.
		File[] children = file.listFiles();
		for (File child : children == null ? new File[0] : children) {
			delete(child);
		}
		file.delete();
	}

	@Test
	public void notesAndBookmarksUploadedOnClosingArriveWhenTheBookOpensOnAnotherDevice() throws Exception {
		File ann = write(new File(root(ALICE), "note/100.ann"), "original notes");
		File txt = write(new File(root(ALICE), "note/100_txt.ann"), "<notes/>");
		dao.insertBookmark(100, "Chapter 2", 6, 30, "", "a remark");
		dao.saveReadingState(100, 6, 41, 18, "serif", "");
		run(sync(ALICE, "100", 100, 2).putExtra("up_note", 1).putExtra("up_bookmark", 1));

		// Releasing the helper before deleting the database and files leaves nothing local, as on
		// another device, so whatever the next run finds must come from the cloud.
		UserDbHelper.release();
		app.deleteDatabase(UserDbHelper.NAME);
		delete(app.getFilesDir());
		run(sync(ALICE, "100", 100, 1));
		assertEquals("original notes", read(ann));
		assertEquals("<notes/>", read(txt));
		// The first notice names both note files, the _txt one as note_file and the plain one as
		// note_ex_file; the second carries type 1.
		Intent notes = notices().get(0);
		assertEquals(txt.getAbsolutePath(), notes.getStringExtra("note_file"));
		assertEquals(ann.getAbsolutePath(), notes.getStringExtra("note_ex_file"));
		assertEquals(1, notices().get(1).getIntExtra("cloud_notify_type", 0));
		assertTrue(dao.hasBookmarkTitle(100, "Chapter 2"));
		// 41 is the pageNo passed to saveReadingState before the upload, so the reading state came
		// back from the cloud too.
		assertEquals(41, dao.getReadingState(100).get("pageNo"));
	}

	@Test
	public void anUnchangedNoteOrBookmarkListIsNotUploadedAgain() throws Exception {
		File note = write(new File(root(ALICE), "note/101.ann"), "first");
		dao.insertBookmark(101, "Start", 1, 1, "", null);
		Intent close = sync(ALICE, "101", 101, 2).putExtra("up_note", 1).putExtra("up_bookmark", 1);
		run(close);
		// Running the same intent again with nothing changed must leave both revisions at 1, so an
		// unchanged upload is skipped.
		run(close);
		assertEquals(1, revision("note_cloud_log", "101"));
		assertEquals(1, revision("book_mark_cloud_log", "101"));
		write(note, "second");
		run(close);
		// Only the changed note rises to revision 2; the bookmark list, still untouched, stays at
		// 1.
		assertEquals(2, revision("note_cloud_log", "101"));
		assertEquals(1, revision("book_mark_cloud_log", "101"));
	}

	@Test
	public void sharedNotesAreListedAndDownloadedByAnotherUserUntilSharingIsOff() throws Exception {
		write(new File(root(ALICE), "note/102.ann"), "alice's notes");
		run(sync(ALICE, "102", 101, 3).putExtra("up_note", 1));
		run(sync(ALICE, "102", 101, 5).putExtra("share", 1));
		assertEquals(3, lastNotice().getIntExtra("cloud_notify_type", 0));
		run(sync(ALICE, "102", 101, 7));
		assertEquals(1, lastNotice().getIntExtra("share_status", 0));

		run(sync(BOB, "102", 101, 4));
		// Bob's list shows the user who shares notes for this ssid, and the friend download saves
		// them as ssid_user.ann under share_dir.
		assertEquals("[\"1_alice\"]", lastNotice().getStringExtra("share_list"));
		File shareDir = new File(root(BOB), "share");
		Intent friend = sync(BOB, "102", 101, 6).putExtra("share_dir", shareDir.getPath())
				.putExtra("query_user_name", ALICE);
		run(friend);
		File shared = new File(shareDir, "102_1_alice.ann");
		assertEquals("alice's notes", read(shared));
		assertEquals(shared.getPath(), lastNotice().getStringExtra("note_file"));

		run(sync(ALICE, "102", 101, 5).putExtra("share", 0));
		// Old notices are cleared and the shared file removed so that, once sharing is off, any
		// new notice or a recreated file would show up.
		shadowOf(app).clearBroadcastIntents();
		shared.delete();
		run(sync(BOB, "102", 101, 4));
		run(friend);
		assertTrue(notices().isEmpty());
		assertFalse(shared.exists());
	}

	@Test
	public void downloadedBookmarksWithABrokenEntryKeepTheLocalOnesAndTheirRevision() throws Exception {
		File store = new File(Fixtures.DATA, "cloud/105/" + ALICE);
		// The second bookmark has only bmtype, so parsing the downloaded list fails partway
		// through, against a cloud revision of 3.
		write(new File(store, "bookmarks"), "[{\"bmtype\":1,\"title\":\"Cloud\",\"page_type\":1,\"page_no\":2,"
				+ "\"remark\":\"\",\"font_type\":\"serif\",\"font_no\":18},{\"bmtype\":1}]");
		write(new File(store, "bookmarks.rev"), "3");
		dao.insertBookmark(105, "Mine", 1, 1, "", null);
		run(sync(ALICE, "105", 101, 1));
		assertTrue(dao.hasBookmarkTitle(105, "Mine"));
		assertFalse(dao.hasBookmarkTitle(105, "Cloud"));
		// No log row for 105 means the failed download did not record revision 3, so the next sync
		// does not treat the cloud list as already merged.
		assertEquals(0, DatabaseUtils.queryNumEntries(UserDbHelper.getUserDBInstance(), "book_mark_cloud_log",
				"ssid=?", new String[] { "105" }));
	}

	@Test
	public void aBookmarkDownloadUrlSaysUpTypeInAsciiDigits() {
		Locale locale = Locale.getDefault();
		// Egyptian Arabic digits are not ASCII, so any locale-dependent formatting would put them
		// into the URL; the finally restores the default locale for the other tests.
		Locale.setDefault(new Locale("ar", "EG"));
		try {
			assertTrue(new ApiUrlBuilder().buildDownloadUrlWithUpType(ALICE, "105", "m", 12)
					.endsWith("&local_revison=12&up_type=1"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aGuestSendsNothing() throws Exception {
		write(new File(root(null), "note/103.ann"), "guest notes");
		dao.insertBookmark(103, "Mine", 1, 1, "", null);
		run(sync(null, "103", 101, 2).putExtra("up_note", 1).putExtra("up_bookmark", 1));
		// No directory for ssid 103 in the server's store means neither the note nor the bookmark
		// was sent for a null user.
		assertFalse(new File(Fixtures.DATA, "cloud/103").exists());
	}

	@Test
	public void theServerDownEndsAsAnErrorResultAndKeepsLocalBookmarks() throws Exception {
		// Port 1 has nothing listening, so every request fails to connect.
		String down = "http://cloud.example:1/reader_cloud";
		dao.insertBookmark(104, "Mine", 1, 1, "", null);
		run(sync(ALICE, "104", 100, 1).putExtra("extra_cloud_svr", down));
		assertTrue(notices().isEmpty());
		assertTrue(dao.hasBookmarkTitle(104, "Mine"));
		// A failed connection reaches callers as errorCode -1 rather than an exception, which is
		// why the run above ends with no notice and no change to local bookmarks.
		assertEquals(-1, new CloudHttpClient().downloadData(down + "/download.php?ssid=104").errorCode);
	}
}
