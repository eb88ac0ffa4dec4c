package com.obneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.elnoren.other.config.AccountConfig;
import com.elnoren.reader.PageView;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.note.NoteMenu;
import com.obneren.Fixtures;
import com.obneren.ebook.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfNotesTest {
	private ReaderEx reader;
	private File notes;

	@Before
	public void openPdfFromShelf() throws Exception {
		notes = new File(AccountConfig.ROOT_PATH, "public/note/43_txt.ann");
		notes.delete();
		open();
	}

	private void open() throws Exception {
		reader = Fixtures.openPdfFromShelf(43, "Faust one", "Gretchen two", "Mephisto three");
		waitForPage(1);
	}

	private void waitForPage(int pageNo) throws Exception {
		Fixtures.waitFor(() -> reader.readerView.getDisplayedViewIndex() == pageNo - 1
				&& reader.readerView.getDisplayedView() != null
				&& ((PageView) reader.readerView.getDisplayedView()).getBitmap() != null);
	}

	/** The page shown: in the page view, or the page bitmap on the curl view in book mode. */
	private Rect page() {
		if (reader.curlView == null) {
			View page = reader.readerView.getDisplayedView();
			return new Rect(page.getLeft(), page.getTop(), page.getRight(), page.getBottom());
		}
		return reader.curl.placePage(reader.provider.getBitmapInfoBack(0).getBitmap());
	}

	/** Where a word of the shown page lies on the reader's views. */
	private PointF at(String word) {
		RectF r = reader.bitmapManager.searchTextRects(reader.currentPage - 1, word, new PageInfo(6, reader.currentPage))[0];
		Rect page = page();
		float k = page.width() / 300f;
		return new PointF(page.left + r.centerX() * k, page.top + r.centerY() * k);
	}

	private void touch(int action, PointF p, long downTime) {
		View view = reader.curlView != null ? reader.curlView : reader.readerView;
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, p.x, p.y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A long press on one word, dragged to another. */
	private void select(String from, String to) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, at(from), down);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		touch(MotionEvent.ACTION_MOVE, at(to), down);
		touch(MotionEvent.ACTION_UP, at(to), down);
	}

	private void tap(String word) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, at(word), down);
		touch(MotionEvent.ACTION_UP, at(word), down);
	}

	private void menu(int button) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
	}

	private void noteText(String text) {
		AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) editor.findViewById(R.id.noteTagText)).setText(text);
		editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The highlights of the notes file, once it holds count of them. */
	private NodeList highLights(int count) throws Exception {
		NodeList[] list = new NodeList[1];
		Fixtures.waitFor(() -> {
			try {
				list[0] = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(notes)
						.getElementsByTagName("HighLight");
				return list[0].getLength() == count;
			} catch (Exception e) {
				return false;
			}
		});
		return list[0];
	}

	private void goTo(int pageNo) throws Exception {
		reader.findViewById(R.id.read_page_tip).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etPageNo)).setText(String.valueOf(pageNo));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForPage(pageNo);
	}

	/** Whether the note view shows the colour (alpha included) over the word. */
	private boolean shows(int color, String word) {
		View view = reader.pdfNoteView;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		PointF p = at(word);
		int pixel = bitmap.getPixel((int) p.x, (int) p.y);
		for (int shift = 0; shift < 32; shift += 8) {
			if (Math.abs((pixel >>> shift & 0xff) - (color >>> shift & 0xff)) > 2) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void aHighlightedWordIsKeptAndDrawnAfterReopening() throws Exception {
		select("Faust", "Faust");
		menu(R.id.btn_highlight);
		Element h = (Element) highLights(1).item(0);
		RectF word = reader.bitmapManager.searchTextRects(0, "Faust", new PageInfo(6, 1))[0];
		assertEquals("1", h.getAttribute("NoteType"));
		assertEquals("Faust", h.getAttribute("TipTxt"));
		assertEquals(word.left, Float.parseFloat(h.getAttribute("StartX")), 0.01);
		assertEquals(word.bottom, Float.parseFloat(h.getAttribute("EndY")), 0.01);
		assertEquals(String.valueOf(NoteMenu.COLORS[0]), h.getAttribute("Color"));
		assertEquals("1", ((Element) h.getParentNode()).getAttribute("PageNum"));

		reader.finish();
		open();
		Fixtures.waitFor(() -> shows(NoteMenu.COLORS[0], "Faust"));
		assertTrue(shows(Color.TRANSPARENT, "one"));
	}

	@Test
	public void inBookModeAWordIsHighlightedOnThePageShown() throws Exception {
		reader.findViewById(R.id.btn_read_settings).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		Fixtures.waitFor(() -> reader.provider != null && reader.provider.getBitmapInfoBack(0) != null);
		select("Faust", "Faust");
		menu(R.id.btn_highlight);
		assertEquals("Faust", ((Element) highLights(1).item(0)).getAttribute("TipTxt"));
		assertTrue(shows(NoteMenu.COLORS[0], "Faust"));
	}

	@Test
	public void aNoteIsWrittenRecolouredAndDeletedThroughATap() throws Exception {
		select("Faust", "one");
		menu(R.id.btn_note_text);
		noteText(" ");
		assertEquals(reader.getString(R.string.tagedit_empty), ShadowToast.getTextOfLatestToast());
		noteText("Who speaks?");
		Element h = (Element) highLights(1).item(0);
		assertEquals("2", h.getAttribute("NoteType"));
		assertEquals("Who speaks?", h.getAttribute("NoteText"));
		assertEquals("Faust one", h.getAttribute("TipTxt"));

		tap("one");
		menu(R.id.btn_color);
		ShadowDialog.getLatestDialog().findViewById(R.id.mNoteColorDlgToRed).performClick();
		Fixtures.waitFor(() -> ((Element) highLights(1).item(0)).getAttribute("Color")
				.equals(String.valueOf(NoteMenu.COLORS[1])));

		tap("Faust");
		menu(R.id.btn_delete);
		highLights(0);
	}

	@Test
	public void theNotesListGoesToANotesPageAndClearsAll() throws Exception {
		goTo(2);
		select("Gretchen", "Gretchen");
		menu(R.id.btn_highlight);
		goTo(1);
		select("one", "one");
		menu(R.id.btn_highlight);
		highLights(2);

		reader.findViewById(R.id.go_note_list_button).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2: Gretchen", list.getListView().getAdapter().getItem(0));
		list.getListView().performItemClick(null, 0, 0);
		waitForPage(2);

		reader.findViewById(R.id.go_note_list_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		highLights(0);
	}

	@Test
	public void searchGoesToThePageOfAWordAndReportsAMissingOne() throws Exception {
		search("mephisto");
		waitForPage(3);
		assertTrue(shows(0x60FF8000, "Mephisto"));
		search("Helena");
		assertEquals(reader.getString(R.string.search_result, "Helena"), ShadowToast.getTextOfLatestToast());
		assertEquals(2, reader.readerView.getDisplayedViewIndex());
	}

	private void search(String word) {
		reader.findViewById(R.id.btn_search).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.search_key)).setText(word);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
