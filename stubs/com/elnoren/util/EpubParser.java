/*
 * Stand-in for the maker's native EPUB renderer, which no registry serves. It reads a plain EPUB
 * (a zip: META-INF/container.xml names the OPF, whose spine lists the XHTML files; the table of
 * contents comes from the EPUB 3 navigation document or else the EPUB 2 NCX) and takes the text
 * of each spine file in paragraphs, without styles or images. The text is laid out in plain lines
 * with Android's StaticLayout at the current font size inside the page size it is given, each
 * spine file starting a new page, and pages are rendered as PNG bytes. A position record is
 * "<spine index>:<char offset in that file's text>". Pages are numbered from 1; the parser keeps
 * a current page that the page and record calls move; the layout is read and changed by one
 * thread at a time (the page curl loads pages on its own threads). Notes are kept in memory as
 * they are given, each under an id, and drawn as highlights behind the text they cover (from the
 * start of their first word to the end of their last) in the colour of their colour index.
 */
package com.elnoren.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Xml;

import com.elnoren.reader.document.BitmapInfo;
import com.elnoren.reader.document.BookPagesInfo;
import com.elnoren.reader.document.CurBookNotes;
import com.elnoren.reader.document.CurPageNotes;
import com.elnoren.reader.document.LineInfo;
import com.elnoren.reader.document.NoteInfo;
import com.elnoren.reader.document.PageWordInfo;
import com.elnoren.reader.document.WordInfo;
import com.elnoren.reader.document.bookCatelog;
import com.elnoren.reader.note.NoteMenu;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

public class EpubParser {
	/** font sizes in sp */
	private static final int MIN_FONT_SIZE = 12, MAX_FONT_SIZE = 32, FONT_STEP = 2;
	private static final int MARGIN = 20;
	private static final String OPS_NS = "http://www.idpf.org/2007/ops";

	/** the text of each spine file */
	private final List<String> texts = new ArrayList<String>();
	/** "<zip path>" and "<zip path>#<id>" of each spine file and element id -> record */
	private final Map<String, String> anchors = new HashMap<String, String>();
	private final List<bookCatelog> catalog = new ArrayList<bookCatelog>();
	private final List<String> catalogRecords = new ArrayList<String>();
	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private int fontSize = 18;
	private int width;
	private int height;
	private StaticLayout[] layouts;
	/** each page as {spine index, first line, end line} */
	private final List<int[]> pages = new ArrayList<int[]>();
	private int current = 1;
	/** the book's notes, each under its id (index) */
	private final List<NoteInfo> notes = new ArrayList<NoteInfo>();
	private final Paint highlight = new Paint();

	/** Reads the book; its pages are laid out once setPageSize gives their size. */
	public EpubParser(String path) throws IOException, XmlPullParserException, URISyntaxException {
		ZipFile zip = new ZipFile(path);
		try {
			String opf = null;
			XmlPullParser x = open(zip, "META-INF/container.xml");
			while (opf == null && x.next() != XmlPullParser.END_DOCUMENT) {
				opf = x.getEventType() == XmlPullParser.START_TAG ? x.getAttributeValue(null, "full-path") : null;
			}
			Map<String, String> files = new HashMap<String, String>();
			List<String> spine = new ArrayList<String>();
			String toc = null;
			for (x = open(zip, opf); x.next() != XmlPullParser.END_DOCUMENT;) {
				if (x.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				if ("item".equals(x.getName())) {
					String file = resolve(opf, x.getAttributeValue(null, "href")).getPath();
					files.put(x.getAttributeValue(null, "id"), file);
					if (String.valueOf(x.getAttributeValue(null, "properties")).contains("nav")) {
						toc = file;
					}
				} else if ("spine".equals(x.getName()) && toc == null) {
					toc = files.get(x.getAttributeValue(null, "toc"));
				} else if ("itemref".equals(x.getName())) {
					spine.add(files.get(x.getAttributeValue(null, "idref")));
				}
			}
			for (String file : spine) {
				readText(zip, file);
			}
			if (toc != null) {
				readCatalog(zip, toc);
			}
		} finally {
			zip.close();
		}
	}

	private static XmlPullParser open(ZipFile zip, String name) throws IOException, XmlPullParserException {
		XmlPullParser x = Xml.newPullParser();
		x.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
		x.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, false);
		x.setInput(zip.getInputStream(zip.getEntry(name)), null);
		x.defineEntityReplacementText("nbsp", "\u00a0");
		return x;
	}

