/*
 * Checks BookmarkDao on the Robolectric application's database. Named bookmarks are kept per book
 * id (7 here), and an insert whose title already exists returns -2. The reading position is saved
 * apart from the named list.
 */
package com.elnoren.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDaoTest {
	private final BookmarkDao dao = new BookmarkDao(RuntimeEnvironment.getApplication());

	@Test
	public void namedBookmarksAreAddedRefusedWhenTheTitleExistsAndDeleted() {
		assertTrue(dao.insertBookmark(7, "", 6, 12, "", null) > 0);
		assertTrue(dao.insertBookmark(7, "Chapter 2", 6, 30, "", "a note") > 0);
		// The page differs (31 against 30) and the result is still -2, so a duplicate is judged by
		// title, not by position.
		assertEquals(-2, dao.insertBookmark(7, "Chapter 2", 6, 31, "", null));
		assertEquals(-2, dao.insertBookmark(7, "", 6, 12, "", null));
		Cursor list = dao.queryNamedBookmarks(7);
		assertEquals(2, list.getCount());
		// The column is read without moveToFirst, so queryNamedBookmarks must return the cursor
		// already on its first row, which holds the generated title.
		assertEquals("Text page 12", list.getString(1));
		list.close();

		assertTrue(dao.deleteBookmarkByTitle(7, "Chapter 2"));
		assertFalse(dao.hasBookmarkTitle(7, "Chapter 2"));
		// Deleting by title removes only that row, so the page-12 bookmark is still found by its
		// page.
		assertTrue(dao.hasPageBookmark(7, 6, 12));
	}

	@Test
	public void theReadingPositionIsSavedReadBackAndReplaced() {
		dao.insertBookmark(7, "Start", 1, 1, "", null);
		assertTrue(dao.saveReadingState(7, 6, 40, 18, "serif", "3:120"));
		// The second save replaces the first, so only page 41 and record "3:460" are read back.
		assertTrue(dao.saveReadingState(7, 6, 41, 18, "serif", "3:460"));
		Map<String, Object> state = dao.getReadingState(7);
		assertEquals(41, state.get("pageNo"));
		assertEquals("3:460", state.get("readRecord"));
		assertEquals(18, state.get("fontSize"));
		// Only "Start" is listed: the saved reading state is never counted among the named
		// bookmarks.
		Cursor list = dao.queryNamedBookmarks(7);
		assertEquals(1, list.getCount());
		list.close();
	}
}
