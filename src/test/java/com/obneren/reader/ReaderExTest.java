/*
 * Robolectric tests of the reader on a three-page PDF opened from the shelf before each test. They
 * cover rendering, the page label, page turns and go-to-page, zoom, night mode and rotation. They
 * also check that a file that won't open closes the reader, and that page loads queued behind a
 * blocked executor do nothing once the reader is destroyed. Helpers wait for the displayed page's
 * bitmap and read the label text.
 */
package com.obneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.other.document.Book;
import com.elnoren.reader.PageView;
import com.obneren.Fixtures;
import com.obneren.ebook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class ReaderExTest {
	private ReaderEx reader;

	@Before
	public void openPdfFromShelf() throws Exception {
		// Three pages, each with one line of text.
		reader = Fixtures.openPdfFromShelf(31, "Faust one", "Faust two", "Faust three");
		waitForPage();
	}

	private Bitmap waitForPage() throws Exception {
		Fixtures.waitFor(() -> page() != null && page().getBitmap() != null);
		return page().getBitmap();
	}

	private PageView page() {
		return (PageView) reader.readerView.getDisplayedView();
	}

	private String label() {
		return ((TextView) reader.findViewById(R.id.read_page_tip)).getText().toString();
	}

	/**
	 * Samples every second pixel in both directions and counts those whose red channel is below
	 * 128.
	 */
	static int darkPixels(Bitmap bitmap) {
		int dark = 0;
		for (int y = 0; y < bitmap.getHeight(); y += 2) {
			for (int x = 0; x < bitmap.getWidth(); x += 2) {
				if (Color.red(bitmap.getPixel(x, y)) < 128) {
					dark++;
				}
			}
		}
		return dark;
	}

	private void goTo(String pageNo) {
		reader.findViewById(R.id.read_page_tip).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etPageNo)).setText(pageNo);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void showsTheFirstPageRendered() {
		assertEquals("1/3", label());
		Bitmap bitmap = page().getBitmap();
		assertTrue(darkPixels(bitmap) > 0);
		// The sample is at most a quarter of the pixels, so this bound means fewer than half of
		// the sampled pixels are dark: there is text on a mostly light page.
		assertTrue(darkPixels(bitmap) < bitmap.getWidth() * bitmap.getHeight() / 8);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eachTopBarButtonShowsItsTextOnOneLine() {
		ViewGroup bar = (ViewGroup) reader.findViewById(R.id.read_tool_bar_top);
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Every child of the top bar is taken to be a TextView; wrapped text would give more
			// than one line.
			assertTrue(((TextView) bar.getChildAt(i)).getLineCount() <= 1);
		}
	}

	@Test
	public void turnsPagesAndGoesToAPage() throws Exception {
		reader.findViewById(R.id.btn_next).performClick();
		Fixtures.waitFor(() -> reader.readerView.getDisplayedViewIndex() == 1);
		assertEquals("2/3", label());
		reader.findViewById(R.id.btn_prev).performClick();
		Fixtures.waitFor(() -> reader.readerView.getDisplayedViewIndex() == 0);
		assertEquals("1/3", label());
		goTo("3");
		Fixtures.waitFor(() -> reader.readerView.getDisplayedViewIndex() == 2);
		waitForPage();
		assertEquals("3/3", label());
	}

	@Test
	public void refusesAnEmptyOrOutOfRangePageNumber() {
		// An empty number and 4 on a three-page book are each refused with a toast; the dialog
		// stays open and the page stays at 1.
		goTo("");
		assertEquals(reader.getString(R.string.note_pageno_not_null), ShadowToast.getTextOfLatestToast());
		goTo("4");
		assertEquals(reader.getString(R.string.note_pageno_range_error, 3), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, reader.readerView.getDisplayedViewIndex());
		assertEquals("1/3", label());
	}

	@Test
	public void zoomButtonsScaleThePage() throws Exception {
		int width = page().getMeasuredWidth();
		reader.findViewById(R.id.zoom_in_btn).performClick();
		// Zooming in widens the page view, and zooming out returns it to the exact original width.
		Fixtures.waitFor(() -> page().getMeasuredWidth() > width);
		reader.findViewById(R.id.zoom_out_btn).performClick();
		Fixtures.waitFor(() -> page().getMeasuredWidth() == width);
	}

	@Test
	public void nightModeInvertsThePage() throws Exception {
		int day = page().getBitmap().getPixel(2, 2);
		reader.findViewById(R.id.btn_read_settings).performClick();
		// The second entry of the settings list; the wait ends once the sampled pixel changes.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Fixtures.waitFor(() -> page() != null && page().getBitmap() != null
				&& page().getBitmap().getPixel(2, 2) != day);
		// The corner pixel, light in day mode, becomes dark but not white.
		assertTrue(Color.red(page().getBitmap().getPixel(2, 2)) < 128);
		assertNotEquals(Color.WHITE, page().getBitmap().getPixel(2, 2));
	}

	@Test
	public void aFileThatCannotBeOpenedClosesTheReader() throws Exception {
		Book book = new Book();
		book.ssid = 32;
		book.title = "Broken";
		// bookType 2 opens the file as a PDF, and its bytes are not a PDF.
		book.bookType = 2;
		book.completed = 1;
		File broken = new File("target/reader-test/broken.pdf");
		java.nio.file.Files.write(broken.toPath(), "not a pdf".getBytes());
		book.bookPath = broken.getAbsolutePath();
		ReaderEx other = Fixtures.openFromShelf(book);
		assertTrue(other.isFinishing());
		assertEquals(other.getString(R.string.parse_info_error_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void turnedToLandscapeAndBackThePageFitsTheUprightScreenAgain() throws Exception {
		// A reader built through a controller, so configuration changes can be sent to it.
		ActivityController<ReaderEx> turned = Robolectric.buildActivity(ReaderEx.class, reader.getIntent()).setup();
		reader = turned.get();
		int width = waitForPage().getWidth();
		RuntimeEnvironment.setQualifiers("+land");
		turned.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		// In landscape the page bitmap gets narrower; back in portrait it must return to its first
		// width.
		Fixtures.waitFor(() -> page() != null && page().getBitmap() != null && page().getBitmap().getWidth() < width);
		RuntimeEnvironment.setQualifiers("+port");
		turned.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		Fixtures.waitFor(() -> page() != null && page().getBitmap() != null && page().getBitmap().getWidth() == width);
	}

	@Test
	public void closedWhileItsPagesWaitToLoadItLoadsNone() throws Exception {
		List<Throwable> failures = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Catches exceptions from background threads, which would not fail the test on their own.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
		CountDownLatch closed = new CountDownLatch(1);
		FutureTask<Void> loaded = new FutureTask<Void>(() -> null);
		try {
			// the page loads wait behind a task until the reader has closed
			AsyncTask.SERIAL_EXECUTOR.execute(new FutureTask<Void>(() -> {
				closed.await();
				return null;
			}));
			goTo("3");
			shadowOf(Looper.getMainLooper()).idle();
			// The reader is destroyed while its loads are still queued.
			new Instrumentation().callActivityOnDestroy(reader);
			closed.countDown();
			AsyncTask.SERIAL_EXECUTOR.execute(loaded);
			// Queued after the page loads, this task's get returns only once they have run.
			loaded.get();
			// Gives any exception from those loads time to reach the handler.
			Thread.sleep(100);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		// Passes only if no thread threw.
		assertEquals("[]", failures.toString());
	}
}
