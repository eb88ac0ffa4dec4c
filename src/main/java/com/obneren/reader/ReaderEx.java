package com.obneren.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFCore;
import com.elnoren.core.BaseActivity;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.reader.GoToPageListener;
import com.elnoren.reader.NoteActionListener;
import com.elnoren.reader.ReaderViewEx;
import com.elnoren.reader.annotation.BitmapManager;
import com.elnoren.reader.document.NoteInfo;
import com.elnoren.reader.document.PageTypeInfo;
import com.elnoren.reader.document.bookCatelog;
import com.elnoren.util.EpubParser;
import com.obneren.ebook.R;

import java.io.File;
import java.util.HashMap;

/**
 * The reader: opens the book of its intent (the extras of BookUtils.createOpenIntent), shows its
 * pages and joins the tool bars to them.
 */
public class ReaderEx extends BaseActivity implements NoteActionListener, GoToPageListener {
	private static final String TAG = "ReaderEx";
	/** the page type of a book's body */
	protected static final int BODY_PAGE_TYPE = 6;

	protected int bookId;
	protected String bookPath;
	protected String bookName;
	/** reader type: 1 pdz, 2 pdzx, 50 pdg, 51 pdzx pages, 100 pdf, 101/102 epub */
	protected int bookType;
	protected BitmapManager bitmapManager;
	protected MuPDFCore pdfCore;
	protected EpubParser epubParser;
	protected int pageCount;
	/** the body's entry of the page-type map */
	protected PageTypeInfo bodyPages = new PageTypeInfo();
	protected int currentPage = 1;
	/** 0 day, 1 night */
	protected int readMode;