	private static URI resolve(String base, String href) throws URISyntaxException {
		return new URI(null, null, base, null).resolve(href.trim());
	}

	/** Takes the body text of a spine file, one line a paragraph, and the records of its ids. */
	private void readText(ZipFile zip, String file) throws IOException, XmlPullParserException {
		String spineIndex = texts.size() + ":";
		anchors.put(file, spineIndex + 0);
		StringBuilder text = new StringBuilder();
		boolean body = false;
		XmlPullParser x = open(zip, file);
		for (int e = x.getEventType(); e != XmlPullParser.END_DOCUMENT; e = x.next()) {
			int n = text.length();
			if (e == XmlPullParser.TEXT && body) {
				String t = x.getText().replaceAll("\\s+", " ");
				boolean lineStart = n == 0 || text.charAt(n - 1) == '\n' || text.charAt(n - 1) == ' ';
				text.append(lineStart && t.startsWith(" ") ? t.substring(1) : t);
			} else if (e == XmlPullParser.START_TAG || e == XmlPullParser.END_TAG) {
				body |= "body".equals(x.getName());
				if (n > 0 && x.getName().matches("p|div|h[1-6]|li|br|tr|blockquote|section")) {
					text.setLength(text.charAt(n - 1) == ' ' ? n - 1 : n);
					if (text.charAt(text.length() - 1) != '\n') {
						text.append('\n');
					}
				}
				String id = e == XmlPullParser.START_TAG ? x.getAttributeValue(null, "id") : null;
				if (id != null) {
					anchors.put(file + "#" + id, spineIndex + text.length());
				}
			}
		}
		texts.add(text.toString().trim());
	}

	/** The entries of the navigation document's "toc" nav or of the NCX's navMap, in order. */
	private void readCatalog(ZipFile zip, String file) throws IOException, XmlPullParserException,
			URISyntaxException {
		XmlPullParser x = open(zip, file);
		boolean toc = false;
		boolean title = false;
		int level = 0;
		bookCatelog entry = null;
		for (int e = x.getEventType(); e != XmlPullParser.END_DOCUMENT; e = x.next()) {
			String name = e == XmlPullParser.TEXT ? "" : String.valueOf(x.getName());
			boolean link = name.equals("a") || name.equals("content");
			if (e == XmlPullParser.START_TAG) {
				toc = name.equals("nav") ? "toc".equals(x.getAttributeValue(OPS_NS, "type")) : toc || name.equals("navMap");
				level += toc && name.matches("ol|navPoint") ? 1 : 0;
				if (toc && name.matches("a|navPoint")) {
					entry = new bookCatelog();
					entry.level = level;
					entry.title = "";
					catalog.add(entry);
					catalogRecords.add(null);
				}
				if (toc && link) {
					URI target = resolve(file, x.getAttributeValue(null, name.equals("a") ? "href" : "src"));
					String path = target.getPath();
					String record = anchors.get(target.getFragment() == null ? path : path + "#" + target.getFragment());
					catalogRecords.set(catalog.size() - 1, record != null ? record : anchors.get(path));
				}
				title |= toc && name.matches("a|text");
			} else if (e == XmlPullParser.END_TAG) {
				level -= toc && name.matches("ol|navPoint") ? 1 : 0;
				title &= !name.matches("a|text");
				toc &= !name.matches("nav|navMap");
			} else if (e == XmlPullParser.TEXT && title) {
				entry.title += x.getText();
			}
		}
		for (int i = catalog.size() - 1; i >= 0; i--) {
			catalog.get(i).title = catalog.get(i).title.replaceAll("\\s+", " ").trim();
			if (catalogRecords.get(i) == null) {
				catalog.remove(i);
				catalogRecords.remove(i);
			}
		}
		for (int i = 0; i < catalog.size(); i++) {
			catalog.get(i).index = i;
		}
	}

