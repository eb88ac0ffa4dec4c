/*
 * An overlay that keeps the shown page's highlights and the current selection in page points, and
 * scales them to pageRect only when drawing or placing the menu. setNotes must come before
 * setPage, which reloads the page's size and highlights whenever the page changes. The touch
 * handlers reach the BitmapManager through wordAt and select, which ask for the word, text bounds
 * and text under a rect. As the menu's callback, the view writes each action through
 * PdfNoteXmlParser, then reloads the highlights and clears the selection. highLights and
 * highLightRects are parallel lists: entry i of one belongs to entry i of the other.
 */
package com.elnoren.reader.note;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.artifex.mupdf.WordInfo2;
import com.elnoren.reader.annotation.BitmapManager;
import com.elnoren.reader.annotation.PdfNoteXmlParser;
import com.elnoren.reader.document.HighLightInfo;
import com.elnoren.reader.document.PageInfo;
import com.obneren.ebook.R;

import java.util.ArrayList;

/**
 * The notes of a fixed-layout page (types 100, 2, 51), drawn over the page: the selection that a
 * long press starts and a drag widens, the page's highlights from the .ann file and the search
 * hits. Positions on a page are in page points (origin top left), which is also the image space
 * the .ann file is written in; the page lies on this view at pageRect.
 */
public class PdfNoteView extends View implements NoteMenuCallback {
	private final NoteMenu menu;
	private final Paint paint = new Paint();
	private BitmapManager bitmapManager;
	private PdfNoteXmlParser noteParser;
	/** the page shown: its page type and its number in that type (0 before the first) */
	private final PageInfo page = new PageInfo();
	/**
	 * The page's size in page points, taken from the BitmapManager; it is null until known, and
	 * most methods do nothing while it is null.
	 */
	private PointF pageSize;
	/**
	 * Where the page lies on this view, in view pixels. Multiplying by pageRect.width() /
	 * pageSize.x maps page points to view pixels.
	 */
	private final RectF pageRect = new RectF();
	/** the word pressed first, and the selection from it to the word under the finger */
	private RectF pressedWord;
	/**
	 * The rect of the selection in page points, together with the text-line rects inside it and
	 * their text.
	 */
	private RectF selection;
	private RectF[] selectionRects;
	private String selectedText;
	/**
	 * True from a long press on a word until the finger lifts; onMove widens the selection only
	 * while it is set.
	 */
	private boolean selecting;
	private final ArrayList<HighLightInfo> highLights = new ArrayList<HighLightInfo>();
	/**
	 * Parallel to highLights: the text-line rects of highlight i, in page points.
	 */
	private final ArrayList<RectF[]> highLightRects = new ArrayList<RectF[]>();
	/** the saved highlight the selection shows, null for a new selection */
	private HighLightInfo tapped;
	/**
	 * The page the search hits belong to; they are drawn only while it equals the page shown.
	 */
	private PageInfo hitsPage = new PageInfo();
	private RectF[] hits;
	/**
	 * Stored by saveHighLight and read back through getNoteType and getNoteText.
	 */
	private int noteType;
	private String noteText;

