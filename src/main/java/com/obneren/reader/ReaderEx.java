/*
 * onCreate reads the book's extras. openBook builds a BitmapManager for the reader type, and
 * startReading hands it to ReaderViewEx, which loads pages once its layout gives it a size. In
 * page mode 1 the pages show in one of two CurlViews instead, and that view's CurlBitmapProvider
 * is built only after the view is laid out. Positions travel as maps of BookmarkDao columns
 * (pageNo, readRecord), so an EPUB's page can be found again after each relayout. Fixed-layout
 * books draw their notes in PdfNoteView and reflowable books through NoteDrawView. A signed-in
 * user's notes and bookmarks sync through CloudSyncService intents and CLOUD_NOTIFY broadcasts.
 */
package com.obneren.reader;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFCore;
import com.elnoren.CloudSyncService;
import com.elnoren.bookmark.BookmarkDao;
import com.elnoren.core.BaseActivity;
import com.elnoren.download.client.PathServerRegistry;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.dao.BookDao;
import com.elnoren.other.dao.SqliteBookDao;
import com.elnoren.reader.GoToPageListener;
import com.elnoren.reader.NoteActionListener;
import com.elnoren.reader.PageMode;
import com.elnoren.reader.ReaderViewEx;
import com.elnoren.reader.annotation.BitmapManager;
import com.elnoren.reader.annotation.CacheStore;
import com.elnoren.reader.annotation.NoteXmlParser;
import com.elnoren.reader.annotation.PageFileNames;
import com.elnoren.reader.annotation.PageModes;
import com.elnoren.reader.annotation.PdfNoteXmlParser;
import com.elnoren.reader.curl.CurlBitmapProvider;
import com.elnoren.reader.curl.CurlView;
import com.elnoren.reader.curl.DualPageCurlProvider;
import com.elnoren.reader.curl.NoteDrawView;
import com.elnoren.reader.document.BitmapInfo;
import com.elnoren.reader.document.BookPagesInfo;
import com.elnoren.reader.document.HighLightInfo;
import com.elnoren.reader.document.NoteInfo;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageTypeInfo;
import com.elnoren.reader.document.PageWordInfo;
import com.elnoren.reader.document.WordInfo;
import com.elnoren.reader.document.bookCatelog;
import com.elnoren.reader.note.PdfNoteView;
import com.elnoren.util.EpubParser;
import com.elnoren.util.PdgParserEx;
import com.elnoren.util.pdzParser;
import com.google.inject.Inject;
import com.obneren.GeDeEbookRoboApplication;
import com.obneren.ebook.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The reader: opens the book of its intent (the extras of BookUtils.createOpenIntent), shows its
 * pages and joins the tool bars to them.
 */
public class ReaderEx extends BaseActivity implements NoteActionListener, GoToPageListener {
	private static final String TAG = "ReaderEx";
	/** the page type of a book's body */
	protected static final int BODY_PAGE_TYPE = 6;

	/**
	 * Also the key of the book's bookmarks, reading state, note file names and cloud ssid.
	 */
	protected int bookId;
	protected String bookPath;
	protected String bookName;
	/** reader type: 1 pdz, 2 pdzx, 50 pdg, 51 pdzx pages, 100 pdf, 101/102 epub */
	protected int bookType;
	/** 0 the book's file, 1 its page server (the path server's bookUrl), 2 the qk2png server */
	protected int sourceType;
	/** the page-type sections (PageFileNames' types 1..9) */
	protected HashMap<Integer, PageTypeInfo> pageTypeInfos = new HashMap<Integer, PageTypeInfo>();
	/**
	 * Shared by the page view, the curl providers and this activity. Its monitor is held in
	 * recordOf and in onDestroy, so those do not overlap the loaders' use of it.
	 */
	protected BitmapManager bitmapManager;
	protected MuPDFCore pdfCore;
	protected EpubParser epubParser;
	/**
	 * The number of body pages. It is 0 for a pdz/pdg book without body page files, and for an
	 * EPUB until its first layout. onDestroy saves no reading state while it is 0.
	 */
	protected int pageCount;
	/**
	 * 1-based; showPageNo sets it from the page view's and the providers' page reports.
	 */
	protected int currentPage = 1;
	/** 0 day, 1 night */
	protected int readMode;

	/** PageModes: 1 book (page curl), 0 horizontal, 2 vertical (shown as 0) */
	protected int pageMode;

	protected ReaderViewEx readerView;
	/** page mode 1: curl upright (one page), curl2 lying (two pages) */
	protected CurlView curl;
	protected CurlView curl2;
	/** the curl view shown, null in page modes 0 and 2 */
	protected CurlView curlView;
	/**
	 * Null whenever no curl view is shown. releaseProvider clears it before it releases the old
	 * provider.
	 */
	protected CurlBitmapProvider provider;
	/** the curl view shown gets its provider once it is laid out */
	protected boolean curlPending;
	protected View loading;
	protected TextView pageTip;
	protected View topBar;
	protected View bottomBar;
	protected PdfNoteView pdfNoteView;
	protected PdfNoteXmlParser pdfNotes;
	protected NoteDrawView noteView;
	protected NoteXmlParser epubNotes;
	/** book mode: a long press or a tap on a note, whose touches the notes take */
	private GestureDetector curlGestures;
	/**
	 * True from a long press or a note tap until ACTION_UP. While it is set, the touches go to the
	 * notes and do not turn pages.
	 */
	private boolean curlNote;
	/** book mode lying: the notes are those of the right page of the spread, touched last */
	protected boolean rightPage;
	/**
	 * Filled by injection; in this class it is read only for an online book's page count.
	 */
	@Inject
	private BookDao bookDao;

