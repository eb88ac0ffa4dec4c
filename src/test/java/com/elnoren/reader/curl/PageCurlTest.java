/*
 * Drives the reader's page mode 1 through the real settings dialog and checks which of the two
 * CurlView instances shows, which provider it gets, and how drags, taps and the page-number dialog
 * move the page label. open builds the reader from the shelf and waits for "1/3", pickPageMode
 * switches mode, touches go to whichever curl view is visible, and framesUntil pumps frames until
 * the label changes. Rendered output is judged by counting dark pixels, sampled on every second
 * row and column.
 */
package com.elnoren.reader.curl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.reader.ReaderViewEx;
import com.elnoren.reader.annotation.BitmapManager;
import com.elnoren.reader.document.BookPagesInfo;
import com.obneren.Fixtures;
import com.obneren.ebook.R;
import com.obneren.reader.ReaderEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

/**
 * Page mode 1 of the reader on a three-page PDF. No GL thread runs here, so the tests call
 * advanceAnimation, the renderer's frame hook, themselves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageCurlTest {
	private ReaderEx reader;
	private CurlView curl;
	private CurlView curl2;
	private ReaderViewEx pages;

	private void open() throws Exception {
		reader = Fixtures.openPdfFromShelf(41, "One", "Mephistopheles speaks on page two", "Three");
		curl = (CurlView) reader.findViewById(R.id.curl);
		curl2 = (CurlView) reader.findViewById(R.id.curl2);
		pages = (ReaderViewEx) reader.findViewById(R.id.reader_ex_multi_view);
		Fixtures.waitFor(() -> label().equals("1/3"));
	}

	/** Settings list: Day, Night, then PageModes (book, horizontal, vertical). */
	private void pickPageMode(int index) throws Exception {
		reader.findViewById(R.id.btn_read_settings).performClick();
		// List position 2 + index skips the Day and Night rows, so index 0 clicks row 2, the book
		// mode.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2 + index, 2 + index);
		// Only index 0 waits, until the shown curl view holds a provider; other modes return after
		// a single idle.
		Fixtures.waitFor(() -> index != 0 || shown().pageProvider != null);
	}

	/**
	 * Returns curl2 whenever curl is not VISIBLE, so in landscape every touch and frame goes to
	 * curl2.
	 */
	private CurlView shown() {
		return curl.getVisibility() == View.VISIBLE ? curl : curl2;
	}

	private String label() {
		return ((TextView) reader.findViewById(R.id.read_page_tip)).getText().toString();
	}

	private void touch(int action, float x, long time) {
		View view = shown();
		MotionEvent e = MotionEvent.obtain(0, time, action, x, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(e);
	}

	private void drag(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Four events 20 ms apart: down, a move to the midpoint, a move to toX, then up; on a
		// 400-pixel view, width - 2 to width / 4 gives x of 398, 249, 100, 100.
		touch(MotionEvent.ACTION_DOWN, fromX, t);
		touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, t + 20);
		touch(MotionEvent.ACTION_MOVE, toX, t + 40);
		touch(MotionEvent.ACTION_UP, toX, t + 60);
	}

	private void tap(float x) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same x, 20 ms apart, with no move between.
		touch(MotionEvent.ACTION_DOWN, x, t);
		touch(MotionEvent.ACTION_UP, x, t + 20);
	}

	/** Drives frames until the label shows the page. */
	private void framesUntil(String page) throws Exception {
		Fixtures.waitFor(() -> {
			// Each poll of waitFor first renders one frame, so the turn advances only as fast as
			// the polling.
			shown().advanceAnimation();
			return label().equals(page);
		});
	}

	private void goTo(String pageNo) {
		reader.findViewById(R.id.read_page_tip).performClick();
		// Tapping the page label opens the page-number dialog; the number is typed and confirmed
		// with the positive button.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etPageNo)).setText(pageNo);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static int dark(Bitmap bitmap, int left, int right) {
		// Counts pixels whose red channel is below 128, from column left up to but not including
		// right, on every second row and column.
		int dark = 0;
		for (int y = 0; y < bitmap.getHeight(); y += 2) {
			for (int x = left; x < right; x += 2) {
				if (Color.red(bitmap.getPixel(x, y)) < 128) {
					dark++;
				}
			}
		}
		return dark;
	}

	/** Pixels dark in the page and light in the snapshot or the other way, the page centred on it. */
	private static int differences(Bitmap snapshot, Bitmap page) {
		// Offsets centre the page in the snapshot: a 400-wide snapshot and a 300-wide page give
		// left 50. The page may be no larger than the snapshot, or getPixel goes out of range.
		int left = (snapshot.getWidth() - page.getWidth()) / 2;
		int top = (snapshot.getHeight() - page.getHeight()) / 2;
		int differences = 0;
		for (int y = 0; y < page.getHeight(); y += 2) {
			for (int x = 0; x < page.getWidth(); x += 2) {
				boolean dark = Color.red(page.getPixel(x, y)) < 128;
				if (dark != Color.red(snapshot.getPixel(left + x, top + y)) < 128) {
					differences++;
				}
			}
		}
		return differences;
	}

	@Test
	public void bookModeTurnsByDragAndTapButNotPastTheEnds() throws Exception {
		open();
		pickPageMode(0);
		// picked again, the mode gives the view a new provider
		pickPageMode(0);
		assertEquals(View.VISIBLE, curl.getVisibility());
		assertEquals(View.GONE, pages.getVisibility());
		assertTrue(curl.pageProvider instanceof CurlBitmapProvider);
		int width = curl.getWidth();

		// A tap at the left edge on page 1 starts no curl: curlState stays 0 and the label stays
		// 1/3.
		tap(5);
		assertEquals(0, curl.curlState);
		assertEquals("1/3", label());

		// A drag from the right edge to a quarter of the width turns forward; the left-edge tap
		// after it turns back.
		drag(width - 2, width / 4f);
		framesUntil("2/3");
		tap(5);
		framesUntil("1/3");

		goTo("3");
		assertEquals("3/3", label());
		// On the last page the same forward drag leaves curlState at 0.
		drag(width - 2, width / 4f);
		assertEquals(0, curl.curlState);
	}

	@Test
	public void landscapeShowsPagesInPairsAndTurnsByTwo() throws Exception {
		// With the +land qualifier the reader shows curl2 with a DualPageCurlProvider.
		RuntimeEnvironment.setQualifiers("+land");
		open();
		pickPageMode(0);
		assertEquals(View.VISIBLE, curl2.getVisibility());
		assertTrue(curl2.pageProvider instanceof DualPageCurlProvider);
		int width = curl2.getWidth();
		// Text in the right half, then in the left half too: two pages side by side.
		Fixtures.waitFor(() -> dark(curl2.getViewBitmap(), width / 2, width) > 0);
		assertTrue(dark(curl2.getViewBitmap(), 0, width / 2) > 0);

		drag(width - 2, width / 4f);
		// One drag moves the label from 1/3 to 3/3; with three pages the right half of that pair
		// stays blank, which the last assertion checks.
		framesUntil("3/3");
		Fixtures.waitFor(() -> dark(curl2.getViewBitmap(), 0, width / 2) > 0);
		assertEquals(0, dark(curl2.getViewBitmap(), width / 2, width));
	}

	@Test
	public void landscapeLaysAnEpubOutInHalfPagesFromTheWordShownAndTurnsByTwo() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		new File("target/reader-test").mkdirs();
		// 900 copies of one word in a single chapter give the EPUB text for several pages.
		reader = Fixtures.openFileFromShelf(45, 1, Fixtures.epub(new File("target/reader-test/45.epub"),
				String.join(" ", Collections.nCopies(900, "Walpurgis"))));
		curl = (CurlView) reader.findViewById(R.id.curl);
		curl2 = (CurlView) reader.findViewById(R.id.curl2);
		pages = (ReaderViewEx) reader.findViewById(R.id.reader_ex_multi_view);
		reader.findViewById(R.id.btn_next).performClick();
		Fixtures.waitFor(() -> label().startsWith("2/"));
		// The label reads "2/N"; substring(2) drops "2/" to leave N, which holds while the current
		// page has one digit.
		int total = Integer.parseInt(label().substring(2));
		BookPagesInfo shown = new BookPagesInfo();
		// The first word on screen is recorded before the switch, so its page can be found in the
		// book-mode layout.
		shown.setRecord(pages.getCurPageWordInfo().getFirstWordRecord());

		pickPageMode(0);
		CurlBitmapProvider provider = (CurlBitmapProvider) curl2.pageProvider;
		int page = provider.bookManager.getPageNumberByRecord(shown);
		int pageCount = provider.bookManager.getAllPageNum();
		// Half-width pages hold less text, so book mode counts more pages than the paged view, and
		// the recorded word lands past page 2.
		assertTrue(pageCount > total && page > 2);
		Fixtures.waitFor(() -> label().equals(page + "/" + pageCount) && provider.getBitmapInfoBack(-1) != null);
		int width = curl2.getWidth();
		// getBitmapInfoBack(0) and getBitmapInfoBack(-1) are the two pages of the pair; each must
		// fit in half the view width.
		assertTrue(provider.getBitmapInfoBack(0).getWidth() <= width / 2 && provider.getBitmapInfoBack(-1).getWidth() <= width / 2);
		Fixtures.waitFor(() -> dark(curl2.getViewBitmap(), 0, width / 2) > 0 && dark(curl2.getViewBitmap(), width / 2, width) > 0);

		drag(width - 2, width / 4f);
		// page + 2 is added before the string is joined: page 5 gives "7/" followed by the count,
		// a turn of two.
		framesUntil(page + 2 + "/" + pageCount);
	}

	@Test
	public void aModeSwitchKeepsThePageAndTheSnapshotIsIt() throws Exception {
		open();
		reader.findViewById(R.id.btn_next).performClick();
		// Index 1 of the paged view, so the mode switch starts from page 2.
		Fixtures.waitFor(() -> pages.getDisplayedViewIndex() == 1 && label().equals("2/3"));

		pickPageMode(0);
		assertEquals("2/3", label());
		Fixtures.waitFor(() -> dark(curl.getViewBitmap(), 0, curl.getWidth()) > 0);
		Bitmap snapshot = curl.getViewBitmap();
		BitmapManager book = ((CurlBitmapProvider) curl.pageProvider).bookManager;
		// Fewer than 5 sampled pixels differ from the bitmap of page 2 and more than 40 from page
		// 1, so the first snapshot shows page 2.
		assertTrue(differences(snapshot, book.getPageBitmap(2)) < 5);
		assertTrue(differences(snapshot, book.getPageBitmap(1)) > 40);
		// a book opened at page 2 in this mode still turns back to page 1
		tap(5);
		framesUntil("1/3");

		// Index 1, the horizontal mode, hands the page back to the paged view, which then shows
		// index 0 with the label still 1/3.
		pickPageMode(1);
		assertEquals(View.VISIBLE, pages.getVisibility());
		Fixtures.waitFor(() -> pages.getDisplayedViewIndex() == 0);
		assertEquals("1/3", label());
	}
}