	public PdfNoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The menu reports every choice back to this view.
		menu = new NoteMenu(context);
		menu.setCallback(this);
	}

	public void setNotes(BitmapManager bitmapManager, PdfNoteXmlParser noteParser) {
		this.bitmapManager = bitmapManager;
		this.noteParser = noteParser;
	}

	/** Where a page lies on this view now; a page whose size is not known yet is asked again. */
	public void setPage(PageInfo pi, float left, float top, float width, float height) {
		// Without a parser nothing is set up, and the view stays as it was.
		if (noteParser == null) {
			return;
		}
		// A null pageSize also counts as a change, so a page whose size was unknown is asked for
		// again at each call. Pages are numbered from 1 here, and the BitmapManager is given
		// pageNo - 1.
		if (pi.pageNo != page.pageNo || pi.pageType != page.pageType || pageSize == null) {
			page.pageType = pi.pageType;
			page.pageNo = pi.pageNo;
			pageSize = bitmapManager.getPageSize(page.pageNo - 1, page);
			// The old page's selection and menu must be cleared before the new page's highlights
			// are read.
			clearSelection();
			loadHighLights();
		}
		// The rect is updated on every call, so zooming and scrolling only rescale the drawing.
		pageRect.set(left, top, left + width, top + height);
		setVisibility(VISIBLE);
		invalidate();
	}

	/** Reads the page's highlights again and finds the text each covers; none before the page's size is known. */
	public void loadHighLights() {
		highLights.clear();
		highLightRects.clear();
		if (pageSize == null) {
			return;
		}
		// The page number and type are passed as strings, and the size as whole points.
		noteParser.collectHighLights(highLights, String.valueOf(page.pageNo), String.valueOf(page.pageType),
				(int) pageSize.x, (int) pageSize.y);
		for (HighLightInfo h : highLights) {
			// Example: imgHeight 1000 on a page 500 points high gives a scale of 0.5. Only the
			// height is used, so both axes scale alike, and an imgHeight of 0 or less keeps a
			// scale of 1.
			float scale = h.imgHeight > 0 ? pageSize.y / h.imgHeight : 1;
			highLightRects.add(textBounds(new RectF(h.startX, h.startY, h.endX, h.endY), scale));
		}
		invalidate();
	}

	/** Marks the search hits of a page. */
	public void showHits(PageInfo pi, RectF[] hits) {
		hitsPage = pi;
		this.hits = hits;
		invalidate();
	}

	/** A selection starts at the word pressed. */
	public void onLongPress(MotionEvent event) {
		WordInfo2 word = wordAt(event);
		if (word != null) {
			clearSelection();
			// The pressed word's bounds are kept so that each move can join them with the word
			// under the finger.
			pressedWord = word.bounds;
			select(word.bounds);
			selecting = true;
		}
	}

	public void onMove(MotionEvent event) {
		WordInfo2 word = selecting ? wordAt(event) : null;
		if (word != null) {
			// A copy is made so that union leaves pressedWord unchanged. Example: pressed (10, 10,
			// 40, 20) and current (100, 50, 130, 60) give (10, 10, 130, 60).
			RectF r = new RectF(pressedWord);
			r.union(word.bounds);
			select(r);
		}
	}

	public void onUp(MotionEvent event) {
		if (selecting) {
			selecting = false;
			// Mode 0 offers the actions for a new selection.
			showMenu(0);
		}
	}

	/** A tap on a saved highlight opens it; a tap elsewhere leaves a selection. */
	public boolean onSingleTap(MotionEvent event) {
		if (pageSize == null) {
			return false;
		}
		PointF p = toPage(event);
		// Highlights are tested in list order, so the first one that contains the point wins.
		for (int i = 0; i < highLights.size(); i++) {
			for (RectF r : highLightRects.get(i)) {
				if (r.contains(p.x, p.y)) {
					tapped = highLights.get(i);
					// The tapped entry is reselected at its stored rect scaled into page points,
					// so the menu's actions apply to it; mode 1 adds colour and delete.
					float scale = tapped.imgHeight > 0 ? pageSize.y / tapped.imgHeight : 1;
					select(new RectF(tapped.startX * scale, tapped.startY * scale, tapped.endX * scale,
							tapped.endY * scale));
					showMenu(1);
					return true;
				}
			}
		}
		// The result tells the caller whether the tap was used, which off a highlight means only
		// that a selection was cleared.
		boolean hadSelection = selection != null;
		clearSelection();
		return hadSelection;
	}

	@Override
	public void menuTapConfirmed(int pageNo, int type, int color, int style) {
		// Every case but 2 ends by reloading the highlights and clearing the selection, which also
		// dismisses the menu and forgets tapped.
		switch (type) {
		case 0:
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText(null, selectedText));
			Toast.makeText(getContext(), R.string.sel_text_copied, Toast.LENGTH_SHORT).show();
			break;
		case 1:
			saveHighLight(1, null);
			break;
		case 2:
			// This only sets the editor's starting text and returns. The menu opens the editor
			// after this call, and noteTextConfirmed does the saving.
			menu.setNoteText(tapped != null ? tapped.noteText : "");
			return;
		case 3:
			menu.shareText(selectedText);
			break;
		case 5:
			// style is the colour index the colour dialog sent, so COLORS[style] is the same value
			// as the color argument.
			noteParser.setHighLightColor(tapped.mXmlParent, tapped.mXmlSelf, NoteMenu.COLORS[style]);
			break;
		case 6:
			noteParser.removeHighLight(tapped.mXmlParent, tapped.mXmlSelf);
			break;
		}
		loadHighLights();
		clearSelection();
	}

	@Override
	public void noteTextConfirmed(int pageNo, String text) {
		// A tapped highlight becomes a note in place by setting NoteType to 2. Without one, a new
		// type-2 entry is saved for the selection.
		if (tapped != null) {
			tapped.mXmlSelf.setAttribute("NoteType", "2");
			noteParser.setNoteText(tapped.mXmlParent, tapped.mXmlSelf, text);
		} else {
			saveHighLight(2, text);
		}
		loadHighLights();
		clearSelection();
	}

	private void saveHighLight(int type, String text) {
		noteType = type;
		noteText = text;
		// The page number, type and size are all sent as strings, with the size cut to whole
		// points.
		noteParser.saveHighLight(new HighLightInfo(), String.valueOf(page.pageNo), String.valueOf(page.pageType),
				String.valueOf((int) pageSize.x), String.valueOf((int) pageSize.y));
	}

	/** 1 highlight, 2 note with text */
	public int getNoteType() {
		return noteType;
	}

	public String getNoteText() {
		return noteText;
	}

	/**
	 * Both getters need a selection and give its corners in page points.
	 */
	public PointF getStartPos() {
		return new PointF(selection.left, selection.top);
	}

	public PointF getEndPos() {
		return new PointF(selection.right, selection.bottom);
	}

	/** A new highlight takes the first colour; the menu changes it. */
	public int getColor() {
		return NoteMenu.COLORS[0];
	}

	public String getSelectedText() {
		return selectedText;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn before the size is known, because draw divides by it.
		if (pageSize == null) {
			return;
		}
		// The order sets the layering: highlights first, then the selection, then the search hits
		// on top.
		for (int i = 0; i < highLights.size(); i++) {
			draw(canvas, highLightRects.get(i), highLights.get(i).color);
		}
		draw(canvas, selectionRects, 0x600060FF);
		if (hitsPage.pageNo == page.pageNo && hitsPage.pageType == page.pageType) {
			draw(canvas, hits, 0x60FF8000);
		}
	}

	private void draw(Canvas canvas, RectF[] rects, int color) {
		paint.setColor(color);
		// Example: a 600-point page shown 1200 pixels wide gives kx 2, so a rect with left 50 is
		// drawn at pageRect.left + 100.
		float kx = pageRect.width() / pageSize.x;
		float ky = pageRect.height() / pageSize.y;
		// A null array draws nothing.
		for (int i = 0; rects != null && i < rects.length; i++) {
			RectF r = rects[i];
			canvas.drawRect(pageRect.left + r.left * kx, pageRect.top + r.top * ky, pageRect.left + r.right * kx,
					pageRect.top + r.bottom * ky, paint);
		}
	}

	private void showMenu(int mode) {
		// The anchor is the selection's top left in view pixels, found by the same mapping as
		// draw.
		menu.setAnchor(new Point((int) (pageRect.left + selection.left * pageRect.width() / pageSize.x),
				(int) (pageRect.top + selection.top * pageRect.height() / pageSize.y)));
		// A yOffset of -1 puts the menu's bottom one pixel above the selection's top.
		menu.showMenu(this, mode, -1);
	}

	private void select(RectF r) {
		// The rect object itself is kept; onMove passes a fresh rect each time.
		selection = r;
		selectionRects = textBounds(r, 1);
		selectedText = bitmapManager.getTextContent(page.pageNo - 1, r.left, r.top, r.right, r.bottom, 0, 0, page);
		invalidate();
	}

	private void clearSelection() {
		// Dismissing the menu also hides the magnifier, so clearing any selection closes both
		// popups.
		menu.dismiss();
		selection = null;
		selectionRects = null;
		tapped = null;
		invalidate();
	}

	/** The lines of text within r scaled by scale, in page points; none for a null answer. */
	private RectF[] textBounds(RectF r, float scale) {
		RectF[] rects = bitmapManager.getTextBounds(page.pageNo - 1, r.left * scale, r.top * scale, r.right * scale,
				r.bottom * scale, 0, 0, page);
		// An empty array lets onDraw and onSingleTap loop without null checks.
		return rects == null ? new RectF[0] : rects;
	}

	private WordInfo2 wordAt(MotionEvent event) {
		if (pageSize == null) {
			return null;
		}
		PointF p = toPage(event);
		// The point is cut to whole points for the word lookup.
		return bitmapManager.getWordInfo(page.pageNo - 1, (int) p.x, (int) p.y, page);
	}

	private PointF toPage(MotionEvent event) {
		// The inverse of draw's mapping: view pixels minus pageRect's origin, times page points
		// per pixel. Example: a touch at x 300 with pageRect.left 100 and kx 2 gives page x 100.
		return new PointF((event.getX() - pageRect.left) * pageSize.x / pageRect.width(),
				(event.getY() - pageRect.top) * pageSize.y / pageRect.height());
	}
}