	protected ReaderViewEx readerView;
	protected TextView pageTip;
	protected View topBar;
	protected View bottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_ex);
		Intent intent = getIntent();
		bookId = intent.getIntExtra("bookId", 0);
		bookPath = intent.getStringExtra("bookPath");
		bookName = intent.getStringExtra("bookName");
		bookType = intent.getIntExtra("bookType", -1);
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
	}

	@Override
	protected void injectViews() {
		readerView = (ReaderViewEx) view(R.id.reader_ex_multi_view);
		pageTip = (TextView) view(R.id.read_page_tip);
		topBar = view(R.id.read_tool_bar_top);
		bottomBar = view(R.id.read_tool_bar_bottom);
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
		bitmapManager = new BitmapManager(this);
		bitmapManager.setBookType(bookType);
		bitmapManager.setBookPath(bookPath);
		bitmapManager.setBookFile(file);
		bitmapManager.setBookDir(file.getParent());
		bitmapManager.setBookId(String.valueOf(bookId));
		bitmapManager.setCacheDir(AccountConfig.cacheDir);
		if (bookType == 100) {
			pdfCore = new MuPDFCore(bookPath);
			// the page count must be read before any page is selected
			pageCount = pdfCore.getPageCount();
			bitmapManager.setPdfCore(pdfCore);
		} else if (bookType == 101 || bookType == 102) {
			// laid out in pages once the view has its size
			epubParser = new EpubParser(bookPath);
			bitmapManager.setEpubParser(epubParser);
			view(R.id.go_category_button).setVisibility(View.VISIBLE);
		} else {
			throw new IllegalArgumentException("reader type " + bookType);
		}
		bitmapManager.setPageCount(pageCount);
	}

	/** Hands the book to the page view, which shows the first page once it has its size. */
	protected void startReading() {
		HashMap<Integer, PageTypeInfo> pageTypeInfos = new HashMap<Integer, PageTypeInfo>();
		bodyPages.mStartPage = 1;
		bodyPages.mTotalPage = pageCount;
		pageTypeInfos.put(BODY_PAGE_TYPE, bodyPages);
		readerView.setPageTypeInfos(pageTypeInfos);
		readerView.setBitmapManager(bitmapManager);
		readerView.setBookType(bookType);
		readerView.setActionListener(this);
		readerView.setGoToPageListener(this);
		readerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				final int w = right - left;
				final int h = bottom - top;
				if (w > 0 && h > 0 && (w != oldRight - oldLeft || h != oldBottom - oldTop)) {
					v.post(new Runnable() {
						@Override
						public void run() {
							if (epubParser != null) {
								epubParser.setPageSize(w, h);
								setPageCount(bitmapManager.getAllPageNum());
							}
							bitmapManager.setMaxSize(w, h);
							readerView.setPageSize(w, h);
							readerView.loadBook(w, h, null);
						}
					});
				}
			}
		});
	}

	protected void nextPage() {
		readerView.showNextPage();
	}

	protected void previousPage() {
		readerView.showPreviousPage();
	}

	protected void setPageCount(int count) {
		pageCount = count;
		bodyPages.mTotalPage = count;
		bitmapManager.setPageCount(count);
	}

	/** EPUB: a larger or smaller font, laid out again with the page shown kept in view. */
	protected void zoom(boolean in) {
		if (epubParser != null) {
			if (readerView.getNavPage(in ? 1 : 0) != 0) {
				Toast.makeText(this, in ? R.string.font_zoom_maximum : R.string.font_zoom_minimum,
						Toast.LENGTH_SHORT).show();
			}
			setPageCount(bitmapManager.getAllPageNum());
			readerView.reloadPages();
		} else if (in) {
			readerView.zoomIn();
		} else {
			readerView.zoomOut();
		}
	}

	protected void goToPage(int pageNo) {
		readerView.goToPage(BODY_PAGE_TYPE, pageNo);
	}

	/** The table of contents; the current chapter is checked and a chosen entry opens its page. */
	protected void showCatalog() {
		bookCatelog[] catalog = bitmapManager.getCatalog();
		String[] titles = new String[catalog != null ? catalog.length : 0];
		for (int i = 0; i < titles.length; i++) {
			StringBuilder title = new StringBuilder(catalog[i].title);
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
		bookCatelog chapter = bitmapManager.getLastChapter(currentPage);
		if (chapter != null) {
			list.setItemChecked(chapter.index, true);
			list.setSelection(chapter.index);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				goToPage(bitmapManager.gotoCatalog(position));
			}
		});
		popup.showAtLocation(readerView, Gravity.CENTER, 0, 0);
	}

	protected void showPageNo(int pageNo) {
		currentPage = pageNo;
		pageTip.setText(pageNo + "/" + pageCount);
	}

	protected void toggleToolBars() {
		int visibility = topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		topBar.setVisibility(visibility);
		bottomBar.setVisibility(visibility);
	}

	/** Day or night. */
	protected void showReadSettings() {
		new AlertDialog.Builder(this).setTitle(R.string.read_mode_txt)
				.setItems(new CharSequence[] { getString(R.string.read_mode_day),
						getString(R.string.read_mode_night) }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setReadMode(which);
					}
				}).show();
	}

	protected void setReadMode(int mode) {
		readMode = mode;
		bitmapManager.setReadMode(mode);
		readerView.setReadMode(mode);
		readerView.reloadPages();
	}

	/** The page number prompt; an empty or out-of-range number is refused and nothing moves. */
	@Override
	public void showGoToPage() {
		View content = getLayoutInflater().inflate(R.layout.goto_page, null);
		final EditText etPageNo = (EditText) content.findViewById(R.id.etPageNo);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(content)
				.setPositiveButton(R.string.ok_button, null).setNegativeButton(R.string.cancel, null)
				.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etPageNo.getText().toString().trim();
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

	@Override
	protected void onDestroy() {
		if (readerView != null) {
			readerView.recycleAllViews();
		}
		if (bitmapManager != null) {
			bitmapManager.releaseCurrentCore();
		}
		if (pdfCore != null) {
			pdfCore.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPageSettled(int pageType, int pageNo) {
		showPageNo(pageNo);
	}

	@Override
	public void onPageChanged(int pageType, int page, int totalPages) {
		showPageNo(page);
	}

	@Override
	public void onTapZone(int zone) {
		toggleToolBars();
	}

	@Override
	public void notifyState(int state) {
		if (state == -1) {
			toggleToolBars();
		}
	}

	@Override
	public void onMessage(Message msg) {
	}

	@Override
	public void onResult(int type, int code, String text) {
	}

	@Override
	public void onFontZoomed() {
	}

	@Override
	public void setBrightness(int op) {
	}

	@Override
	public void onPageUpdated() {
	}

	@Override
	public void onPageLayout(int fileId, int pageNo) {
	}

	@Override
	public void onPageSize(int width, int height) {
	}

	@Override
	public void onMove(MotionEvent event) {
	}

	@Override
	public void onStateChange(int state) {
	}

	@Override
	public void onUp(MotionEvent event) {
	}

	@Override
	public boolean onSingleTap(MotionEvent event) {
		return false;
	}

	@Override
	public NoteInfo getNoteAt(int x, int y) {
		return null;
	}

	@Override
	public void onNoteTap(NoteInfo note) {
	}

	@Override
	public void onInteractionStart() {
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public void onPageOpen(int pageType, int pageNo) {
	}

	@Override
	public void onPageMove(int left, int top, float width, float height, float scale) {
	}

	@Override
	public void onPageChange(int pageType, int pageNo) {
	}

	@Override
	public void onNoteModeChanged(boolean on) {
	}
}
