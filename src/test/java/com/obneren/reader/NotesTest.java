/*
 * Robolectric tests that drive the reader with touches and menu clicks to make, recolour, delete,
 * copy and share notes on PDF and EPUB books. They then check the saved notes XML and sample
 * rendered pixels. Each test first calls openPdf or openEpub, which set the notes file and wait
 * for page 1. select, press, release and tap send MotionEvents at points that at() works out from
 * the word layout. menu clicks a button in the latest popup, and saved polls the notes file until
 * it holds the expected number of elements. In book mode, side must be set before page() or at()
 * read it.
 */
package com.obneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elnoren.other.config.AccountConfig;
import com.elnoren.reader.PageView;
import com.elnoren.reader.document.LineInfo;
import com.elnoren.reader.document.NoteInfo;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageWordInfo;
import com.elnoren.reader.document.WordInfo;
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

/** Notes of a PDF (the .ann file PdfNoteXmlParser keeps) and of an EPUB (NoteXmlParser's), selected by touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesTest {
	/**
	 * Default EPUB chapter text; the highlight test derives its expected offsets from indexOf on
	 * this string.
	 */
	private static final String WHITE_WORDS = "Faust walks into the study at night and reads alone";
	private ReaderEx reader;
	private File notes;
	/** the page of the spread that the test touches: 0 the left, 1 the right */
	private int side;

	/**
	 * Runs before each test so saved() only counts notes the test itself writes; a missing file is
	 * simply not deleted.
	 */
	@Before
	public void noNotes() {
		for (String name : new String[] { "43_txt.ann", "44.ann" }) {
			new File(AccountConfig.ROOT_PATH, "public/note/" + name).delete();
		}
	}

	private void openPdf() throws Exception {
		// Read by saved(); its name matches shelf id 43 opened on the next line.
		notes = new File(AccountConfig.ROOT_PATH, "public/note/43_txt.ann");
		// Three pages, each with one line of text, so every word searched for is unique to its
		// page.
		reader = Fixtures.openPdfFromShelf(43, "Faust one", "Gretchen two", "Mephisto three");
		waitForPage(1);
	}

	private void openEpub(String... chapters) throws Exception {
		notes = new File(AccountConfig.ROOT_PATH, "public/note/44.ann");
		// The EPUB is written under this directory, so it must exist first.
		new File("target/reader-test").mkdirs();
		// With no chapters given, the book has the single chapter WHITE_WORDS.
		reader = Fixtures.openFileFromShelf(44, 1, Fixtures.epub(new File("target/reader-test/44.epub"),
				chapters.length > 0 ? chapters : new String[] { WHITE_WORDS }));
		waitForPage(1);
	}

	private void waitForPage(int pageNo) throws Exception {
		// Displayed view indexes are zero-based, hence pageNo - 1; waiting for the bitmap as well
		// means later coordinates and pixel samples refer to a rendered page.
		Fixtures.waitFor(() -> reader.readerView.getDisplayedViewIndex() == pageNo - 1
				&& reader.readerView.getDisplayedView() != null
				&& ((PageView) reader.readerView.getDisplayedView()).getBitmap() != null);
	}

	private void bookMode() throws Exception {
		reader.findViewById(R.id.btn_read_settings).performClick();
		// Picks the third entry of the settings list, then waits until the provider has a back
		// bitmap for index 0, which page() reads in book mode.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		Fixtures.waitFor(() -> reader.provider != null && reader.provider.getBitmapInfoBack(0) != null);
	}

	/** The page shown: in the page view, or the page bitmap on the curl view in book mode. */
	private Rect page() {
		// Without a curl view, the page is the displayed child and its bounds are already in
		// readerView coordinates.
		if (reader.curlView == null) {
			View page = reader.readerView.getDisplayedView();
			return new Rect(page.getLeft(), page.getTop(), page.getRight(), page.getBottom());
		}
		// Takes the back bitmap for -side (0 on the left, -1 on the right) and shifts the
		// rectangle by half the curl view's width for the right page; e.g. a 1600-wide view moves
		// it 800 right.
		Rect page = reader.curlView.placePage(reader.provider.getBitmapInfoBack(-side).getBitmap());
		page.offset(side * reader.curlView.getWidth() / 2, 0);
		return page;
	}

	/** Where a word of the shown page lies on the reader's views (the EPUB word's top left with corner). */
	private PointF at(String word, boolean corner) {
		Rect page = page();
		// EPUB words are looked up in the word layout of the page the touch goes to: the reader
		// view's, or in book mode the provider's current or next page.
		if (reader.epubParser != null) {
			Rect margins = reader.bitmapManager.getMarginRect();
			for (LineInfo line : (reader.curlView == null ? reader.readerView.getCurPageWordInfo()
					: side == 1 ? reader.provider.getNextPageWordInfo(false) : reader.provider.getCurPageWordInfo(false)).lines) {
				for (WordInfo w : line.words) {
					// Word text is trimmed because it may carry its trailing space; the first
					// match on the page wins.
					if (w.text.trim().equals(word)) {
						// Word positions are relative to the text area, so the page origin and
						// margins are added; corner gives a point 2px inside the top left for
						// pixel sampling, otherwise the word's centre.
						return new PointF(page.left + margins.left + w.x + (corner ? 2 : w.width / 2f),
								page.top + margins.top + w.y + (corner ? 2 : w.lineHeight / 2f));
					}
				}
			}
		}
		// PDF path, also used when an EPUB word is not found: the first match on the current page,
		// scaled from a 300-unit-wide space to the page width (page width 900 gives k = 3).
		RectF r = reader.bitmapManager.searchTextRects(reader.currentPage - 1, word, new PageInfo(6, reader.currentPage))[0];
		float k = page.width() / 300f;
		return new PointF(page.left + r.centerX() * k, page.top + r.centerY() * k);
	}

	private void touch(int action, PointF p, long downTime) {
		// In book mode the curl view takes the touches, otherwise the reader view does.
		View view = reader.curlView != null ? reader.curlView : reader.readerView;
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, p.x, p.y, 0));
		// Runs everything posted to the main looper, so the next step sees the effects of this
		// event.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A long press on one word, dragged to another. */
	private void select(String from, String to) {
		// The same down time joins both halves into one gesture.
		release(to, press(from));
	}

	private long press(String word) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, at(word, false), down);
		// Advances the clock past the long-press timeout so the long press fires and a selection
		// starts before the finger moves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		// Draws a frame so the note view picks up the selection.
		frame();
		return down;
	}

	private void release(String word, long down) {
		// Moves and then lifts at the target word under the press's down time, ending the
		// selection there.
		touch(MotionEvent.ACTION_MOVE, at(word, false), down);
		touch(MotionEvent.ACTION_UP, at(word, false), down);
		frame();
	}

	/** A frame on screen: the EPUB note view takes its selection from what it draws. */
	private void frame() {
		View view = reader.noteView;
		// The note view must already be laid out with a non-zero size, or createBitmap throws.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/**
	 * A down and up with no wait: a tap, which on a note opens its menu.
	 */
	private void tap(String word) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, at(word, false), down);
		touch(MotionEvent.ACTION_UP, at(word, false), down);
	}

	private void menu(int button) {
		// The latest popup is the note menu shown after a selection or a tap on a note.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void noteText(String text) {
		// The note editor dialog; its positive button submits the text.
		AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) editor.findViewById(R.id.noteTagText)).setText(text);
		editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private void recolour(String word) {
		tap(word);
		menu(R.id.btn_color);
		// Picks a colour in the colour dialog; the tests then expect COLORS[1].
		ShadowDialog.getLatestDialog().findViewById(R.id.mNoteColorDlgToRed).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The notes file's notes (HighLight or Note elements), once it holds count of them. */
	private NodeList saved(String tag, int count) throws Exception {
		// A one-element array lets the lambda hand its last parsed list out.
		NodeList[] list = new NodeList[1];
		Fixtures.waitFor(() -> {
			try {
				// Parsing fails while the file is missing or half written; that counts as not
				// ready yet, so a count of 0 also needs the file to exist.
				list[0] = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(notes).getElementsByTagName(tag);
				return list[0].getLength() == count;
			} catch (Exception e) {
				return false;
			}
		});
		return list[0];
	}

	private void goTo(int pageNo) throws Exception {
		// Clicking the page label opens the go-to-page dialog.
		reader.findViewById(R.id.read_page_tip).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etPageNo)).setText(String.valueOf(pageNo));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForPage(pageNo);
	}

	/**
	 * Whether the colour (alpha included) is on the view over the word; an EPUB's highlight is part
	 * of its page, on white, so there it is the colour laid on white.
	 */
	private boolean shows(int color, String word) {
		// PDF notes are drawn on pdfNoteView over the page, while EPUB highlights are part of the
		// page on the curl or reader view.
		View view = reader.epubParser == null ? reader.pdfNoteView : reader.curlView != null ? reader.curlView : reader.readerView;
		// Book-mode EPUB reads the curl view's own bitmap; every other case draws the view into a
		// fresh bitmap below.
		Bitmap bitmap = reader.epubParser != null && reader.curlView != null ? reader.curlView.getViewBitmap()
				: Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		if (reader.curlView == null || reader.epubParser == null) {
			view.draw(new Canvas(bitmap));
		}
		PointF p = at(word, true);
		int pixel = bitmap.getPixel((int) p.x, (int) p.y);
		int alpha = Color.alpha(color);
		// Checks the four 8-bit channels, from blue at shift 0 to alpha at shift 24.
		for (int shift = 0; shift < 32; shift += 8) {
			int expected = color >>> shift & 0xff;
			if (reader.epubParser != null) {
				// On an EPUB the colour is blended over opaque white: alpha 96 with channel 0
				// gives (96*0 + 159*255)/255 = 159, and alpha is 255.
				expected = shift == 24 ? 255 : (alpha * expected + (255 - alpha) * 255) / 255;
			}
			// Each channel may differ by up to 8 from the expected value.
			if (Math.abs((pixel >>> shift & 0xff) - expected) > 8) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void aHighlightedPdfWordIsKeptAndDrawnAfterReopening() throws Exception {
		openPdf();
		select("Faust", "Faust");
		menu(R.id.btn_highlight);
		Element h = (Element) saved("HighLight", 1).item(0);
		// The same text search that positions touches gives the expected rectangle, so StartX and
		// EndY must match its left and bottom.
		RectF word = reader.bitmapManager.searchTextRects(0, "Faust", new PageInfo(6, 1))[0];
		assertEquals("1", h.getAttribute("NoteType"));
		assertEquals("Faust", h.getAttribute("TipTxt"));
		assertEquals(word.left, Float.parseFloat(h.getAttribute("StartX")), 0.01);
		assertEquals(word.bottom, Float.parseFloat(h.getAttribute("EndY")), 0.01);
		assertEquals(String.valueOf(NoteMenu.COLORS[0]), h.getAttribute("Color"));
		assertEquals("1", ((Element) h.getParentNode()).getAttribute("PageNum"));

		// Closing and reopening shows that the highlight is read back from the notes file; the
		// wait covers drawing that happens later.
		reader.finish();
		openPdf();
		Fixtures.waitFor(() -> shows(NoteMenu.COLORS[0], "Faust"));
		// The next word on the same line is left unpainted.
		assertTrue(shows(Color.TRANSPARENT, "one"));
	}

	@Test
	public void inBookModeAPdfWordIsHighlightedOnThePageShown() throws Exception {
		openPdf();
		bookMode();
		select("Faust", "Faust");
		menu(R.id.btn_highlight);
		assertEquals("Faust", ((Element) saved("HighLight", 1).item(0)).getAttribute("TipTxt"));
		assertTrue(shows(NoteMenu.COLORS[0], "Faust"));
	}

	@Test
	public void aPdfNoteIsWrittenRecolouredAndDeletedThroughATap() throws Exception {
		openPdf();
		// A drag across two words; the note's TipTxt joins them with a space.
		select("Faust", "one");
		menu(R.id.btn_note_text);
		noteText("Who speaks?");
		Element h = (Element) saved("HighLight", 1).item(0);
		assertEquals("2", h.getAttribute("NoteType"));
		assertEquals("Who speaks?", h.getAttribute("NoteText"));
		assertEquals("Faust one", h.getAttribute("TipTxt"));

		// A tap on the note's second word opens the note's menu, and the recolour rewrites its
		// Color attribute.
		recolour("one");
		Fixtures.waitFor(() -> ((Element) saved("HighLight", 1).item(0)).getAttribute("Color")
				.equals(String.valueOf(NoteMenu.COLORS[1])));

		// Tapping another word of the same note and deleting removes the whole note, leaving no
		// HighLight elements.
		tap("Faust");
		menu(R.id.btn_delete);
		saved("HighLight", 0);
	}

	@Test
	public void thePdfNotesListGoesToANotesPageAndClearsAll() throws Exception {
		openPdf();
		goTo(2);
		select("Gretchen", "Gretchen");
		menu(R.id.btn_highlight);
		goTo(1);
		select("one", "one");
		menu(R.id.btn_highlight);
		saved("HighLight", 2);

		reader.findViewById(R.id.go_note_list_button).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Entries read "page: text"; picking the first one goes to page 2.
		assertEquals("2: Gretchen", list.getListView().getAdapter().getItem(0));
		list.getListView().performItemClick(null, 0, 0);
		waitForPage(2);

		reader.findViewById(R.id.go_note_list_button).performClick();
		// The list dialog's neutral button clears every note, leaving a file with no HighLight
		// elements.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		saved("HighLight", 0);
	}

	@Test
	public void aPdfSearchGoesToThePageOfAWordAndReportsAMissingOne() throws Exception {
		openPdf();
		// The search is given in lower case but finds "Mephisto" on page 3, drawn there in the
		// search colour checked next.
		search("mephisto");
		waitForPage(3);
		assertTrue(shows(0x60FF8000, "Mephisto"));
		search("Helena");
		// A word found nowhere gives a toast, and the reader stays on index 2, which is page 3.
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

	@Test
	public void highlightedEpubWordsAreKeptAndDrawnAfterReopening() throws Exception {
		openEpub();
		// a selection runs from the word pressed to the third word after it
		select("walks", "walks");
		menu(R.id.btn_highlight);
		Element note = (Element) saved("Note", 1).item(0);
		// Offsets count from the chapter start, including the "Chapter 1\n" heading: "walks" is at
		// 6 + 10 = 16, and EOffset is the start of the last word, "study", at 21 + 10 = 31.
		assertEquals(String.valueOf(WHITE_WORDS.indexOf("walks") + "Chapter 1\n".length()), note.getAttribute("SOffset"));
		assertEquals(String.valueOf(WHITE_WORDS.indexOf("study") + "Chapter 1\n".length()), note.getAttribute("EOffset"));
		// An EPUB note stores the index of its colour, where the PDF note stores the colour value.
		assertEquals("0", note.getAttribute("Color"));
		// A middle word of the selection shows the highlight too.
		assertTrue(shows(NoteMenu.COLORS[0], "into"));

		reader.finish();
		openEpub();
		assertTrue(shows(NoteMenu.COLORS[0], "walks"));
		// A word outside the selection stays unpainted after reopening.
		assertTrue(shows(Color.TRANSPARENT, "night"));
	}

	@Test
	public void anEpubNoteIsWrittenRecolouredAndDeletedThroughATap() throws Exception {
		openEpub();
		select("walks", "walks");
		menu(R.id.btn_note_text);
		// Blank text is refused with a toast and no note is written.
		noteText(" ");
		assertEquals(reader.getString(R.string.tagedit_empty), ShadowToast.getTextOfLatestToast());
		noteText("Who comes?");
		assertEquals("Who comes?", ((Element) saved("Note", 1).item(0)).getAttribute("Tag"));

		recolour("into");
		// The Color attribute becomes index 1 once the recolour is written.
		Fixtures.waitFor(() -> ((Element) saved("Note", 1).item(0)).getAttribute("Color").equals("1"));
		assertTrue(shows(NoteMenu.COLORS[1], "into"));

		tap("into");
		menu(R.id.btn_delete);
		saved("Note", 0);
		// Once deleted, the page is drawn again without the highlight.
		assertTrue(shows(Color.TRANSPARENT, "into"));
	}

	@Test
	public void copyAndShareCarryTheSelectedEpubTextAndTheMagnifierShowsWhileSelecting() throws Exception {
		openEpub();
		// Pressing without releasing keeps the selection going, and the magnifier popup is showing
		// during it.
		long down = press("walks");
		PopupWindow magnifier = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(magnifier.isShowing());
		assertNotNull(((ImageView) magnifier.getContentView()).getDrawable());
		release("walks", down);
		// The magnifier closes when the finger lifts.
		assertFalse(magnifier.isShowing());
		menu(R.id.btn_copy);
		ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the four-word selection that a long press on "walks" makes.
		assertEquals("walks into the study", clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());

		select("walks", "walks");
		menu(R.id.btn_share);
		// Sharing starts a chooser whose EXTRA_INTENT is the SEND intent that carries the text.
		Intent send = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("walks into the study", send.getStringExtra(Intent.EXTRA_TEXT).trim());
	}

	@Test
	public void whileTheStartHandleIsDraggedTheMagnifierHighlightsToTheSelectionsEnd() throws Exception {
		// Six one-letter words on a single line keep the magnifier's geometry simple.
		openEpub("a b c d e f");
		select("a", "a");
		PointF a = at("a", true);
		long down = SystemClock.uptimeMillis();
		// Pressing 7px above the top left of "a" grabs the selection's start handle.
		touch(MotionEvent.ACTION_DOWN, new PointF(a.x, a.y - 7), down);
		touch(MotionEvent.ACTION_MOVE, at("a", false), down);
		frame();
		Bitmap magnifier = ((BitmapDrawable) ((ImageView) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView()).getDrawable()).getBitmap();
		// "a b c " is narrower than half the magnifier, so the highlight runs right of its centre by that
		// much and half "a " more; its top row is clear of the glyphs
		int right = (int) (magnifier.getWidth() / 2 + at("d", true).x - a.x + (at("a", false).x - a.x));
		int top = magnifier.getHeight() / 2 - reader.readerView.getCurPageWordInfo().lines[1].Height / 2;
		// Two pixels inside the highlight's right edge, that pixel must be coloured rather than
		// white.
		assertTrue(magnifier.getPixel(right - 2, top) != Color.WHITE);
	}

	@Test
	public void aNoteShownAcrossLinesIsDrawnOnAPageOfFewerLines() throws Exception {
		// The text is doubled so that a note over the whole chapter runs across several lines.
		openEpub(WHITE_WORDS + " " + WHITE_WORDS);
		reader.placeNoteView();
		NoteInfo note = new NoteInfo();
		note.s_offset = "Chapter 1\n".length();
		// The note runs from the chapter start to Integer.MAX_VALUE, covering everything after it.
		note.e_offset = Integer.MAX_VALUE;
		reader.onNoteTap(note);
		PageWordInfo fewer = new PageWordInfo();
		// The page info now holds only the first line while the selected note spans more; the test
		// passes if the frame draws without throwing.
		fewer.lines = new LineInfo[] { reader.readerView.getCurPageWordInfo().lines[0] };
		reader.noteView.setPageInfo(fewer);
		frame();
	}

	@Test
	public void inBookModeEpubWordsAreHighlightedOnThePageShown() throws Exception {
		openEpub();
		bookMode();
		select("walks", "walks");
		menu(R.id.btn_highlight);
		saved("Note", 1);
		Fixtures.waitFor(() -> shows(NoteMenu.COLORS[0], "into"));
	}

	@Test
	public void inTheSpreadAWordOfTheRightPageIsHighlightedThere() throws Exception {
		// Landscape gives the two-page spread in book mode.
		RuntimeEnvironment.setQualifiers("+land");
		// Two chapters put WHITE_WORDS on the right page of the spread.
		openEpub("Gretchen", WHITE_WORDS);
		bookMode();
		// Set before at() and page() so that they read the right page's layout and position.
		side = 1;
		Fixtures.waitFor(() -> reader.provider.getBitmapInfoBack(-1) != null);
		select("walks", "walks");
		menu(R.id.btn_highlight);
		// The note is saved with content id 1, the second chapter's, shown on the right page.
		assertEquals("1", ((Element) saved("Note", 1).item(0)).getAttribute("SContentID"));
		Fixtures.waitFor(() -> shows(NoteMenu.COLORS[0], "walks"));
	}
}