	/**
	 * Filled by injection; holds the named bookmarks and the reading state that onCreate restores
	 * and onDestroy saves.
	 */
	@Inject
	protected BookmarkDao bookmarkDao;
	/**
	 * Built anew by each showBookmarks. onCloudNotify refreshes its list only while it is showing.
	 */
	protected PopupWindow bookmarksWindow;
	/** the bookmark list in edit mode: a choice edits or deletes, the add button clears all */
	protected boolean editingBookmarks;
	/** the bookmark that the form edits; null when it adds one */
	protected Map<String, String> editedBookmark;
	/** where the book was closed (or the page shown before a new page size), until it is laid out there */
	protected Map<String, Object> closedAt;
	/** a signed-in user's sync of this book: CloudSyncService's extras but the operation; null for a guest */
	protected Intent cloudSync;
	/** the sharing part of the note list last shown */
	protected View noteSharing;
	/**
	 * Registered only when cloudSync is set, in onCreate, and unregistered in onDestroy under the
	 * same condition.
	 */
	protected final BroadcastReceiver cloudReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onCloudNotify(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_ex);
		Intent intent = getIntent();
		// Missing extras give bookId 0, bookType -1 and sourceType 0. openBook throws for type -1,
		// so the activity finishes.
		bookId = intent.getIntExtra("bookId", 0);
		bookPath = intent.getStringExtra("bookPath");
		bookName = intent.getStringExtra("bookName");
		bookType = intent.getIntExtra("bookType", -1);
		sourceType = intent.getIntExtra("sourceType", 0);
		// Views are bound first because openBook sets the catalog button's visibility and
		// startReading uses readerView.
		injectViews();
		try {
			openBook();
		} catch (Exception e) {
			Log.e(TAG, "cannot open " + bookPath, e);
			Toast.makeText(this, R.string.parse_info_error_tip, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		startReading();
		// Only a signed-in user, one with extra_user_name, gets cloud sync. cloudSync holds the
		// shared extras, and cloudOperation copies it and adds the operation number.
		if (intent.getStringExtra("extra_user_name") != null) {
			cloudSync = new Intent(this, CloudSyncService.class).putExtra("extra_read", true)
					.putExtra("extra_cloud_svr", intent.getStringExtra("extra_cloud_svr"))
					.putExtra("extra_user_name", intent.getStringExtra("extra_user_name"))
					.putExtra("ssid", String.valueOf(bookId)).putExtra("book_type", bookType)
					.putExtra("user_root_dir", userDir());
			registerReceiver(cloudReceiver, new IntentFilter("android.intent.action.CLOUD_NOTIFY"));
			// The first operation, 1, downloads the book's notes and bookmarks. Its answers arrive
			// in onCloudNotify through the receiver registered above.
			startService(cloudOperation(1));
		}
	}

	@Override
	protected void injectViews() {
		readerView = (ReaderViewEx) view(R.id.reader_ex_multi_view);
		pageTip = (TextView) view(R.id.read_page_tip);
		topBar = view(R.id.read_tool_bar_top);
		bottomBar = view(R.id.read_tool_bar_bottom);
		curl = (CurlView) view(R.id.curl);
		curl2 = (CurlView) view(R.id.curl2);
		curl2.setSinglePage(false);
		loading = view(R.id.loading_img);
		View.OnLayoutChangeListener curlOpener = new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// The provider is built only once the shown curl view has a positive width,
				// because openCurl lays the pages out to that view. Clearing curlPending makes
				// this happen once per showPageMode.
				if (curlPending && v == curlView && right > left) {
					curlPending = false;
					openCurl();
				}
			}
		};
		curl.addOnLayoutChangeListener(curlOpener);
		curl2.addOnLayoutChangeListener(curlOpener);
		// A long press always claims the touch for the notes. A tap claims it only when
		// onSingleTap reports that it handled a note.
		curlGestures = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				curlNote = true;
				// The notes are placed on the page shown before the press is handled, so
				// pdfNoteView maps the press onto that page.
				placeCurlPage();
				ReaderEx.this.onLongPress(e);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				curlNote = onSingleTap(e);
				return curlNote;
			}
		});
		// onCurlTouch's result decides whether the curl view also gets the event and can turn the
		// page.
		curl.setOnTouchListener((v, e) -> onCurlTouch(e));
		curl2.setOnTouchListener((v, e) -> onCurlTouch(e));
		view(R.id.btn_prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousPage();
			}
		});
		view(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage();
			}
		});
		view(R.id.zoom_in_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoom(true);
			}
		});
		view(R.id.zoom_out_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoom(false);
			}
		});
		view(R.id.btn_read_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReadSettings();
			}
		});
		pageTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGoToPage();
			}
		});
		view(R.id.go_bookmarks_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBookmarks();
			}
		});
		pdfNoteView = (PdfNoteView) view(R.id.pdf_note_view);
		noteView = (NoteDrawView) view(R.id.noteViewEp);
		view(R.id.btn_search).setOnClickListener(v -> showSearch());
		view(R.id.go_note_list_button).setOnClickListener(v -> showNoteList());
		view(R.id.go_category_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCatalog();
			}
		});
	}

	/** Sets up the BitmapManager for the book's reader type; throws when it cannot be opened. */
	protected void openBook() throws Exception {
		File file = new File(bookPath);
		// Every reader type shares these settings. The branches below add the type's own source
		// and page count.
		bitmapManager = new BitmapManager(this);
		bitmapManager.setBookType(bookType);
		bitmapManager.setBookPath(bookPath);
		bitmapManager.setBookFile(file);
		bitmapManager.setBookDir(file.getParent());
		bitmapManager.setBookId(String.valueOf(bookId));
		bitmapManager.setCacheDir(AccountConfig.cacheDir);
		bitmapManager.setPdgParser(new PdgParserEx());
		bitmapManager.setPdzParser(new pdzParser());
		if (bookType == 100) {
			// PDF: MuPDFCore opens the file and supplies the page count.
			pdfCore = new MuPDFCore(bookPath);
			// the page count must be read before any page is selected
			pageCount = pdfCore.getPageCount();
			bitmapManager.setPdfCore(pdfCore);
			view(R.id.go_category_button).setVisibility(View.VISIBLE);
		} else if (bookType == 1 || bookType == 2 || bookType == 50 || bookType == 51) {
			openPages();
		} else if (bookType == 101 || bookType == 102) {
			// laid out in pages once the view has its size
			epubParser = new EpubParser(bookPath);
			bitmapManager.setEpubParser(epubParser);
			view(R.id.go_category_button).setVisibility(View.VISIBLE);
		} else {
			// An unknown type, including -1 from a missing extra, throws, and onCreate finishes.
			throw new IllegalArgumentException("reader type " + bookType);
		}
		// An EPUB passes 0 here.
		bitmapManager.setPageCount(pageCount);
	}

	/** pdz, pdzx and pdg books: page files read here, or online from the book's page server. */
	protected void openPages() throws IOException {
		bitmapManager.setSourceType(sourceType);
		// Online books (sourceType 1 or 2) read no local file. The path server is looked up by the
		// book id, and the page count comes from the stored book record.
		if (sourceType != 0) {
			bitmapManager.setPathServer(PathServerRegistry.get(String.valueOf(bookId)));
			// One device string serves as both the hdd info and the user agent name.
			String device = String.valueOf(GeDeEbookRoboApplication.hddInfo);
			bitmapManager.setHddInfo(device);
			bitmapManager.setUserAgentName(device);
			pageCount = bookDao.get(bookId, SqliteBookDao.BOOK_INFO_MAPPER).pageNum;
			return;
		}
		// A local book's page count is the largest index among its body page files (type 6), as
		// readPageTypes records it. For example, body files numbered 1 to 250 give 250.
		readPageTypes(new File(bookPath));
		PageTypeInfo body = pageTypeInfos.get(BODY_PAGE_TYPE);
		pageCount = body != null ? body.mTotalPage : 0;
	}

	/** The page-type sections from the names of the page files in a pdg folder or a pdz/pdzx zip. */
	private void readPageTypes(File book) throws IOException {
		List<String> names = new ArrayList<String>();
		// A pdg book is a folder of page files, and a pdz/pdzx book is a zip; only the entry names
		// are read.
		if (book.isDirectory()) {
			names.addAll(Arrays.asList(book.list()));
		} else {
			try (ZipFile zip = new ZipFile(book)) {
				for (ZipEntry entry : Collections.list(zip.entries())) {
					names.add(entry.getName());
				}
			}
		}
		for (String name : names) {
			int type;
			int index;
			// Names that PageFileNames cannot parse throw a RuntimeException and are skipped, so
			// other files in the folder or zip are not counted as pages.
			try {
				type = PageFileNames.getPageType(name);
				index = PageFileNames.getPageIndex(name);
			} catch (RuntimeException notAPage) {
				continue;
			}
			// Each page type keeps the smallest and the largest index seen, whatever order the
			// names come in. For example, body indexes 3, 1 and 7 give mStartPage 1 and a largest
			// index of 7.
			PageTypeInfo info = pageTypeInfos.get(type);
			if (info == null) {
				info = new PageTypeInfo();
				info.mStartPage = index;
				pageTypeInfos.put(type, info);
			}
			info.mStartPage = Math.min(info.mStartPage, index);
			// the view takes a section's last page number as its total
			info.mTotalPage = Math.max(info.mTotalPage, index);
		}
	}

	/** Hands the book to the page view, which shows the first page once it has its size. */
	protected void startReading() {
		// A PDF, EPUB or online book has no sections read from files, so one body section covering
		// 1..pageCount is added. setPageCount relies on this entry existing.
		if (!pageTypeInfos.containsKey(BODY_PAGE_TYPE)) {
			PageTypeInfo body = new PageTypeInfo();
			body.mStartPage = 1;
			body.mTotalPage = pageCount;
			pageTypeInfos.put(BODY_PAGE_TYPE, body);
		}
		readerView.setPageTypeInfos(pageTypeInfos);
		readerView.setBitmapManager(bitmapManager);
		readerView.setBookType(bookType);
		readerView.setActionListener(this);
		readerView.setGoToPageListener(this);
		// The saved position is held until the first layout, when the view can go to it.
		closedAt = bookmarkDao.hasReadingState(bookId) ? bookmarkDao.getReadingState(bookId) : null;
		readerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				final int w = right - left;
				final int h = bottom - top;
				// Runs only for a real size that differs from the last one, so a layout pass at
				// the same size does not lay the book out again. Turning a 1080x1920 view to
				// 1920x1080 runs it again.
				if (w > 0 && h > 0 && (w != oldRight - oldLeft || h != oldBottom - oldTop)) {
					// post runs the work after the current layout pass rather than inside it.
					v.post(new Runnable() {
						@Override
						public void run() {
							// A position still waiting from onCreate wins here. On a first layout
							// pageCount is 0, so there is no page to keep.
							if (epubParser != null) {
								// a new size lays the book out anew: the page shown stays, by its record
								closedAt = closedAt == null && pageCount > 0 ? position() : closedAt;
							}
							// an EPUB is laid out here, in pages of this size
							bitmapManager.setMaxSize(w, h);
							if (epubParser != null) {
								setPageCount(bitmapManager.getAllPageNum());
							}
							// pageOf runs after setMaxSize, so an EPUB's record is looked up in
							// the new layout. The view index is 0-based, hence the -1.
							if (closedAt != null) {
								readerView.setDisplayedViewIndex(pageOf(closedAt) - 1);
								closedAt = null;
							}
							// Output size and page size follow the jump, and loadBook then draws
							// at this size.
							bitmapManager.setOutputSize(w, h);
							readerView.setPageSize(w, h);
							readerView.loadBook(w, h, null);
						}
					});
				}
			}
		});
		// Notes are opened at once; they do not wait for the layout.
		openNotes();
	}

	/** The reader's user folder (DESIGN.md): the signed-in user's ("<userId>_<login>") or the guests'. */
	protected String userDir() {
		// setUseCustomDir and setCustomDir change CacheStore's folder settings on every call, so
		// the paths built afterwards point at this user's folder.
		String user = getIntent().getStringExtra("extra_user_name");
		CacheStore.setUseCustomDir(user != null);
		// The text after the first '_' names the folder, so "12_reader" gives "reader". A name
		// without '_' gives indexOf -1 and keeps the whole name.
		CacheStore.setCustomDir(user == null ? null : user.substring(user.indexOf('_') + 1));
		return CacheStore.getCachePath();
	}

	/**
	 * The notes of the book in the user folder: a fixed-layout book's note/<bookId>_txt.ann, drawn
	 * over its pages, or a reflowable book's note/<bookId>.ann, which its renderer draws.
	 */
	protected void openNotes() {
		// PDF (100), pdzx (2) and pdzx pages (51) use the fixed-layout note file, whose suffix the
		// parser supplies. pdz and pdg books have no EPUB parser and get no notes.
		if (bookType == 100 || bookType == 2 || bookType == 51) {
			pdfNotes = new PdfNoteXmlParser(this, pdfNoteView, String.valueOf(bookId));
			// onCloudNotify calls this method again after a download, which rebuilds the parsers
			// and reloads the file.
			pdfNotes.load(userDir() + "/note/" + bookId + pdfNotes.annotationSuffix);
			pdfNoteView.setNotes(bitmapManager, pdfNotes);
			view(R.id.btn_search).setVisibility(View.VISIBLE);
			view(R.id.go_note_list_button).setVisibility(View.VISIBLE);
		} else if (epubParser != null) {
			epubNotes = new NoteXmlParser(userDir() + "/note/" + bookId + ".ann", String.valueOf(bookId));
			// The renderer draws an EPUB's notes from the BitmapManager, while the page view and
			// the draw view edit them through the same parser.
			bitmapManager.setBookNotes(epubNotes.getBookNotes());
			readerView.setNoteXmlParser(epubNotes);
			readerView.setNoteDrawView(noteView);
			noteView.setActionListener(this);
		}
	}

	/** The book's notes; a signed-in user also sees the sharing of notes. */
	protected void showNoteList() {
		// The button that opens this list is made visible only in openNotes' fixed-layout branch,
		// where pdfNotes is set.
		AlertDialog.Builder list = noteList(pdfNotes).setTitle(R.string.note_list)
				.setNeutralButton(R.string.note_clear, (dialog, which) -> {
					pdfNotes.clearPages();
					pdfNoteView.loadHighLights();
				});
		// Guests get no sharing view, because cloudSync is null for them.
		if (cloudSync != null) {
			list.setView(noteSharing());
		}
		list.show();
	}

	/** The notes of a note file, page by page; a choice goes to its page. */
	@SuppressWarnings("unchecked")
	protected AlertDialog.Builder noteList(PdfNoteXmlParser noteFile) {
		final List<HighLightInfo> notes = new ArrayList<HighLightInfo>();
		// Each page map holds its notes under "t_HIGH". They are flattened into one list in the
		// parser's page order.
		for (Map<String, Object> page : noteFile.getPageInfos()) {
			notes.addAll((List<HighLightInfo>) page.get("t_HIGH"));
		}
		String[] items = new String[notes.size()];
		for (int i = 0; i < items.length; i++) {
			HighLightInfo note = notes.get(i);
			// A noteType 2 note shows its own text and any other note its tip text. For example, a
			// noteType 2 note on page 12 reads "12: " followed by its noteText.
			items[i] = note.pageNo + ": " + (note.noteType == 2 ? note.noteText : note.tipText);
		}
		// A choice moves the page view to the note's page type and page number.
		return new AlertDialog.Builder(this)
				.setItems(items, (dialog, which) -> readerView.goToPage(notes.get(which).pageType, notes.get(which).pageNo));
	}

	/**
	 * Sharing: my notes shared or not, as the server has it (operation 7), turned on and off
	 * (operation 5); who shares notes of the book (operation 4), whose notes a choice downloads and
	 * shows (operation 6).
	 */
	protected View noteSharing() {
		// Kept in the field so that onCloudNotify can fill the user list and the checkbox when the
		// answers arrive. Each call replaces the last view.
		noteSharing = getLayoutInflater().inflate(R.layout.book_note_list_popup, null);
		final CheckBox share = (CheckBox) noteSharing.findViewById(R.id.cbShareMyNote);
		// The checkbox sends its new state at once, 1 for shared and 0 for not. A refusal (type 4)
		// flips it back in onCloudNotify.
		share.setOnClickListener(v -> startService(cloudOperation(5).putExtra("share", share.isChecked() ? 1 : 0)));
		((ListView) noteSharing.findViewById(R.id.note_list_lv_users)).setOnItemClickListener(
				(parent, item, position, id) -> startService(cloudOperation(6)
						.putExtra("share_dir", new File(userDir(), "share").getPath())
						.putExtra("query_user_name", (String) parent.getItemAtPosition(position))));
		// A user chosen above has their notes downloaded under share in the user folder, and the
		// row's text is the user name queried. Both queries here are asynchronous, so the view
		// shows before their answers.
		startService(cloudOperation(7));
		startService(cloudOperation(4));
		return noteSharing;
	}

	/** Finds a word from the first page on, goes to the first page that holds it and marks its hits. */
	protected void showSearch() {
		final EditText key = (EditText) getLayoutInflater().inflate(R.layout.search_text, null);
		new AlertDialog.Builder(this).setView(key).setPositiveButton(R.string.search, (dialog, which) -> {
			String word = key.getText().toString().trim();
			// An empty word skips the loop and goes straight to the not-found toast. Pages are
			// 1-based here, but searchTextRects takes a 0-based index, hence page - 1.
			for (int page = 1; word.length() > 0 && page <= pageCount; page++) {
				RectF[] hits = bitmapManager.searchTextRects(page - 1, word, new PageInfo(BODY_PAGE_TYPE, page));
				if (hits != null && hits.length > 0) {
					// Only the first page with hits is shown; the pages after it are not searched.
					goToPage(page);
					pdfNoteView.showHits(new PageInfo(BODY_PAGE_TYPE, page), hits);
					return;
				}
			}
			Toast.makeText(this, getString(R.string.search_result, word), Toast.LENGTH_SHORT).show();
		}).setNegativeButton(R.string.cancel, null).show();
	}

	protected void nextPage() {
		if (curlView != null) {
			// In book mode, a tap at the right edge (or at x 0 in previousPage), halfway down,
			// asks the curl view to turn the page as a touch would.
			curlView.handleTap(null, curlView.getWidth() - 1, curlView.getHeight() / 2f);
		} else {
			readerView.showNextPage();
		}
	}

	protected void previousPage() {
		if (curlView != null) {
			curlView.handleTap(null, 0, curlView.getHeight() / 2f);
		} else {
			readerView.showPreviousPage();
		}
	}

	protected void setPageCount(int count) {
		pageCount = count;
		// Needs the body section that startReading adds.
		pageTypeInfos.get(BODY_PAGE_TYPE).mTotalPage = count;
		bitmapManager.setPageCount(count);
	}

	/** EPUB: a larger or smaller font, laid out again with the page shown kept in view. */
	protected void zoom(boolean in) {
		if (curlView != null) {
			// a curled page keeps its size; reflowable text changes its font size
			if (provider != null && (bookType == 101 || bookType == 102)) {
				provider.setTextSize(in ? 1 : -1);
			}
		} else if (epubParser != null) {
			// getNavPage's return value is the code that onResult checks; a non-zero code shows
			// the size-limit toast. The new page count is then read and the pages reload.
			onResult(in ? 1 : -1, readerView.getNavPage(in ? 1 : 0), "");
			setPageCount(bitmapManager.getAllPageNum());
			readerView.reloadPages();
		} else if (in) {
			readerView.zoomIn();
		} else {
			readerView.zoomOut();
		}
	}

	protected void goToPage(int pageNo) {
		if (provider != null) {
			// an EPUB's page goes by the record of its first word: the parser lays its pages out
			BookPagesInfo first = new BookPagesInfo();
			first.setRecord(recordOf(pageNo));
			// recordOf gives "" for a book without an EPUB parser, so only the page number counts
			// there. The third argument tells the provider whether the book is an EPUB.
			provider.preparePagesWithInfo(BODY_PAGE_TYPE, pageNo, epubParser != null, first);
		} else {
			readerView.goToPage(BODY_PAGE_TYPE, pageNo);
		}
	}

	/** The page modes of PageModes; the current page stays. */
	protected void setPageMode(int mode) {
		pageMode = mode;
		showPageMode();
	}

	/** Mode 1 shows curl upright and curl2 lying; modes 0 and 2 show the page view. */
	protected void showPageMode() {
		// The old provider is released on a background thread, so the switch does not wait for its
		// threads.
		releaseProvider(false);
		rightPage = false;
		boolean lying = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// The curl view is chosen by the current orientation each time, which is why
		// onConfigurationChanged calls this again in mode 1.
		curlView = pageMode != 1 ? null : lying ? curl2 : curl;
		curl.setVisibility(curlView == curl ? View.VISIBLE : View.GONE);
		curl2.setVisibility(curlView == curl2 ? View.VISIBLE : View.GONE);
		readerView.setVisibility(curlView == null ? View.VISIBLE : View.GONE);
		loading.setVisibility(View.GONE);
		// curlPending lets the layout listener build the provider once the chosen curl view has a
		// width. requestLayout asks for the layout pass in which that listener runs.
		curlPending = curlView != null;
		if (curlView != null) {
			curlView.requestLayout();
		} else {
			// the curl providers have set the page size for their own pages
			layOut(() -> {
				bitmapManager.setMaxSize(readerView.getWidth(), readerView.getHeight());
				bitmapManager.setOutputSize(readerView.getWidth(), readerView.getHeight());
			});
		}
	}

	/**
	 * Gives the pages their size (the page view's, or through the curl provider one page of the
	 * curl view's), which lays an EPUB out anew, and goes to the page shown before, by its record.
	 */
	protected void layOut(Runnable pageSize) {
		// The position is taken before the size changes, while currentPage and its record still
		// describe the old layout.
		Map<String, Object> shown = position();
		pageSize.run();
		if (epubParser != null) {
			setPageCount(bitmapManager.getAllPageNum());
		}
		if (provider != null) {
			// with the page count known the pages before the current one can be turned to
			provider.updatePageCount();
		}
		// For example, an EPUB on page 40 of 200 whose first-word record falls on page 52 of 260
		// after a smaller page size is shown at page 52.
		goToPosition(shown);
	}

	/** The provider of the curl view shown: built here on the UI thread, for its handler. */
	protected void openCurl() {
		// curl2 needs the two-page DualPageCurlProvider; curl gets the single-page provider.
		provider = curlView == curl2 ? new DualPageCurlProvider(this) : new CurlBitmapProvider(this);
		provider.setBookManager(bitmapManager);
		provider.setBookType(bookType);
		provider.setListener(this);
		provider.setNoteHandler(epubNotes);
		provider.setColorIndex(readMode);
		provider.setPaperColor(paperColor());
		// setPageProvider runs inside layOut, so the position is read before the provider sets the
		// page size and is restored after it.
		layOut(() -> curlView.setPageProvider(provider));
	}

	/** Stops the provider's threads and drops its pages; on a page-mode switch in the background. */
	protected void releaseProvider(boolean wait) {
		if (provider != null) {
			final CurlBitmapProvider old = provider;
			// The field is cleared and the listener removed first, so the old provider stops
			// reporting to this activity and no code here uses it again.
			provider = null;
			old.setListener(null);
			// Both curl views drop it, whichever one was showing.
			curl.setPageProvider(null);
			curl2.setPageProvider(null);
			// onDestroy passes true, so the release finishes before the BitmapManager's core and
			// the PDF core are freed.
			if (wait) {
				old.release();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						old.release();
					}
				}, "CurlRelease").start();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only book mode depends on orientation, because it swaps between curl and curl2.
		if (pageMode == 1) {
			showPageMode();
		}
	}

	private int paperColor() {
		// Night mode gets a near-black paper and day mode white, both fully opaque ARGB.
		return readMode == 1 ? 0xFF141414 : 0xFFFFFFFF;
	}

	/**
	 * The table of contents (an EPUB's, a PDF's outline); the current chapter is checked and a
	 * chosen entry opens its page. A book without one says so.
	 */
	protected void showCatalog() {
		// PDF entries carry their own page. Other books turn an entry's index into a page through
		// gotoCatalog when the entry is chosen.
		final bookCatelog[] catalog = bookType == 100 ? pdfOutline() : bitmapManager.getCatalog();
		if (catalog == null || catalog.length == 0) {
			Toast.makeText(this, R.string.catalog_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		String[] titles = new String[catalog.length];
		for (int i = 0; i < titles.length; i++) {
			StringBuilder title = new StringBuilder(catalog[i].title);
			// Four spaces are added for each level beyond the first, so a level 3 entry gets
			// eight.
			for (int level = 1; level < catalog[i].level; level++) {
				title.insert(0, "    ");
			}
			titles[i] = title.toString();
		}
		View content = getLayoutInflater().inflate(R.layout.popup_cacatalog_window, null);
		final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ListView list = (ListView) content.findViewById(R.id.lv_read_catalog);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.catalog_listitem, titles));
		// The chapter that holds currentPage is checked and scrolled to, with its index used as
		// the row.
		bookCatelog chapter = bitmapManager.getLastChapter(currentPage);
		if (chapter != null) {
			list.setItemChecked(chapter.index, true);
			list.setSelection(chapter.index);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				goToPage(bookType == 100 ? catalog[position].page : bitmapManager.gotoCatalog(position));
			}
		});
		popup.showAtLocation(readerView, Gravity.CENTER, 0, 0);
	}

	protected void showPageNo(int pageNo) {
		currentPage = pageNo;
		// For example, page 5 of 120 shows "5/120". Tapping this text opens the page number
		// prompt.
		pageTip.setText(pageNo + "/" + pageCount);
	}

	protected void toggleToolBars() {
		// Both bars follow the top bar's state, so they always show and hide together.
		int visibility = topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		topBar.setVisibility(visibility);
		bottomBar.setVisibility(visibility);
	}

	/** Day or night, then the page modes with their icons. */
	protected void showReadSettings() {
		final List<PageMode> modes = PageModes.getPageModes();
		// Rows 0 and 1 are day and night, matching readMode 0 and 1. Row 2 + i is mode i of
		// PageModes' list.
		String[] items = new String[2 + modes.size()];
		items[0] = getString(R.string.read_mode_day);
		items[1] = getString(R.string.read_mode_night);
		for (int i = 0; i < modes.size(); i++) {
			items[2 + i] = getString(modes.get(i).getTitleRes());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item,
				android.R.id.text1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = (TextView) super.getView(position, convertView, parent);
				PageMode mode = position < 2 ? null : modes.get(position - 2);
				boolean selected = mode != null && mode.getMode() == pageMode;
				// The day and night rows get no icon. A page-mode row gets its night or day icon,
				// in the selected form when it is the current pageMode.
				int icon = mode == null ? 0 : readMode == 1
						? (selected ? mode.getSelectedNightIconRes() : mode.getNightIconRes())
						: (selected ? mode.getSelectedIconRes() : mode.getIconRes());
				item.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
				return item;
			}
		};
		new AlertDialog.Builder(this).setTitle(R.string.read_mode_txt)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row index doubles as the read mode for the first two rows.
						if (which < 2) {
							setReadMode(which);
						} else {
							setPageMode(modes.get(which - 2).getMode());
						}
					}
				}).show();
	}

	protected void setReadMode(int mode) {
		readMode = mode;
		// The BitmapManager and the page view redraw in the new mode. A curl provider also drops
		// its pages and reloads them in the new colours.
		bitmapManager.setReadMode(mode);
		readerView.setReadMode(mode);
		readerView.reloadPages();
		if (provider != null) {
			provider.setColorIndex(mode);
			provider.setPaperColor(paperColor());
			provider.clearAndReload();
			curlView.refreshBackground();
		}
	}

	/** The page number prompt; an empty or out-of-range number is refused and nothing moves. */
	@Override
	public void showGoToPage() {
		View content = getLayoutInflater().inflate(R.layout.goto_page, null);
		final EditText etPageNo = (EditText) content.findViewById(R.id.etPageNo);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(content)
				.setPositiveButton(R.string.ok_button, null).setNegativeButton(R.string.cancel, null)
				.show();
		// The button's listener is replaced after show(), so an invalid number keeps the dialog
		// open instead of closing it as the builder's own listener would.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etPageNo.getText().toString().trim();
				// The pattern admits 1 to 9 digits, so parseInt cannot overflow. "0" gives 0 and
				// is refused by the range check, and "12a" gives -1 and is refused too.
				int pageNo = text.matches("\\d{1,9}") ? Integer.parseInt(text) : -1;
				if (text.length() == 0) {
					Toast.makeText(ReaderEx.this, R.string.note_pageno_not_null, Toast.LENGTH_SHORT).show();
				} else if (pageNo < 1 || pageNo > pageCount) {
					Toast.makeText(ReaderEx.this, getString(R.string.note_pageno_range_error, pageCount),
							Toast.LENGTH_SHORT).show();
				} else {
					dialog.dismiss();
					goToPage(pageNo);
				}
			}
		});
	}

	/** Goes to a bookmark or a reading position (a map of BookmarkDao's columns). */
	protected void goToPosition(Map<String, ?> position) {
		goToPage(pageOf(position));
	}

	/** The page of a position: an EPUB's by its record, as its pages change with the font size. */
	protected int pageOf(Map<String, ?> position) {
		BookPagesInfo record = new BookPagesInfo();
		record.setRecord((String) position.get("readRecord"));
		// When the record finds no page (a result of 0 or less), the stored pageNo is used.
		// String.valueOf accepts both the Integer from position() and the String from a cursor
		// row; for example, a PDF bookmark with pageNo "17" opens page 17.
		int page = bitmapManager.getPageNumberByRecord(record);
		return page > 0 ? page : Integer.parseInt(String.valueOf(position.get("pageNo")));
	}

	/** The page shown as a position (BookmarkDao's columns), which pageOf finds in a new layout of an EPUB. */
	protected Map<String, Object> position() {
		Map<String, Object> position = new HashMap<String, Object>();
		position.put("pageNo", currentPage);
		position.put("readRecord", currentRecord());
		return position;
	}

	/** The record of the current page's first word: an EPUB's position; "" for other books. */
	protected String currentRecord() {
		return recordOf(currentPage);
	}

	/** The record of a page's first word: an EPUB's position; "" for other books. */
	protected String recordOf(int pageNo) {
		PageWordInfo words;
		// a curl provider's loaders move the book's current page too
		synchronized (bitmapManager) {
			// Books without an EPUB parser skip the lookup and get "".
			words = epubParser == null ? null : bitmapManager.gotoPageWordInfo(pageNo);
		}
		String record = words == null ? null : words.getFirstWordRecord();
		return record == null ? "" : record;
	}

	/** The PDF's outline as MuPDFCore exports and fills it: tree and node elements, 3 levels. */
	protected bookCatelog[] pdfOutline() {
		// The outline file goes in the app's cache folder, named after the book id.
		String path = new File(getCacheDir(), bookId + "_outline.xml").getPath();
		// A failed export returns null, which showCatalog reports as an empty catalog.
		if (!pdfCore.exportOutline(path)) {
			return null;
		}
		pdfCore.importOutline(path);
		try {
			// getElementsByTagName("*") returns every descendant element in document order, so
			// nested nodes follow their parents in one flat list.
			NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
					.getDocumentElement().getElementsByTagName("*");
			bookCatelog[] catalog = new bookCatelog[items.getLength()];
			for (int i = 0; i < catalog.length; i++) {
				Element item = (Element) items.item(i);
				catalog[i] = new bookCatelog();
				// the id is the entry's path: p1, p1-2, p1-2-1
				catalog[i].level = item.getAttribute("id").split("-").length;
				// A missing or non-numeric PageNumber throws, and the catch below then drops the
				// whole outline.
				catalog[i].page = Integer.parseInt(item.getAttribute("PageNumber"));
				catalog[i].title = item.getAttribute("Caption");
			}
			return catalog;
		} catch (Exception e) {
			Log.e(TAG, "cannot read the outline of " + bookPath, e);
			return null;
		}
	}

	/** The book's named bookmarks; a choice goes to its page, in edit mode it is edited or deleted. */
	protected void showBookmarks() {
		View content = create(R.layout.popup_bookmarks_window);
		bookmarksWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Each popup opens in browse mode.
		editingBookmarks = false;
		for (int id : new int[] { R.id.bookmark_win_back, R.id.editbookmark, R.id.addbookmark, R.id.btnOk }) {
			// All four buttons share bookmarkButtons, which tells them apart by id.
			view(content, id).setOnClickListener(bookmarkButtons);
		}
		((ListView) view(content, R.id.bookmarkslist)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, String> bookmark = (Map<String, String>) parent.getItemAtPosition(position);
				// In edit mode a row opens edit or delete. Otherwise the popup closes and the
				// bookmark's page opens, an EPUB's by its readRecord.
				if (editingBookmarks) {
					editOrDeleteBookmark(bookmark);
				} else {
					bookmarksWindow.dismiss();
					goToPosition(bookmark);
				}
			}
		});
		showBookmarkList();
		bookmarksWindow.showAtLocation(readerView, Gravity.CENTER, 0, 0);
	}

	private final View.OnClickListener bookmarkButtons = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// btnOk saves the form. addbookmark clears all bookmarks in edit mode and opens an
			// empty form otherwise. editbookmark toggles the mode and relabels both buttons, and
			// any other button closes the popup.
			if (v.getId() == R.id.btnOk) {
				saveBookmark();
			} else if (v.getId() == R.id.addbookmark && editingBookmarks) {
				clearBookmarks();
			} else if (v.getId() == R.id.addbookmark) {
				showBookmarkForm(null);
			} else if (v.getId() == R.id.editbookmark) {
				editingBookmarks = !editingBookmarks;
				((Button) v).setText(editingBookmarks ? R.string.bookmark_btn_edit_back : R.string.bookmark_btn_edit);
				((Button) bookmarkView(R.id.addbookmark))
						.setText(editingBookmarks ? R.string.bookmark_btn_clearall : R.string.bookmark_btn_add);
			} else {
				bookmarksWindow.dismiss();
			}
		}
	};

	private View bookmarkView(int id) {
		return view(bookmarksWindow.getContentView(), id);
	}

	/** Lists the bookmarks as they are now stored (a cloud download may have replaced them). */
	protected void showBookmarkList() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Cursor cursor = bookmarkDao.queryNamedBookmarks(bookId);
		for (boolean more = cursor.getCount() > 0; more; more = cursor.moveToNext()) {
			Map<String, String> bookmark = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Every column of the row is kept by name as a string, so the form and
				// saveBookmark can read title, remark, pageType and pageNo from it.
				bookmark.put(cursor.getColumnName(i), cursor.getString(i));
			}
			rows.add(bookmark);
		}
		cursor.close();
		((ListView) bookmarkView(R.id.bookmarkslist)).setAdapter(new SimpleAdapter(this, rows,
				R.layout.bookmark_listitem, new String[] { "title", "remark" },
				new int[] { R.id.textTitle, R.id.textRemark }));
		// The list and the form share the popup; showing the list hides the form.
		bookmarkView(R.id.addbookmarksview).setVisibility(View.GONE);
		bookmarkView(R.id.bookmarksview).setVisibility(View.VISIBLE);
	}

	/** The title and remark form, for a new bookmark on the current page or for one to edit. */
	protected void showBookmarkForm(Map<String, String> bookmark) {
		// null means a new bookmark, and saveBookmark uses that to choose between insert and
		// update.
		editedBookmark = bookmark;
		((EditText) bookmarkView(R.id.edtBookmarktitle)).setText(bookmark == null ? "" : bookmark.get("title"));
		((EditText) bookmarkView(R.id.edtBookmarkremark)).setText(bookmark == null ? "" : bookmark.get("remark"));
		bookmarkView(R.id.bookmarksview).setVisibility(View.GONE);
		bookmarkView(R.id.addbookmarksview).setVisibility(View.VISIBLE);
	}

	/** Adds or edits the bookmark; an empty title gets the page name, a title in use is refused. */
	protected void saveBookmark() {
		String title = ((EditText) bookmarkView(R.id.edtBookmarktitle)).getText().toString().trim();
		String remark = ((EditText) bookmarkView(R.id.edtBookmarkremark)).getText().toString();
		Map<String, String> old = editedBookmark;
		// Only an edit gets the page name for an empty title. A new bookmark passes its title to
		// insertBookmark as typed, even when it is empty.
		if (old != null && title.length() == 0) {
			title = bookmarkDao.getPageTypeName(Integer.parseInt(old.get("pageType"))) + " "
					+ bookmarkDao.getPageLabel(Integer.parseInt(old.get("pageNo")));
		}
		// A new bookmark is inserted at once, and -2 from insertBookmark is the result that shows
		// the title-exists toast. An edit is refused only when it renames to a title already in
		// use; keeping the same title passes.
		if (old == null ? bookmarkDao.insertBookmark(bookId, title, BODY_PAGE_TYPE, currentPage, currentRecord(), remark) == -2
				: !title.equals(old.get("title")) && bookmarkDao.hasBookmarkTitle(bookId, title)) {
			Toast.makeText(this, R.string.bookmark_exist, Toast.LENGTH_SHORT).show();
			return;
		}
		if (old != null) {
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("remark", remark);
			values.put("updateTime", System.currentTimeMillis());
			// The row is found by its old title, which is why titles must stay unique within a
			// book.
			bookmarkDao.updateBookmark(bookId, old.get("title"), values);
		}
		showBookmarkList();
	}

	protected void editOrDeleteBookmark(final Map<String, String> bookmark) {
		new AlertDialog.Builder(this).setTitle(bookmark.get("title"))
				.setItems(new CharSequence[] { getString(R.string.edit), getString(R.string.delete) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Row 0 opens the form to edit; row 1 deletes the bookmark by its
								// title and reloads the list.
								if (which == 0) {
									showBookmarkForm(bookmark);
									return;
								}
								if (!bookmarkDao.deleteBookmarkByTitle(bookId, bookmark.get("title"))) {
									Toast.makeText(ReaderEx.this, R.string.delete_bookmark_fail, Toast.LENGTH_SHORT).show();
								}
								showBookmarkList();
							}
						}).show();
	}

	protected void clearBookmarks() {
		new AlertDialog.Builder(this).setMessage(R.string.bookmark_alert_clear)
				.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only after the confirmation; the list then reloads from the
						// database.
						bookmarkDao.deleteNamedBookmarks(bookId);
						showBookmarkList();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/** 1 download notes and bookmarks, 2 upload them, 3 upload notes, 4-7 note sharing. */
	protected Intent cloudOperation(int operation) {
		// Each call makes a copy, so extras such as share or up_note never stay on cloudSync
		// itself.
		return new Intent(cloudSync).putExtra("operation", operation);
	}

	/**
	 * What the cloud service tells: bookmarks imported (type 1), a note file downloaded (mine, or
	 * with dshare a shared one), who shares notes (2), sharing refused (4), my sharing (5).
	 */
	protected void onCloudNotify(Intent notice) {
		int type = notice.getIntExtra("cloud_notify_type", 0);
		// The checks run in order: type 1 first, then any note file (shared or mine), and only
		// then the sharing types, which need the sharing view to exist.
		String noteFile = notice.getStringExtra("note_file");
		if (type == 1) {
			if (bookmarksWindow != null && bookmarksWindow.isShowing()) {
				showBookmarkList();
			}
			// Imported data that holds a reading position moves the reader there; a state without
			// pageNo leaves the page as it is.
			Map<String, Object> state = bookmarkDao.getReadingState(bookId);
			if (state.containsKey("pageNo")) {
				goToPosition(state);
			}
		} else if (noteFile != null && notice.getIntExtra("dshare", 0) == 1) {
			// A shared note file is parsed without a view, so it is only listed and not drawn over
			// the pages.
			PdfNoteXmlParser shared = new PdfNoteXmlParser(this, null, String.valueOf(bookId));
			shared.load(noteFile);
			noteList(shared).setTitle(R.string.note_others_shared_note).show();
		} else if (noteFile != null) {
			// My downloaded notes replace the open ones: the parsers are rebuilt from the file,
			// the highlights are redrawn and the pages reload.
			openNotes();
			if (pdfNotes != null) {
				pdfNoteView.loadHighLights();
			}
			readerView.reloadPages();
		} else if (noteSharing != null && type == 2) {
			List<String> users = new ArrayList<String>();
			// A share_list that is not a valid JSON array is logged, and the users read before the
			// error are still shown.
			try {
				JSONArray list = new JSONArray(notice.getStringExtra("share_list"));
				for (int i = 0; i < list.length(); i++) {
					users.add(list.getString(i));
				}
			} catch (JSONException e) {
				Log.e(TAG, "a share list that is no JSON array", e);
			}
			((ListView) noteSharing.findViewById(R.id.note_list_lv_users))
					.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, users));
		} else if (noteSharing != null && (type == 4 || type == 5)) {
			CheckBox share = (CheckBox) noteSharing.findViewById(R.id.cbShareMyNote);
			// Type 4 undoes the click that sent operation 5. Type 5 sets the box from
			// share_status, where 1 means shared.
			share.setChecked(type == 4 ? !share.isChecked() : notice.getIntExtra("share_status", 0) == 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both curl views follow the activity's lifecycle, whether they are shown or not.
		curl.onResume();
		curl2.onResume();
	}

	@Override
	protected void onPause() {
		curl.onPause();
		curl2.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Only a book with pages saves its position: the body page type, the page and its record.
		if (pageCount > 0) {
			bookmarkDao.saveReadingState(bookId, BODY_PAGE_TYPE, currentPage, 0, "", currentRecord());
		}
		if (cloudSync != null) {
			unregisterReceiver(cloudReceiver);
			// The upload (operation 2) of notes and bookmarks starts as the reader closes, after
			// the reading state above has been saved.
			startService(cloudOperation(2).putExtra("up_note", 1).putExtra("up_bookmark", 1));
		}
		// Waits for the provider's threads before the views and cores are freed.
		releaseProvider(true);
		if (readerView != null) {
			readerView.recycleAllViews();
		}
		if (bitmapManager != null) {
			// not while a page loads (LoadTask)
			synchronized (bitmapManager) {
				bitmapManager.releaseCurrentCore();
				if (pdfCore != null) {
					pdfCore.destroy();
				}
			}
		}
		super.onDestroy();
	}

	@Override
	public void onPageSettled(int pageType, int pageNo) {
		showPageNo(pageNo);
	}

	/** From the curl providers, also on the GL and loader threads. */
	@Override
	public void onPageChanged(int pageType, final int page, int totalPages) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showPageNo(page);
				// a two-page curl lets the new left page go at the end of a turn
				showCurlPages();
			}
		});
	}

	@Override
	public void onTapZone(int zone) {
		// Any tap zone toggles the bars.
		toggleToolBars();
	}

	@Override
	public void notifyState(int state) {
		// Only state -1 toggles the bars.
		if (state == -1) {
			toggleToolBars();
		}
	}

	/** A turn starts: the notes drawn over the page leave with it. */
	@Override
	public void onMessage(Message msg) {
		if (msg.what == 2 && Integer.valueOf(0).equals(msg.obj)) {
			pdfNoteView.setVisibility(View.INVISIBLE);
		}
	}

	/** A code other than 0 is a font size step (type 1 or -1) refused at the largest or smallest size. */
	@Override
	public void onResult(int type, int code, String text) {
		if (code != 0) {
			Toast.makeText(this, type > 0 ? R.string.font_zoom_maximum : R.string.font_zoom_minimum,
					Toast.LENGTH_SHORT).show();
		}
	}

	/** The curl provider's book is laid out again in a new font size: the page shown stays. */
	@Override
	public void onFontZoomed() {
		// The new count is read before the refresh, so the provider's pages and the page tip agree
		// with it.
		setPageCount(bitmapManager.getAllPageNum());
		provider.refreshAllPages();
	}

	/** 0: a page is loading, 4: the wait is over (from the providers' threads). */
	@Override
	public void showLoading(final int op) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The spinner shows only in book mode; any op other than 0 hides it.
				loading.setVisibility(op == 0 && curlView != null ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** A page the curl waited for has loaded (from the providers' threads). */
	@Override
	public void onPageUpdated() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loading.setVisibility(View.GONE);
				showCurlPages();
			}
		});
	}

	private void showCurlPages() {
		if (curlView != null) {
			// The pages are updated first, so placeCurlPage measures the pages the curl view now
			// holds.
			curlView.updatePages();
			placeCurlPage();
		}
	}

	/** Where the page shown (in the spread, the page touched) lies on the reader's views; null before it is there. */
	protected Rect shownPage() {
		if (curlView == null) {
			View page = readerView.getDisplayedView();
			return page == null ? null : new Rect(page.getLeft(), page.getTop(), page.getRight(), page.getBottom());
		}
		// The right page of a spread is spread info 1, and otherwise the current page's bitmap is
		// used. placePage then gives that bitmap's rectangle on the curl view.
		BitmapInfo page = provider == null ? null : rightPage ? provider.getSpreadInfo(1) : provider.getCurrentBitmapInfo(null);
		Rect r = page == null || page.getBitmap() == null ? null : curlView.placePage(page.getBitmap());
		if (r != null && rightPage) {
			// The right page lies half the view's width further right; on a 2000 px wide curl2 its
			// rectangle moves by 1000.
			r.offset(curlView.getWidth() / 2, 0);
		}
		return r;
	}

	/** Book mode: the notes of a fixed-layout page follow the page shown (in the spread, the page touched). */
	protected void placeCurlPage() {
		Rect r = curlView != null && pdfNotes != null ? shownPage() : null;
		if (r != null) {
			PageInfo page = provider.getCurPageInfo();
			// For the right page of a spread the page number goes up by one.
			page.pageNo += rightPage ? 1 : 0;
			pdfNoteView.setPage(page, r.left, r.top, r.width(), r.height());
		}
	}

	/** Puts the note view of a reflowable book on the page shown; its text's origin, null before a page is there. */
	protected Point placeNoteView() {
		Rect page = shownPage();
		if (page == null) {
			return null;
		}
		Rect margins = bitmapManager.getMarginRect();
		noteView.setReadMode(curlView != null ? 1 : 0);
		if (curlView != null) {
			// In book mode the words, bitmap and note provider come from the curl provider, with
			// the next page's words for the right page of a spread. Otherwise they come from the
			// page view.
			noteView.setPageInfo(rightPage ? provider.getNextPageWordInfo(false) : provider.getCurPageWordInfo(false));
			noteView.setCurlViewBmp(curlView.getViewBitmap());
			noteView.setNoteProvider(provider);
		} else {
			noteView.setPageInfo(readerView.getCurPageWordInfo());
			noteView.setViewBmp(readerView.getCurrentBitmap());
			noteView.setNoteProvider(readerView);
		}
		// The text origin is the page's corner plus the renderer's margins; a page at (0, 60) with
		// margins (40, 30) gives (40, 90).
		Point origin = new Point(page.left + margins.left, page.top + margins.top);
		noteView.setMarginLeft(origin.x);
		noteView.setMarginTop(origin.y);
		return origin;
	}

	/** Book mode: the touches of a note go to the notes (in the spread, of the page touched), the others turn the pages. */
	protected boolean onCurlTouch(MotionEvent e) {
		// While a selection or note is open (note mode not 0), each press goes to the note view.
		if (readerView.getNoteMode() != 0 && e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			noteView.onTouchDown(e);
		} else if (e.getActionMasked() == MotionEvent.ACTION_DOWN && provider != null) {
			// A press decides which page of a spread the notes follow. The right half of curl2
			// means the right page, so on a 2000 px wide curl2 x 1000 or more is the right page;
			// curl always uses the left.
			rightPage = curlView == curl2 && e.getX() >= curlView.getWidth() / 2;
			provider.setSpreadMode(rightPage);
			placeCurlPage();
		}
		// Every event reaches the gesture detector, which may set curlNote on a long press or a
		// note tap.
		curlGestures.onTouchEvent(e);
		// A taken touch goes to the notes and is reported as consumed, so the curl view starts no
		// page turn. curlNote resets on ACTION_UP.
		boolean taken = curlNote || readerView.getNoteMode() != 0;
		if (taken && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			onMove(e);
		} else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
			if (taken) {
				onUp(e);
			}
			curlNote = false;
		}
		return taken;
	}

	@Override
	public void onPageLayout(int fileId, int pageNo) {
	}

	@Override
	public void onPageSize(int width, int height) {
	}

	@Override
	public void onMove(MotionEvent event) {
		// Note mode 1 is an EPUB text selection; every other mode goes to the fixed-layout note
		// view.
		if (readerView.getNoteMode() == 1) {
			noteView.onTouchMove(event);
		} else {
			pdfNoteView.onMove(event);
		}
	}

	@Override
	public void onStateChange(int state) {
	}

	@Override
	public void onUp(MotionEvent event) {
		if (readerView.getNoteMode() == 1) {
			noteView.finishSelection();
		} else {
			pdfNoteView.onUp(event);
		}
	}

	@Override
	public boolean onSingleTap(MotionEvent event) {
		// Any tap while a note is selected or open dismisses it and is consumed.
		if (readerView.getNoteMode() != 0) {
			// leaving the selection returns to reading
			noteView.dismissNote();
			return true;
		}
		// In book mode an EPUB tap looks for a note under the finger and is consumed only when it
		// finds one. Every other case, including an EPUB in the page view, goes to the
		// fixed-layout note view.
		if (curlView != null && epubNotes != null) {
			NoteInfo note = getNoteAt((int) event.getX(), (int) event.getY());
			if (note != null) {
				onNoteTap(note);
			}
			return note != null;
		}
		return pdfNoteView.onSingleTap(event);
	}

	/** The note of a reflowable page under the point; null for none. */
	@Override
	public NoteInfo getNoteAt(int x, int y) {
		// placeNoteView also moves the note view onto the page shown, so its word lookup matches
		// that page.
		Point origin = epubNotes == null ? null : placeNoteView();
		WordInfo word = origin == null ? null : noteView.getWordAt(x, y);
		if (word == null || !word.getRect(origin.x, origin.y).contains(x, y)) {
			return null;
		}
		// Positions compare as one long, with contentID in the high 32 bits and offset in the low,
		// so contentID 3 at offset 10 comes after contentID 2 at offset 9000. A note matches when
		// the word lies between its start and its end, both included.
		long at = ((long) word.contentID << 32) + word.offset;
		// Book mode reads the provider's page notes, and the page view reads the manager's.
		for (NoteInfo note : (curlView != null ? provider.getCurPageNotes() : bitmapManager.getCurPageNotes()).notes) {
			if (((long) note.s_contentID << 32) + note.s_offset <= at && at <= ((long) note.e_contentID << 32) + note.e_offset) {
				return note;
			}
		}
		return null;
	}

	/** A tap on a note opens it for its colour, note text or deletion (note mode 2: no selection is drawn by touch). */
	@Override
	public void onNoteTap(NoteInfo note) {
		noteView.setDrawNoteMode(true);
		readerView.setNoteMode(2);
		noteView.showNote(note);
	}

	@Override
	public void onInteractionStart() {
	}

	@Override
	public void onLongPress(MotionEvent event) {
		// Fixed-layout books pass the press to their own note view. An EPUB starts a selection
		// only once a page is shown.
		if (epubNotes == null) {
			pdfNoteView.onLongPress(event);
		} else if (placeNoteView() != null) {
			// a selection starts at the word pressed
			noteView.setDrawNoteMode(true);
			readerView.setNoteMode(1);
			noteView.onTouchDown(event);
			noteView.onTouchMove(event);
		}
	}

	@Override
	public void onPageOpen(int pageType, int pageNo) {
	}

	@Override
	public void onPageMove(int left, int top, float width, float height, float scale) {
		// The page view reports each pan or zoom, so fixed-layout notes stay drawn over the page.
		pdfNoteView.setPage(readerView.getCurPageInfo(), left, top, width, height);
	}

	@Override
	public void onPageChange(int pageType, int pageNo) {
	}

	@Override
	public void onNoteModeChanged(boolean on) {
		// On means text selection (note mode 1), and off means reading (0).
		readerView.setNoteMode(on ? 1 : 0);
	}
}
