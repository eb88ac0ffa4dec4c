/*
 * Turns a scanned code into a book on the shelf. onLoad either decodes a borrowing-machine code
 * into a search URL, fetches the record and builds a Book, or opens a plain web address in a
 * browser. Outcomes reach the UI as CaptureHandler message codes. Code 4 leads to startDownload,
 * which starts the book and cover downloads on the shared DownloadServiceClient.
 */
package com.obneren.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.elnoren.core.support.StringUtils;
import com.elnoren.download.client.DownloadServiceClient;
import com.elnoren.other.dao.ShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.pathserver.LoadingActivity;
import com.elnoren.util.BookPathUtil;
import com.elnoren.util.HashUtils;
import com.elnoren.util.Security;
import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.util.LogUtil;
import com.gartetor.util.TongStats;
import com.google.inject.Inject;
import com.obneren.update.ApiResponseParser;
import com.obneren.update.ScanEventLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptureISBNLoading extends LoadingActivity {

	@Inject
	public ShelfDao shelfDao;
	private int bookId;
	private String isbn;
	private DownloadServiceClient downloadManager;
	private Handler handler;
	private List<BookDetailUrlInfo> bookDetails;
	/**
	 * Set on back and on stop; onLoad reads it only once, just before the search request, and it
	 * does not stop a download that has already started.
	 */
	private boolean cancelled = false;
	private SearchResultInfo searchResult;
	private String tag = CaptureISBNLoading.class.getSimpleName();
	private BookDownloadListener downloadListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		isbn = getIntent().getStringExtra("CaptureIsbn");
		
		bookDetails = new ArrayList<BookDetailUrlInfo>();
		// Created here in onCreate, so CaptureHandler's messages are handled on this activity's
		// main thread.
		handler = new CaptureHandler(this);
		searchResult = new SearchResultInfo();
		
		downloadManager = new DownloadServiceClient();
		downloadManager.bind(this);
		startLoading();
	}

	@Override
	protected int onLoad(Intent intent) {
		LogUtil.debug("Capture", "isbn == " + isbn);
		int index = isbn.indexOf("BORROWMACHINE:");
		// codes from a borrowing machine carry an encoded search url
		if (index > -1) {
			// Keeps the text from the prefix onward, e.g. xyzBORROWMACHINE:abc becomes
			// BORROWMACHINE:abc, and then abc is what gets decoded.
			isbn = isbn.substring(index);
			Security security = new Security();
			String url = security.Decode(isbn.replace("BORROWMACHINE:", ""), "DECODE_KEY_PLACEHOLDER", 0);
			LogUtil.debug("Capture", "url == " + url);
			if (!cancelled) {
				int resultCode = ApiResponseParser.parseSearchResult(url, searchResult);
				if (resultCode == 1) {
					bookId = HashUtils.generateId(searchResult.getCover(), searchResult.getPath());
					// Result 1 means the book was found. A book whose generated id is already
					// shelved only gets a toast (code 3), which keeps the screen open.
					if (shelfDao.isExist(bookId)) {
						handler.obtainMessage(3, "该书已添加到书架").sendToTarget();
						finishWithResult();
						return 0;
					}
					String bookNum = searchResult.getBookNum();
					LogUtil.debug("lxy", "bookNum == " + bookNum);
					ScanEventLogger.logScanBook(bookNum, "200");
					Book book = new Book();
					book.setSsid(bookId);
					book.title = searchResult.getTitle();
					book.bookProtocol = searchResult.getPath();
					book.bookType = resolveBookType(searchResult.getPath());
					book.cover = searchResult.getCover();
					book.pageNum = searchResult.getPageNum();
					// downloadBook only queues message 4; the real download starts later in
					// startDownload, on the handler's thread.
					if (downloadBook(book, searchResult.getPath())) {
						finishWithResult();
					} else {
						handler.obtainMessage(3, "下载失败").sendToTarget();
					}
				} else {
					handler.obtainMessage(2, searchResult.getErrorMsg()).sendToTarget();
				}
			}
		} else {
			Pattern p = Pattern.compile(urlPattern);
			Matcher m = p.matcher(isbn);
			if (m.find()) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				viewIntent.setData(Uri.parse(m.group(2) != null ? isbn : "http://" + isbn));
				startActivity(viewIntent);
			}
		}
		return 0;
	}
	
	/**
	 * Takes the path's text from its last dot, e.g. .pdf, and passes it to Book.getBookType; no
	 * dot, an empty path or type -1 all give 2.
	 */
	private int resolveBookType(String url) {
		int bookType = -1;
		String format = null;
		if (!StringUtils.isEmpty(url)) {
			int index = url.lastIndexOf(".");
			if (index > -1) {
				format = url.substring(index);
			}
		}
		if (format != null) {
			bookType = Book.getBookType(format);
		}
		if (bookType == -1) {
			bookType = 2;
		}
		return bookType;
	}

	private void finishWithResult() {
	}

	/**
	 * Does nothing and returns false when ssid is 0. Otherwise it blocks, rebinding and waiting,
	 * until the service is connected, then posts the book as message 4.
	 */
	private boolean downloadBook(Book book, String url) {
		TongStats.openBookshelf(this.getApplicationContext());
		if (book.ssid != 0) {
			book.pdzUrl = url;
			while (!downloadManager.isBound()) {
				downloadManager.bind(this);
				downloadManager.awaitConnection();
			}
			handler.obtainMessage(4, book).sendToTarget();
			return true;
		}
		return false;
	}

	/**
	 * The listener is created only once and keeps the first book it receives. A cover from the
	 * search is saved as Cover.jpg in the book directory for that ssid.
	 */
	void startDownload(final Book book) {
		if (!downloadManager.isBound()) {
			downloadManager.bind(this);
		}
		if (downloadListener == null) {
			downloadListener = new BookDownloadListener(this, book);
		}
		downloadManager.startDownload(book, shelfDao, downloadListener);
		if (!TextUtils.isEmpty(searchResult.getCover())) {
			LogUtil.debug(searchResult.getCover());
			downloadManager.startUrlDownload(this, String
					.valueOf(book.ssid), searchResult.getCover(), BookPathUtil
					.getBookDir(book.ssid).getAbsolutePath()
					+ "/Cover.jpg");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		cancelled = true;
		finish();
	}

	@Override
	protected void onStop() {
		cancelled = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The listener is handed to the client under the book's ssid before unbinding.
		if (downloadListener != null) {
			String sid = String.valueOf(downloadListener.book.ssid);
			downloadManager.attachListener(sid, downloadListener);
		}
		downloadManager.unbind();
		super.onDestroy();
	}

	String urlPattern = "^((http[s]?:\\/\\/)|www\\.)([\\w-]+\\.)+[\\w-]+([\\w-.:/?%&=]*)?$";
}
