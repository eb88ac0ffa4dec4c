/*
 * Opens a generated three-chapter EPUB from the shelf before every test and checks paging, font
 * zoom, book mode, the contents popup and reopening. Each chapter holds 300 distinct words c1w0 to
 * c3w299, so a word's contentID and offset mark a place in the text across repaginations. tap
 * clicks a view and runs two seconds of main-looper time; shownPage reads the page from the paged
 * view's index and asserts that the label agrees.
 */
package com.obneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.other.document.Book;
import com.elnoren.reader.document.BookPagesInfo;
import com.elnoren.reader.document.LineInfo;
import com.elnoren.reader.document.WordInfo;
import com.obneren.Fixtures;
import com.obneren.ebook.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EpubReaderTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private ReaderEx reader;

	@Before
	public void openFromShelf() throws Exception {
		Fixtures.joinServices();
		String[] chapters = new String[3];
		for (int c = 0; c < 3; c++) {
			StringBuilder text = new StringBuilder();
			for (int w = 0; w < 300; w++) {
				text.append("c").append(c + 1).append("w").append(w).append(' ');
			}
			chapters[c] = text.toString();
		}
		Book book = new Book();
		book.ssid = 13;
		book.title = "Three chapters";
		book.bookType = 1;
		book.completed = 1;
		book.bookPath = Fixtures.epub(dir.newFile("book.epub"), chapters).getPath();
		reader = Fixtures.openFromShelf(book);
	}

	private void tap(int id) {
		reader.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private String label() {
		return ((TextView) reader.findViewById(R.id.read_page_tip)).getText().toString();
	}

	/** The page on screen, checked against the label. */
	private int shownPage() {
		// The displayed index counts from 0, so the label shows it plus one over pageCount.
		int page = reader.readerView.getDisplayedViewIndex() + 1;
		assertEquals(page + "/" + reader.pageCount, label());
		return page;
	}

	private WordInfo firstWord(int page) {
		return reader.bitmapManager.gotoPageWordInfo(page).lines[0].words[0];
	}

	@Test
	public void showsTextOnPageOneAndTurnsForwardAndBack() {
		assertEquals(1, shownPage());
		assertTrue(reader.pageCount > 6);
		assertTrue(ReaderExTest.darkPixels(reader.readerView.getCurrentBitmap()) > 200);
		tap(R.id.btn_next);
		assertEquals(2, shownPage());
		tap(R.id.btn_prev);
		assertEquals(1, shownPage());
	}

	@Test
	public void fontZoomRepaginatesKeepingTheFirstWordAndStopsAtTheSmallestSize() {
		tap(R.id.btn_next);
		tap(R.id.btn_next);
		WordInfo first = firstWord(shownPage());
		int pages = reader.pageCount;
		tap(R.id.zoom_in_btn);
		// Zooming in must add pages, and the word that opened the page must appear somewhere on
		// the page now shown.
		assertTrue(reader.pageCount > pages);
		boolean kept = false;
		for (LineInfo line : reader.bitmapManager.gotoPageWordInfo(shownPage()).lines) {
			for (WordInfo word : line.words)
				kept |= word.contentID == first.contentID && word.offset == first.offset;
		}
		assertTrue(kept);
		// Four zoom-outs each remove pages and the fifth changes nothing but shows the
		// font_zoom_minimum toast, so the smallest size lies three steps below the starting size.
		for (int i = 0; i < 4; i++) {
			pages = reader.pageCount;
			tap(R.id.zoom_out_btn);
			assertTrue(reader.pageCount < pages);
		}
		pages = reader.pageCount;
		tap(R.id.zoom_out_btn);
		assertEquals(pages, reader.pageCount);
		assertEquals(reader.getString(R.string.font_zoom_minimum), ShadowToast.getTextOfLatestToast());
		shownPage();
	}

	@Test
	public void bookModeTurnsAPageAndZoomsKeepingTheFirstWord() throws Exception {
		reader.findViewById(R.id.btn_read_settings).performClick();
		// Position 2 is the first page mode, book mode.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		// Waits until the book-mode provider exists and reports a page after the current one, so a
		// forward turn can run.
		Fixtures.waitFor(() -> reader.provider != null && reader.provider.hasPageAfter());
		int pages = reader.pageCount;
		assertEquals("1/" + pages, label());
		tap(R.id.btn_next);
		Fixtures.waitFor(() -> {
			// Each poll renders one frame, and the turn finishes only through these calls.
			reader.curl.advanceAnimation();
			return label().equals("2/" + pages);
		});
		BookPagesInfo first = new BookPagesInfo();
		first.setRecord(reader.bitmapManager.gotoPageWordInfo(2).getFirstWordRecord());
		tap(R.id.zoom_in_btn);
		assertTrue(reader.pageCount > pages);
		// After the zoom the label names the page that now holds the word that began page 2.
		assertEquals(reader.bitmapManager.getPageNumberByRecord(first) + "/" + reader.pageCount, label());
		Fixtures.waitFor(() -> ReaderExTest.darkPixels(reader.curl.getViewBitmap()) > 200);
	}

	@Test
	public void contentsListTheChaptersAndOpenTheOneChosen() {
		tap(R.id.go_category_button);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_read_catalog);
		// One entry per spine chapter, and the first is checked because the book is still at its
		// start.
		assertEquals(3, list.getCount());
		for (int i = 0; i < 3; i++)
			assertEquals("Chapter " + (i + 1), list.getItemAtPosition(i));
		assertEquals(0, list.getCheckedItemPosition());
		// Position 2 is Chapter 3; its first word is the heading with contentID 2, so contentIDs
		// count chapters from 0.
		list.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(popup.isShowing());
		WordInfo first = firstWord(shownPage());
		assertEquals("Chapter", first.text.trim());
		assertEquals(2, first.contentID);
	}

	@Test
	public void closedMidChapterInALargerFontItOpensAtTheSameWord() {
		tap(R.id.zoom_in_btn);
		for (int i = 0; i < 4; i++)
			tap(R.id.btn_next);
		BookPagesInfo closed = new BookPagesInfo();
		closed.setRecord(reader.bitmapManager.gotoPageWordInfo(shownPage()).getFirstWordRecord());
		// After onDestroy, a new ReaderEx built from the same intent must open on the page that
		// holds the recorded first word, and that page is past page 1.
		new Instrumentation().callActivityOnDestroy(reader);
		reader = Robolectric.buildActivity(ReaderEx.class, reader.getIntent()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shownPage() > 1);
		assertEquals(reader.bitmapManager.getPageNumberByRecord(closed), shownPage());
	}
}