	/** Lays the book out in pages of this size in pixels, keeping the current page's first word. */
	public void setPageSize(int width, int height) {
		this.width = width;
		this.height = height;
		paginate(pages.isEmpty() ? null : pageRecord(current, true));
	}

	private synchronized void paginate(String keep) {
		paint.setTextSize(fontSize * Resources.getSystem().getDisplayMetrics().scaledDensity);
		pages.clear();
		layouts = new StaticLayout[texts.size()];
		for (int s = 0; s < texts.size(); s++) {
			StaticLayout layout = layouts[s] = new StaticLayout(texts.get(s), paint, width - 2 * MARGIN,
					Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
			for (int line = 0; line < layout.getLineCount();) {
				int end = line + 1;
				while (end < layout.getLineCount()
						&& layout.getLineBottom(end) - layout.getLineTop(line) <= height - 2 * MARGIN) {
					end++;
				}
				pages.add(new int[] { s, line, end });
				line = end;
			}
		}
		int page = pageOf(keep);
		current = page > 0 ? page : 1;
	}

	/** The record of the first (or the last) character of a page. */
	private synchronized String pageRecord(int pageNo, boolean first) {
		int[] page = pages.get(pageNo - 1);
		StaticLayout layout = layouts[page[0]];
		return page[0] + ":" + (first ? layout.getLineStart(page[1]) : Math.max(layout.getLineEnd(page[2] - 1) - 1, 0));
	}

	/** The page that holds the record, or -100 for a record of no page. */
	private synchronized int pageOf(String record) {
		if (record == null || !record.matches("\\d+:\\d+")) {
			return -100;
		}
		String[] parts = record.split(":");
		int spineIndex = Integer.parseInt(parts[0]);
		int page = -100;
		for (int i = 0; i < pages.size(); i++) {
			int[] p = pages.get(i);
			if (p[0] == spineIndex && (page < 0 || layouts[spineIndex].getLineStart(p[1]) <= Integer.parseInt(parts[1]))) {
				page = i + 1;
			}
		}
		return page;
	}

	/** Makes the page current and returns it as PNG bytes; null (nothing moves) for no such page. */
	private synchronized byte[] render(int pageNo) {
		if (pageNo < 1 || pageNo > pages.size()) {
			return null;
		}
		current = pageNo;
		int[] page = pages.get(pageNo - 1);
		StaticLayout layout = layouts[page[0]];
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		int top = layout.getLineTop(page[1]);
		canvas.translate(MARGIN, MARGIN - top);
		canvas.clipRect(0, top, layout.getWidth(), layout.getLineBottom(page[2] - 1));
		Path marked = new Path();
		for (NoteInfo n : notes) {
			int[] range = range(n, page);
			if (range != null) {
				layout.getSelectionPath(range[0], range[1], marked);
				highlight.setColor(NoteMenu.COLORS[Math.floorMod(n.colorIndex, NoteMenu.COLORS.length)]);
				canvas.drawPath(marked, highlight);
			}
		}
		layout.draw(canvas);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		bitmap.recycle();
		return out.toByteArray();
	}

	public byte[] gotoPage(int pageNo) {
		return render(pageNo);
	}

	public int getCurrentPageNum() {
		return current;
	}

	/** Returns the current page, which stays when pageNo is no page. */
	public int setCurrentPageNum(int pageNo) {
		if (pageNo >= 1 && pageNo <= pages.size()) {
			current = pageNo;
		}
		return current;
	}

	public int getAllPageNum() {
		return pages.size();
	}

	/** 1 once the pages are laid out (all at once, so their count is known), else 0. */
	public int getStatus() {
		return pages.isEmpty() ? 0 : 1;
	}

	public byte[] getCurrentPage() {
		return render(current);
	}

	/** Goes to the page of the record (the current page stays for no record) and renders it. */
	public byte[] setDefaultBookmark(BookPagesInfo info, String cls) {
		setCurrentRecord(info, cls);
		return render(current);
	}

	public byte[] getNextPage(boolean graphic) {
		return render(current + 1);
	}

	public byte[] getPrevPage(boolean graphic) {
		return render(current - 1);
	}

	/** A larger font; 0 when the book is laid out again, -1 at the largest size. */
	public int zoomIn() {
		return zoom(FONT_STEP);
	}

	/** A smaller font; 0 when the book is laid out again, -1 at the smallest size. */
	public int zoomOut() {
		return zoom(-FONT_STEP);
	}

	private int zoom(int step) {
		if (fontSize + step < MIN_FONT_SIZE || fontSize + step > MAX_FONT_SIZE) {
			return -1;
		}
		fontSize += step;
		paginate(pageRecord(current, true));
		return 0;
	}

	/** The entries with their first pages at the current layout. */
	public bookCatelog[] getCatalog(String cls) {
		for (int i = 0; i < catalog.size(); i++) {
			catalog.get(i).page = pageOf(catalogRecords.get(i));
		}
		return catalog.toArray(new bookCatelog[0]);
	}

	/** Makes the entry's first page current and returns its number. */
	public int gotoCatalog(int index) {
		return setCurrentPageNum(pageOf(catalogRecords.get(index)));
	}

	/** The words of the current page, in lines; positions are relative to the margins. */
	public synchronized PageWordInfo getCurPageWordInfo(String pageCls, String lineCls, String wordCls) {
		int[] page = pages.get(current - 1);
		StaticLayout layout = layouts[page[0]];
		String text = texts.get(page[0]);
		BreakIterator breaks = BreakIterator.getWordInstance();
		breaks.setText(text);
		PageWordInfo info = new PageWordInfo();
		info.lines = new LineInfo[page[2] - page[1]];
		for (int l = page[1]; l < page[2]; l++) {
			LineInfo line = info.lines[l - page[1]] = new LineInfo();
			line.index = l - page[1];
			line.y = layout.getLineTop(l) - layout.getLineTop(page[1]);
			line.Height = layout.getLineBottom(l) - layout.getLineTop(l);
			List<WordInfo> words = new ArrayList<WordInfo>();
			int end = layout.getLineEnd(l);
			for (int start = layout.getLineStart(l), next; start < end; start = next) {
				next = Math.min(breaks.following(start), end);
				if (!Character.isSpaceChar(text.charAt(start)) && !Character.isWhitespace(text.charAt(start))) {
					WordInfo word = new WordInfo();
					word.x = (int) layout.getPrimaryHorizontal(start);
					word.y = line.y;
					word.width = (int) paint.measureText(text, start, next);
					word.lineHeight = line.Height;
					word.index = words.size();
					word.offset = start;
					word.contentID = page[0];
					word.lineIndex = line.index;
					words.add(word);
				}
			}
			if (!words.isEmpty()) {
				words.get(words.size() - 1).lastInLine = true;
			}
			// a word's text runs on to the next word, so the words of a selection join into its text
			for (int w = 0; w < words.size(); w++) {
				words.get(w).text = text.substring(words.get(w).offset, w + 1 < words.size() ? words.get(w + 1).offset : end);
			}
			line.words = words.toArray(new WordInfo[0]);
		}
		return info;
	}

	public int getMarginLeft() {
		return MARGIN;
	}

	public int getMarginTop() {
		return MARGIN;
	}

	public int getMarginRight() {
		return MARGIN;
	}

	public int getMarginBottom() {
		return MARGIN;
	}

	public int getPageNumberByRecord(BookPagesInfo info, String cls) {
		return pageOf(info.getRecord());
	}

	/** The last entry up to this level that starts on or before the page; null for none. */
	public bookCatelog getChapterInfoByPageNumber(int page, int level, String cls) {
		bookCatelog chapter = null;
		for (bookCatelog entry : getCatalog(cls)) {
			if (entry.level <= level && entry.page > 0 && entry.page <= page) {
				chapter = entry;
			}
		}
		return chapter;
	}

	/** 0 when the record's page is made current, -1 for a record of no page. */
	public int setCurrentRecord(BookPagesInfo info, String cls) {
		int page = pageOf(info != null ? info.getRecord() : null);
		return setCurrentPageNum(page) == page ? 0 : -1;
	}

	/** The end of the page: the page of the record is made current, as setCurrentRecord does. */
	public int setPageEndRecord(BookPagesInfo info, String cls) {
		return setCurrentRecord(info, cls);
	}

	/** The record of the current page's last character. */
	public BookPagesInfo getPageEndRecord(String cls) {
		BookPagesInfo info = new BookPagesInfo();
		info.setRecord(pageRecord(current, false));
		return info;
	}

	/** All pages are laid out at once, so the way back needs no buffer of page records. */
	public int pushRecordIntoBuffer(BookPagesInfo info, String cls) {
		return 0;
	}

	public int popRecordBuffer() {
		return 0;
	}

	/** None: the pages are laid out in memory, and no file keeps them. */
	public String getPageInfoFileName() {
		return null;
	}

	/** Makes the page of the word info current, as the calls on notes that follow it expect; 0. */
	public synchronized int setCurPageWordInfo(PageWordInfo info, String pageCls, String lineCls, String wordCls) {
		setCurrentPageNum(pageOf(info != null ? info.getFirstWordRecord() : null));
		return 0;
	}

	/** One kind of highlight: its colour is the note's colour index. */
	public int setHighLightColorTypeAutoChange(int colorType) {
		return colorType;
	}

	/** Keeps the note under a new id and draws the current page with it; the id and file come back. */
	public synchronized BitmapInfo drawCurPageHighLightObj(NoteInfo note, String noteCls, String bitmapCls) {
		int id = 1;
		for (NoteInfo n : notes) {
			id = Math.max(id, n.index + 1);
		}
		notes.add(copy(note, id));
		return new BitmapInfo(render(current), id, note.s_contentID);
	}

	public synchronized int setBookNotes(CurBookNotes bookNotes, String notesCls, String noteCls) {
		notes.clear();
		for (NoteInfo n : bookNotes.notes) {
			notes.add(copy(n, n.index));
		}
		return 0;
	}

	/** Copies of the notes that cover text of the current page. */
	public synchronized CurPageNotes getCurPageNotes(String notesCls, String noteCls) {
		List<NoteInfo> onPage = new ArrayList<NoteInfo>();
		for (NoteInfo n : notes) {
			if (range(n, pages.get(current - 1)) != null) {
				onPage.add(copy(n, n.index));
			}
		}
		CurPageNotes pageNotes = new CurPageNotes();
		pageNotes.notes = onPage.toArray(new NoteInfo[0]);
		return pageNotes;
	}

	/** Drops the note and draws the current page again. */
	public synchronized byte[] deleteCurPageNoteById(int noteId) {
		for (int i = notes.size() - 1; i >= 0; i--) {
			if (notes.get(i).index == noteId) {
				notes.remove(i);
			}
		}
		return render(current);
	}

	/** Takes the note's colour and text (by its id) and draws the current page again. */
	public synchronized byte[] modifyCurPageNoteById(NoteInfo note, String noteCls) {
		for (int i = 0; i < notes.size(); i++) {
			if (notes.get(i).index == note.index) {
				notes.set(i, copy(note, note.index));
			}
		}
		return render(current);
	}

	private static NoteInfo copy(NoteInfo n, int id) {
		NoteInfo c = new NoteInfo();
		c.index = id;
		c.fileID = n.fileID;
		c.colorIndex = n.colorIndex;
		c.s_contentID = n.s_contentID;
		c.s_offset = n.s_offset;
		c.e_contentID = n.e_contentID;
		c.e_offset = n.e_offset;
		c.setNoteTag(n.getNoteTag());
		return c;
	}

	/**
	 * The characters of the page's spine file that a note covers, from its first word to the end
	 * of its last word: {start, end}, or null when it covers none of the page.
	 */
	private int[] range(NoteInfo n, int[] page) {
		int s = page[0];
		if (s < n.s_contentID || s > n.e_contentID) {
			return null;
		}
		BreakIterator words = BreakIterator.getWordInstance();
		words.setText(texts.get(s));
		int start = Math.max(s == n.s_contentID ? n.s_offset : 0, layouts[s].getLineStart(page[1]));
		int end = s == n.e_contentID ? words.following(n.e_offset) : texts.get(s).length();
		end = Math.min(end, layouts[s].getLineEnd(page[2] - 1));
		return start < end ? new int[] { start, end } : null;
	}
}
