/*
 * Turns book pages into Android bitmaps and forwards text, note and navigation calls to the parser
 * for the open book. The code path is chosen by two numbers. sourceType picks where bytes come
 * from: 0 for local files, 1 for page files fetched from the book URL and cached on disk, and 2
 * for cached PNG pages. bookType picks which parser or MuPDFCore decodes them. Callers must first
 * supply the parsers, core, paths, sizes and auth values through the setters. For types 2 and 51,
 * pdzParser.StartPdf is paired with a MuPDFCore opened on the page file bookDir/<name>.pdf.pdf,
 * and the shared lock serialises that pairing. Downloads record a per-page state in pageStates,
 * and cancelLoading can stop a download that is in progress.
 */
package com.elnoren.reader.annotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.WordInfo2;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.pathserver.PathServer;
import com.elnoren.core.support.StringUtils;
import com.elnoren.reader.document.BitmapInfo;
import com.elnoren.reader.document.BookPagesInfo;
import com.elnoren.reader.document.CurBookNotes;
import com.elnoren.reader.document.CurPageNotes;
import com.elnoren.reader.document.NoteInfo;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageWordInfo;
import com.elnoren.reader.document.bookCatelog;
import com.elnoren.util.BitmapUtils;
import com.elnoren.util.EpubParser;
import com.elnoren.util.HashUtils;
import com.elnoren.util.PdgParserEx;
import com.elnoren.util.pdzParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BitmapManager {
	private final String tag = "BitmapManager";
	private Context context;
	private int scale;
	private boolean ready;
	/**
	 * Maps a page number to its load state: 0 means idle, 1 means downloading and 2 means cancelled
	 * (no retries).
	 */
	private HashMap<Integer, Integer> pageStates;
	/**
	 * Page dimensions keyed only by page number. getPageInfo also compares pageType on a hit, and
	 * the sourceType 2 loads fill it with the decoded image size.
	 */
	private HashMap<Integer, PageInfo> pageInfoCache;
	/**
	 * Guards each pdzParser.StartPdf call together with the MuPDFCore work that follows it, as
	 * well as the per-page core opens in the text and geometry queries.
	 */
	private Object lock;
	/**
	 * Extra request headers that addHeaders applies before the fixed ones in downloadPage; null
	 * adds none.
	 */
	private NameValuePair[] extraHeaders;
	/**
	 * Volatile so that a cancelLoading call is seen by the read loop in decodeResponse.
	 * downloadPage clears it at the start of every attempt, so a cancel only affects the attempt
	 * that is running.
	 */
	volatile boolean cancelled;
	/**
	 * HTTP status code of the most recent downloadPage response.
	 */
	private int statusCode;
	/**
	 * True while downloadPage runs and reported by isLoading; every exit path of downloadPage sets
	 * it back to false.
	 */
	private boolean downloading;
	/**
	 * Gates downloadBytes; if it becomes false during a read, the partial body is dropped and null
	 * is returned.
	 */
	private boolean downloadEnabled;
	/**
	 * Sent as the HDDINFO header and also parsed with Integer.parseInt for getSSAuth outside any
	 * try block, so it must hold a decimal integer string or downloadPage throws
	 * NumberFormatException.
	 */
	private String hddInfo;
	private PdgParserEx pdgParser;
	private String bookAuth;
	private String bookPath;
	private String bookId;
	/**
	 * 0 reads local book files, 1 fetches page files from the directory of pathServer's book URL
	 * into the disk cache, and 2 uses PNG pages cached under the book id.
	 */
	private int sourceType;
	/**
	 * Selects the decoder. 1 and 50 go through pdgParser, 2 and 51 through pdzParser plus a
	 * per-page MuPDFCore, 100 through the whole-document pdfCore, and 101 and 102 through
	 * epubParser.
	 */
	private int bookType;
	private File bookFile;
	private PathServer pathServer;
	private File cacheDir;
	/**
	 * Together with maxHeight, the box that renderPdfPage, bookType 100 and the sourceType 2 loads
	 * fit a page into while keeping its aspect ratio.
	 */
	private int maxWidth;
	private int maxHeight;
	private int pageCount;
	private EpubParser epubParser;
	private int loadIndex;
	private int zoomLevel;
	private MuPDFCore sharedCore;
	/**
	 * When splitMode is 1, these two caller-supplied arrays replace the fresh one-element out
	 * arrays passed to StartPdf and parsePdg1Buffer, so the size results land in the caller's
	 * arrays.
	 */
	private int[] pageSizeBuf1;
	private int[] pageSizeBuf2;
	private int splitMode;
	private pdzParser pdzParser;
	private MuPDFCore pdfCore;
	/**
	 * Directory in which the per-page files named <name>.pdf.pdf are looked up.
	 */
	private String bookDir;
	private String fontFilePath;
	/**
	 * Passed with 0.6f to getInvertMode on every MuPDFCore this class opens, and on pdfCore
	 * through setReadMode.
	 */
	private int readMode;
	private String userAgentName;
	/**
	 * Value sent as the SSOIAC header on every page download.
	 */
	private String ssOiac;
	/**
	 * Core kept open by openPageCore for getLinkRects. It lives until releaseCurrentCore destroys
	 * it.
	 */
	private MuPDFCore currentCore;

	/**
	 * Starts with sourceType 0, bookType 0 and downloads enabled. An instance still needs the
	 * parsers, paths and sizes for its bookType set before any page can load.
	 */
	public BitmapManager(Context context) {
		this.scale = 1;
		this.ready = false;
		this.pageCount = 0;
		this.bookId = "";
		this.pathServer = null;
		this.bookType = 0;
		this.sourceType = 0;
		this.maxWidth = 0;
		this.maxHeight = 0;
		this.loadIndex = 0;
		this.zoomLevel = 0;
		this.splitMode = 0;
		this.statusCode = 0;
		this.cancelled = false;
		this.downloadEnabled = true;
		this.downloading = false;
		this.readMode = 0;
		this.context = context;
		this.pageStates = new HashMap();
		this.pageInfoCache = new HashMap();
		this.lock = new Object();
		this.scale = 1;
		this.ready = false;
	}

	/**
	 * Destroys the core held for getLinkRects. Call it before openPageCore for another page,
	 * because openPageCore replaces the field without destroying the previous core.
	 */
	public void releaseCurrentCore() {
		if (this.currentCore != null) {
			this.currentCore.destroy();
			this.currentCore = null;
		}
	}

	/**
	 * Only types 51 and 2 open a core, and it uses the same page-file path as renderPdfPage. If
	 * the constructor throws, the error is printed and currentCore keeps its previous value.
	 */
	public void openPageCore(PageInfo pi) {
		if (this.bookType == 51 || this.bookType == 2) {
			String pdgName = pdzParser.getInFileName(pi.pageType, pi.pageNo);
			String pdfPath = String.valueOf(this.bookDir) + "/" + pdgName + ".pdf.pdf";
			try {
				this.currentCore = new MuPDFCore(pdfPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Makes one GET attempt for a page and returns the decoded bitmap, or null on any failure. A
	 * new client is created and shut down on each call. The response body is handled in
	 * decodeResponse, which also sets the final page state.
	 */
	private Bitmap downloadPage(String imgUrl, int zoomType, PageInfo pi,
			File imgFile) {
		this.cancelled = false;
		this.downloading = true;
		// Page state 1 means a download is in flight. decodeResponse sets it back to 0 on a
		// non-200 status, on an unknown length, on a read error or after the body has been
		// handled, and to 2 on a cancel.
		this.pageStates.put(pi.pageNo, 1);
		DefaultHttpClient client = new DefaultHttpClient();
		HttpUriRequest request;
		HttpResponse response;
		if (client == null) {
			Log.d("BitmapManager", "HttpAsyncClient is null");
			pageStates.put(pi.pageNo, 0);
			this.downloading = false;
			return null;
		}
		// Extra headers go in first, so the fixed headers set below replace any with the same
		// name, because setHeader overwrites an existing header of that name.
		request = this.addHeaders(new HttpGet(imgUrl), extraHeaders);
		request.setHeader("BookAuth", this.pathServer.getBookAuth());
		request.setHeader("ServerAuth", this.pathServer.getServerAuth());
		// Only the path part of the page URL, without host or query, goes into the SSAuth
		// computation along with pathServer's key and hddInfo as an int.
		String pathUrl = toUri(imgUrl).getPath();
		String hddInfo = this.hddInfo;
		String userAgentName = this.userAgentName;
		request.setHeader("HDDINFO", hddInfo);
		String sSAuth = pdgParser.getSSAuth(pathUrl, this.pathServer.getSsAuthKey(),
				Integer.parseInt(hddInfo));
		request.setHeader("SSAuth", sSAuth);
		request.setHeader("SSRANDOM", this.pathServer.getSsRandom());
		request.setHeader("SSCT", this.pathServer.getSsct());
		request.setHeader("SSOIAC", this.ssOiac);
		String myAgent = AccountConfig.userAgent;
		String customAgent = userAgentName;
		try {
			// The GB2312 bytes of the name are relabelled as ISO-8859-1 characters, one char per
			// byte, so the header carries those GB2312 bytes unchanged. If the charset is
			// unsupported, the custom part becomes empty.
			customAgent = new String(customAgent.getBytes("GB2312"), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			customAgent = "";
		}
		// Spaces are stripped from the base agent so that the single space added next is the only
		// separator. For example, "Foo Bar/1.0" with name "n" gives "FooBar/1.0 n".
		myAgent = myAgent.replaceAll(" ", "");
		request.setHeader("User-Agent", String.valueOf(myAgent) + " " + customAgent);
		// The values are in milliseconds: 6 s to connect and 20 s between reads.
		client.getParams().setParameter("http.connection.timeout", 6000);
		client.getParams().setParameter("http.socket.timeout", 20000);
		response = null;
		try {
			// A timeout or I/O error lands in the catch below and gives null. The page state stays
			// 1 in that case, because only decodeResponse resets it.
			response = client.execute(request);
			Bitmap bmp;
			bmp = decodeResponse(response, pi, imgFile);
			if (bmp == null) {
				this.downloading = false;

				return null;
			}
			this.downloading = false;
			return bmp;
		} catch (Exception e) {
			Log.d("BitmapManager", "exception1:" + e.getMessage());
			e.printStackTrace();
			this.downloading = false;

			return null;
		} finally {
			// Runs on every exit and closes the connections of this one-off client.
			client.getConnectionManager().shutdown();
		}
	}

	public void setSsOiac(String ssOiac) {
		this.ssOiac = ssOiac;
	}

	/**
	 * Reads the body only for status 200 with a known length, then decodes it by bookType. Type 50
	 * bytes are parsed in memory by pdgParser. Type 51 bytes are saved to imgFile first because
	 * StartPdf takes a file path, and the page is then rendered from the page file in bookDir. A
	 * cancel sets state 2, and every other exit sets state 0, except an exception in the final
	 * decode block.
	 */
	private Bitmap decodeResponse(HttpResponse response, PageInfo pi,
			File imgFile) {
		Bitmap bmp = null;
		StatusLine status = response.getStatusLine();
		this.statusCode = status.getStatusCode();
		Log.d("BitmapManager", "StatusCode=" + this.statusCode);
		// A non-200 status resets the page to idle so that loadPageBitmap may retry it.
		if (status.getStatusCode() != 200) {
			pageStates.put(pi.pageNo, 0);
			return bmp;
		}
		getHeaderValue("Content-Type", response);
		HttpEntity entity = response.getEntity();
		// An unknown length is reported as -1 and is treated as a failure, so bodies without a
		// Content-Length are never read.
		int length = (int) entity.getContentLength();
		if (length < 0) {
			pageStates.put(pi.pageNo, 0);
			return bmp;
		}

		byte[] buffer;
		InputStream is = null;
		try {
			is = entity.getContent();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int offset = 0;
			int rd;
			// Reads at most length bytes in 8 KB chunks. For example, 20000 bytes are read as
			// 8192, 8192 and 3616. If the stream ends early, the loop stops with a shorter buffer
			// and no error.
			while (offset < length
					&& (rd = is.read(chunk, 0,
							Math.min(chunk.length, length - offset))) != -1) {
				// Cancellation sets the page state to 2, so loadPageBitmap makes no retries.
				if (this.cancelled) {
					pageStates.put(pi.pageNo, 2);
					return null;
				}
				bos.write(chunk, 0, rd);
				offset += rd;
			}
			buffer = bos.toByteArray();
		} catch (Exception e) {
			Log.d("BitmapManager", "exception2:" + e.getMessage());
			pageStates.put(pi.pageNo, 0);
			return null;
		}
		try {
			// Type 50 passes the raw body through parsePdg1BufferEx before the image decode; a
			// null result leaves bmp null.
			if (this.bookType == 50) {
				byte[] buffer2 = pdgParser.parsePdg1BufferEx(buffer,
						pi.pageType, pi.pageNo, "");
				if (buffer2 != null) {
					bmp = decodeBytes(buffer2);
				}

			} else {
				if (this.bookType == 51) {
					// The body must be on disk before StartPdf, which opens it by path; this also
					// fills the cache file that the check below would otherwise write.
					FileOutputStream fos = new FileOutputStream(imgFile);
					fos.write(buffer);
					fos.close();

					int[] outWidth = new int[1];
					int[] outHeight = new int[1];
					pdzParser.StartPdf(imgFile.getAbsolutePath(), "", "",
							outWidth, outHeight, this.bookDir);

					bmp = renderPdfPage(pi);

				}
			}

			// Stores the body for types other than 51 as well, so the next loadPageBitmap for this
			// page takes the cached-file branch with no network.
			if (!imgFile.exists()) {
				FileOutputStream fos = new FileOutputStream(imgFile);
				fos.write(buffer);
				fos.close();
			}
			// Back to idle once the body has been handled, whether or not it decoded to a bitmap.
			pageStates.put(pi.pageNo, 0);
			entity.consumeContent();
		} catch (Exception e) {
			Log.d("BitmapManager", "exception3:" + e.getMessage());
			bmp = null;
		}
		return bmp;
	}

	/**
	 * Returns the first header with that name, or "" when the response has none.
	 */
	private String getHeaderValue(String name, HttpResponse response) {
		String value = "";
		Header header = response.getFirstHeader(name);
		if (header != null) {
			value = header.getValue();
		}
		return value;
	}

	/**
	 * Applies each pair with setHeader, so a later pair with the same name overwrites an earlier
	 * one. A null array leaves the request unchanged; the same request object is returned.
	 */
	protected HttpUriRequest addHeaders(HttpUriRequest req, NameValuePair[] head) {
		if (head != null) {
			for (NameValuePair nvp : head) {
				req.setHeader(nvp.getName(), nvp.getValue());
			}
		}
		return req;
	}

	/**
	 * Returns null, after printing the error, when the string is not a valid URI.
	 */
	public URI toUri(String uri) {
		URI ret = null;
		try {
			ret = new URI(uri);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns 0 when no page has been registered yet; pages 1 to N are registered by setPageCount.
	 */
	public int getPageStatus(PageInfo pi) {
		int lastStatus = 0;
		if (this.pageStates != null && this.pageStates.size() > 0) {
			lastStatus = this.pageStates.get(pi.pageNo);
		}
		return lastStatus;
	}

	/**
	 * Uses the static MuPDFCore.destroying rather than an instance method, and only when
	 * sharedCore has been set.
	 */
	public void releaseSharedCore() {
		if (this.sharedCore != null) {
			MuPDFCore.destroying();
			this.sharedCore = null;
		}
	}

	/**
	 * Renders one page from its page file in bookDir, fitted into maxWidth by maxHeight with the
	 * aspect ratio kept. Pages with a non-positive number or type give null. The page number is
	 * mapped to a file name and to a 1-based number inside that file. A missing file is first
	 * requested from pdzParser.preparePage. The core is destroyed in finally on every path.
	 */
	private Bitmap renderPdfPage(PageInfo pi) {
		if (pi.pageNo <= 0 || pi.pageType <= 0) {
			return null;
		}

		int pageno = pdzParser.getNumberInFile(pi.pageType, pi.pageNo);
		String filename = pdzParser.getInFileName(pi.pageType, pi.pageNo);
		int idx = pageno - 1;
		Bitmap bitmap = null;

		MuPDFCore core = null;
		try {

			String pdfPath = String.valueOf(this.bookDir) + "/" + filename
					+ ".pdf.pdf";

			if (!new File(pdfPath).exists()) {
				pdzParser.preparePage(pi.pageType, pi.pageNo);
			}
			core = new MuPDFCore(pdfPath);
			// Each freshly opened core gets readMode here, because setReadMode only reaches
			// pdgParser and pdfCore.
			core.getInvertMode(this.readMode, 0.6f);
			MuPDFCore.setFontFilePath(this.fontFilePath);
			core.getPageCount();
			PointF pageSize = core.getPageSize(idx);
			// Example: a 600×800 page with a 1080×1200 box gives scales 1.8 and 1.5. The smaller
			// one, 1.5, yields 900×1200. A box of 0 gives a zero size, so no bitmap is made and
			// null is returned.
			float scaleW = maxWidth / pageSize.x;
			float scaleH = maxHeight / pageSize.y;
			scaleW = Math.min(scaleW, scaleH);
			Point sz = new Point((int) (pageSize.x * scaleW),
					(int) (pageSize.y * scaleW));
			if (sz.x > 0 && sz.y > 0) {
				bitmap = Bitmap.createBitmap(sz.x, sz.y,
						Bitmap.Config.ARGB_8888);
				core.renderPage(idx, bitmap, sz.x, sz.y, 0, 0, sz.x, sz.y);
			}
		} catch (OutOfMemoryError error) {
			// not enough memory for this page: return what was rendered so far
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (core != null) {
				core.destroy();
			}
		}
		return bitmap;
	}

	/**
	 * For type 100, index goes straight to pdfCore. For types 51 and 2, index is ignored: the
	 * page's own file is opened and queried at its in-file number minus one, then destroyed. Any
	 * other type, or an exception, gives null.
	 */
	public synchronized WordInfo2 getWordInfo(int index, int xpoint, int ypoint,
			PageInfo pi) {

		if (bookType == 100 ) {
			return pdfCore.getWordInfo(index, xpoint, ypoint);
		} else if (this.bookType == 51 || this.bookType == 2) {
			MuPDFCore core = null;
			// Holds lock as well as this, so the query cannot overlap a StartPdf and render in
			// loadPageBitmap or renderPage.
			synchronized (lock) {

				int pageno = pdzParser.getNumberInFile(pi.pageType, pi.pageNo);
				String filename = pdzParser.getInFileName(pi.pageType,
						pi.pageNo);

				try {
					String pdfPath = String.valueOf(this.bookDir) + "/"
							+ filename + ".pdf" + ".pdf";
					core = new MuPDFCore(pdfPath);
					core.getInvertMode(this.readMode, 0.6f);
					MuPDFCore.setFontFilePath(this.fontFilePath);
					core.getPageCount();
					WordInfo2 wordInfo = core.getWordInfo(pageno - 1,
							xpoint, ypoint);
					if (core != null) {
						core.destroy();
					}
					return wordInfo;

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return null;
	}

	/**
	 * Returns selection rectangles for the region x1,y1 to x2,y2. Unlike its siblings, types 51
	 * and 2 read from currentCore, so openPageCore must already have opened this page's file;
	 * otherwise the result is null. The core is not destroyed here.
	 */
	public synchronized RectF[] getLinkRects(int index, float x1, float y1,
			float x2, float y2, int maxcount, int flags, PageInfo pi) {
		RectF[] texts = null;

		if (bookType == 100 ) {
			return pdfCore.getSelectionRects(index, x1, y1, x2, y2,
					maxcount, flags);
		} else if(this.bookType == 51 || this.bookType == 2) {

			synchronized (lock) {

				int pageno = pdzParser.getNumberInFile(pi.pageType, pi.pageNo);
				MuPDFCore core = null;
				core = currentCore;
				if (core != null) {
					core.getInvertMode(this.readMode, 0.6f);
					MuPDFCore.setFontFilePath(this.fontFilePath);
					core.getPageCount();
					texts = core.getSelectionRects(pageno - 1, x1,
							y1, x2, y2, maxcount, flags);
					return texts;
				}

			}
		}
		return null;
	}

	/**
	 * Same selection-rectangle query as getLinkRects, but for types 51 and 2 it opens and destroys
	 * the page's file on each call instead of using currentCore.
	 */
	public synchronized RectF[] getTextBounds(int index, float x1, float y1,
			float x2, float y2, int maxcount, int flags, PageInfo pi) {
		RectF[] texts = null;

		if (bookType == 100 ) {
			return pdfCore.getSelectionRects(index, x1, y1, x2, y2,
					maxcount, flags);
		} else if(this.bookType == 51 || this.bookType == 2) {

			synchronized (lock) {

				int pageno = pdzParser.getNumberInFile(pi.pageType, pi.pageNo);
				String filename = pdzParser.getInFileName(pi.pageType,
						pi.pageNo);
				MuPDFCore core = null;
				try {
					String pdfPath = String.valueOf(this.bookDir) + "/"
							+ filename + ".pdf" + ".pdf";
					core = new MuPDFCore(pdfPath);
					core.getInvertMode(this.readMode, 0.6f);
					MuPDFCore.setFontFilePath(this.fontFilePath);
					core.getPageCount();
					texts = core.getSelectionRects(pageno - 1, x1,
							y1, x2, y2, maxcount, flags);
					if (core != null) {
						core.destroy();
					}
					return texts;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Returns the text inside the selection region. Types 51 and 2 open the page file under lock
	 * and query the in-file page number minus one.
	 */
	public synchronized String getTextContent(int index, float x1, float y1,
			float x2, float y2, int maxcount, int flags, PageInfo pi) {

		if (bookType == 100 ) {
			return pdfCore.getSelectionText(index, x1, y1, x2, y2,
					maxcount, flags);
		} else if(this.bookType == 51 || this.bookType == 2) {
			String textContent = null;

			synchronized (lock) {

				int pageno = pdzParser.getNumberInFile(pi.pageType, pi.pageNo);
				String filename = pdzParser.getInFileName(pi.pageType,
						pi.pageNo);
				MuPDFCore core = null;
				try {
					String pdfPath = String.valueOf(this.bookDir) + "/"
							+ filename + ".pdf" + ".pdf";
					core = new MuPDFCore(pdfPath);
					core.getInvertMode(this.readMode, 0.6f);
					MuPDFCore.setFontFilePath(this.fontFilePath);
					core.getPageCount();
					textContent = core.getSelectionText(pageno - 1, x1,
							y1, x2, y2, maxcount, flags);
					if (core != null) {
						core.destroy();
					}
					return textContent;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Finds the rectangles of each match of keyword on one page. Types 51 and 2 open the page file
	 * and search the in-file page number minus one.
	 */
	public synchronized RectF[] searchTextRects(int index, String keyword,
			PageInfo pi) {
		if (bookType == 100 ) {
			return pdfCore.searchPageText(index, keyword);
		} else if(this.bookType == 51 || this.bookType == 2) {
			RectF[] rects = null;
			synchronized (lock) {

				int pageno = pdzParser.getNumberInFile(pi.pageType, pi.pageNo);
				String filename = pdzParser.getInFileName(pi.pageType,
						pi.pageNo);
				MuPDFCore core = null;
				try {
					String pdfPath = String.valueOf(this.bookDir) + "/"
							+ filename + ".pdf" + ".pdf";
					core = new MuPDFCore(pdfPath);
					core.getInvertMode(this.readMode, 0.6f);
					MuPDFCore.setFontFilePath(this.fontFilePath);
					core.getPageCount();
					rects = core.searchPageText(pageno - 1, keyword);
					if (core != null) {
						core.destroy();
					}
					return rects;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Returns a page's size in document units. For types 51 and 2 it needs bookPath. If the page
	 * file is missing, it runs StartPdf on the whole book file and preparePage before opening it,
	 * so this can create the page file.
	 */
	public synchronized PointF getPageSize(int index, PageInfo pi) {

		if (bookType == 100 ) {
			return pdfCore.getPageSize(index);
		} else if(this.bookType == 51 || this.bookType == 2) {

			if (this.bookPath == null) {
				return null;
			}
			PointF pf = null;
			synchronized (lock) {

				int pageno = pdzParser.getNumberInFile(pi.pageType, pi.pageNo);
				String filename = pdzParser.getInFileName(pi.pageType,
						pi.pageNo);
				MuPDFCore core = null;
				try {
					String pdfPath = String.valueOf(this.bookDir) + "/"
							+ filename + ".pdf" + ".pdf";
					if (!new File(pdfPath).exists()) {
						int[] outWidth = new int[1];
						int[] outHeight = new int[1];
						pdzParser.StartPdf(bookPath, "", "", outWidth,
								outHeight, this.bookDir);
						pdzParser.preparePage(pi.pageType, pi.pageNo);
					}
					core = new MuPDFCore(pdfPath);
					core.getInvertMode(this.readMode, 0.6f);
					MuPDFCore.setFontFilePath(this.fontFilePath);
					core.getPageCount();
					pf = core.getPageSize(pageno - 1);
					if (core != null) {
						core.destroy();
					}
					return pf;

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return null;
	}

	/**
	 * Renders to exactly width by height with no aspect fitting, unlike renderPdfPage. A
	 * non-positive size gives null. A missing page file is not prepared here, so the constructor
	 * throws and null is returned.
	 */
	private Bitmap renderPageToSize(PageInfo pi,int width,int height) {
		int pageno =  pdzParser.getNumberInFile(pi.pageType, pi.pageNo);
		String filename = pdzParser.getInFileName(pi.pageType,
				pi.pageNo);
		int idx = pageno - 1;
		Bitmap bitmap = null;

		try {

			MuPDFCore core = null;

			String pdfPath = String.valueOf(this.bookDir) + "/" + filename
					+ ".pdf.pdf";
			core = new MuPDFCore(pdfPath);
			core.getInvertMode(this.readMode, 0.6f);
			MuPDFCore.setFontFilePath(this.fontFilePath);
			core.getPageCount();
			if (width > 0 && height > 0) {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				core.renderPage(idx, bitmap, width, height, 0, 0, width, height);
			}
			if (core != null) {
				core.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Loads through loadPageBitmap with pageType fixed at 6 and pIndex as the page number.
	 */
	public Bitmap getPageBitmap(int pIndex) {
		PageInfo pageInfo = new PageInfo();
		pageInfo.pageNo = pIndex;
		pageInfo.pageType = 6;
		return loadPageBitmap(pageInfo);
	}

	/**
	 * Returns one page fitted for display, or null. The branch is chosen first by sourceType and
	 * then by bookType. Local types decode directly. sourceType 1 serves the disk cache or
	 * downloads with retries. sourceType 2 serves the PNG cache or downloads through downloadBytes
	 * and caches the result.
	 */
	public Bitmap loadPageBitmap(PageInfo pi) {
		Bitmap bitmap = null;
		// 加载本地图片
		if (this.sourceType == 0) {

				// Type 1 pulls the page image out of the book file with bookAuth.
				if (this.bookType == 1) {
					byte[] imgBuffer = pdgParser.parsePdzBuffer(this.bookPath,
							this.bookAuth, pi.pageType, pi.pageNo, 0, 0);
					if (imgBuffer != null) {
						bitmap = decodeBytes(imgBuffer);
					}
				} else {
					// StartPdf and the render share one lock hold, so no other StartPdf can run
					// between them.
					if (this.bookType == 2) {
						synchronized (lock) {
							int[] outWidth = new int[1];
							int[] outHeight = new int[1];
							pdzParser.StartPdf(bookPath, "", "", outWidth,
									outHeight, this.bookDir);
							bitmap = renderPdfPage(pi);
						}

					} else {
						// Types 101 and 102 both end in epubParser.gotoPage, decoded as RGB_565,
						// which needs 2 bytes per pixel instead of 4.
						if (this.bookType != 101) {
							if (this.bookType != 102) {
								// The whole-document core takes a 0-based index, so pageNo 1 is
								// index 0. The fit is the same as in renderPdfPage, and the
								// elapsed time is logged.
								if (this.bookType == 100) {
									long s = System.currentTimeMillis();
									PointF pageSize = pdfCore
											.getPageSize(pi.pageNo - 1);
									float scaleW = maxWidth
											/ pageSize.x;
									float scaleH = maxHeight
											/ pageSize.y;
									scaleW = Math.min(scaleW, scaleH);
									Point sz = new Point(
											(int) (pageSize.x * scaleW),
											(int) (pageSize.y * scaleW));
									if (sz.x > 0 && sz.y > 0) {
										bitmap = Bitmap
												.createBitmap(sz.x,
														sz.y,
														Bitmap.Config.ARGB_8888);
										pdfCore.renderPage(
												pi.pageNo - 1, bitmap,
												sz.x, sz.y, 0, 0, sz.x,
												sz.y);
									}
									long t = System.currentTimeMillis();
									Log.d("BitmapManager",
											"getBitmap(PageInfo pi):" + (t - s));

								} else {
									// The page file name comes from PageFileNames for the page
									// type and number, relative to bookPath.
									if (this.bookType == 50) {
										String pageImageName = PageFileNames
												.formatPageName(pi.pageType,
														pi.pageNo, 0);
										String strPdgFile = this.bookPath
												+ "/" + pageImageName;
										int[] outWidth = new int[1];
										int[] outHeight = new int[1];
										byte[] imgBuffer;
										if (this.splitMode == 1) {
											imgBuffer = pdgParser
													.parsePdg1Buffer(
															strPdgFile,
															pi.pageType,
															pi.pageNo,
															this.pageSizeBuf1,
															this.pageSizeBuf2);
										} else {
											imgBuffer = pdgParser
													.parsePdg1Buffer(
															strPdgFile,
															pi.pageType,
															pi.pageNo, outWidth,
															outHeight);
										}

										if (imgBuffer != null) {
											bitmap = decodeBytes(imgBuffer);
										}

									} else {
										// The page's file name is derived from the book file path,
										// so bookFile must be set for type 51.
										if (this.bookType == 51) {
											String zpgfile = pdzParser
													.getPdgFileName(bookFile
															.getAbsolutePath(),
															pi.pageType,
															pi.pageNo);
											String strPdgFile = this.bookPath
													+ "/" + zpgfile;
											int[] outWidth = new int[1];
											int[] outHeight = new int[1];
											synchronized (lock) {
												if (this.splitMode == 1) {
													pdzParser.StartPdf(
															strPdgFile, "", "",
															this.pageSizeBuf1,
															this.pageSizeBuf2,
															this.bookDir);
												} else {
													pdzParser.StartPdf(
															strPdgFile, "", "",
															outWidth,
															outHeight,
															this.bookDir);
												}
												bitmap = renderPdfPage(pi);
											}

										}
									}
								}
							} else {

								byte[] imgBuffer = epubParser.gotoPage(pi.pageNo);
								if (imgBuffer != null) {
									bitmap = decodeBytes(imgBuffer,
											Bitmap.Config.RGB_565);
								}

							}
						} else {

							byte[] imgBuffer = epubParser.gotoPage(pi.pageNo);
							if (imgBuffer != null) {
								bitmap = decodeBytes(imgBuffer,
										Bitmap.Config.RGB_565);
							}

						}
					}
				}

		} else {
			// 加载网络图片
			if (this.sourceType == 1) {
				// 加载在线内容数据
				String parentUrl = this.pathServer.getBookUrl();
				// The cache directory is keyed by the book id, while the page URL is built from
				// the book URL.
				String parentDir = pathServer.getBookId();
				parentUrl = parentUrl.substring(0,
						parentUrl.lastIndexOf("/") + 1);
				String pageImageName = null;
				if (this.bookType == 50) {
					pageImageName = PageFileNames.formatPageName(pi.pageType,
							pi.pageNo, 0);
				} else {
					if (this.bookType == 51) {
						// Type 51 needs both bookFile and pdzParser to name the page; otherwise
						// null is returned at once.
						if (this.bookFile == null) {
							return bitmap;
						}

						if (pdzParser == null) {
							return bitmap;
						}
						pageImageName = pdzParser.getPdgFileName(
								bookFile.getAbsolutePath(), pi.pageType,
								pi.pageNo);
					}
				}

				String pageUrl = String.format("%s%s", parentUrl,
						pageImageName);
				String cacheFilePath = getCacheFilePath(parentDir,
						pageImageName);
				int idx = 0;
				File imgFile = new File(cacheFilePath);
				// A page already in the cache is decoded from disk with no network traffic.
				if (imgFile.exists()) {
					int[] outWidth = new int[1];
					int[] outHeight = new int[1];
					if (this.bookType == 50) {
						byte[] imgBuffer = pdgParser.parsePdg1Buffer(
								cacheFilePath, pi.pageType, pi.pageNo,
								outWidth, outHeight);
						if (imgBuffer != null) {
							bitmap = decodeBytes(imgBuffer);
						}
					} else {
						if (this.bookType == 51) {
							synchronized (lock) {
								pdzParser.StartPdf(cacheFilePath, "", "",
										outWidth, outHeight, this.bookDir);
								bitmap = renderPdfPage(pi);
							}
						}
					}
				} else {
					// 尝试从网络加载
					bitmap = downloadPage(pageUrl, idx, pi, imgFile);
					if (bitmap == null) {
						if (this.pageStates.get(pi.pageNo) != 2) {
							for (int i = 0; i < 3; i++) {
								bitmap = downloadPage(pageUrl, idx, pi,
										imgFile);
								if (bitmap != null) {
									break;
								}
							}
						}
					}
				}
			} else {
				// Page 12 is named "000012". Its cache file is online_cache/<bookId>/000012.png,
				// and its remote address comes from buildOnlineUrl.
				if (this.sourceType == 2) {
					// 加载缓存图片
					String bookId = pathServer.getBookId();
					String pageImageName = String.format("%06d", pi.pageNo);
					// 尝试从缓存加载
					String onlineUrl = buildOnlineUrl(bookId, pageImageName);
					String cacheFilePath = getCacheFilePath(bookId,
							String.valueOf(pageImageName) + ".png");
					File imgFile = new File(cacheFilePath);
					if (imgFile.exists()) {
						Bitmap cachedBitmap;
						// Running out of memory while decoding the cached PNG returns null without
						// deleting the file.
						try {
							cachedBitmap = BitmapFactory
									.decodeFile(cacheFilePath);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							return bitmap;
						}
						if (cachedBitmap != null) {
							PageInfo newpi = new PageInfo();
							newpi.pageType = pi.pageType;
							newpi.pageNo = pi.pageNo;
							newpi.maxWidth = cachedBitmap.getWidth();
							newpi.maxHeight = cachedBitmap.getHeight();
							// Records the full image size so that getPageInfo can answer for this
							// page without pdgParser.
							this.pageInfoCache.put(pi.pageNo, newpi);
							// Fits by height first, then by width. For example, a 1000×1500 image
							// in a 720×1280 box gives h 1280 and w 853; since 853 is over 720, w
							// becomes 720 and h becomes 1080. Integer division rounds down.
							int h = this.maxHeight;
							int w = h * newpi.maxWidth / newpi.maxHeight;
							if (w > this.maxWidth) {
								w = this.maxWidth;
								h = w * newpi.maxHeight / newpi.maxWidth;
							}
							bitmap = BitmapUtils
									.scaleBitmap(cachedBitmap, w, h);
							// scaleBitmap may hand back the same object, and only a distinct
							// source is recycled.
							if (bitmap != cachedBitmap) {
								cachedBitmap.recycle();
							}
						} else {
							// An undecodable cache file is deleted, so the next call downloads it
							// again.
							imgFile.delete();
						}
					} else {
						byte[] imgBuffer = downloadBytes(onlineUrl);
						if (imgBuffer != null) {
							Bitmap newBitmap = decodeBytes(imgBuffer);
							if (newBitmap != null) {
								// The full-size decoded image is saved before scaling, so the
								// cache keeps the original resolution.
								BitmapUtils.saveBitmap(
										imgFile.getParentFile(),
										imgFile.getName(), newBitmap);
								PageInfo newpi = new PageInfo();
								newpi.pageType = pi.pageType;
								newpi.pageNo = pi.pageNo;
								newpi.maxWidth = newBitmap.getWidth();
								newpi.maxHeight = newBitmap.getHeight();
								this.pageInfoCache.put(pi.pageNo, newpi);
								int h = this.maxHeight;
								int w = h * newpi.maxWidth / newpi.maxHeight;
								if (w > this.maxWidth) {
									w = this.maxWidth;
									h = w * newpi.maxHeight / newpi.maxWidth;
								}
								bitmap = BitmapUtils.scaleBitmap(
										newBitmap, w, h);
								if (bitmap != newBitmap) {
									newBitmap.recycle();
								}
							}
						}
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Renders a page at exactly w by h using fresh parser instances that copy read mode,
	 * background and identity settings. The shared parsers therefore keep their own output size
	 * and zoom type. this.pdgParser must be set for every bookType, because its background value
	 * is read first. sourceType 1 and 2 serve only cached files here and never download.
	 */
	public Bitmap renderPage(PageInfo pi, int w, int h) {
		Bitmap bitmap = null;
		PdgParserEx pdgParser2 = new PdgParserEx();
		pdgParser2.setReadMode(this.readMode);
		pdgParser2.setReadBk(this.pdgParser.getReadBk());
		pdzParser pdzParser2 = new pdzParser();
		pdgParser2.setOutputWidth(w);
		pdgParser2.setOutputHeight(h);
		pdgParser2.setZoomType(1);
		pdzParser2.setOutputWidth(w);
		pdzParser2.setOutputHeight(h);
		pdzParser2.setZoomType(1);
		if (this.sourceType == 0) {

				if (this.bookType == 1) {
					byte[] imgBuffer = pdgParser2.parsePdzBuffer(this.bookPath,
							this.bookAuth, pi.pageType, pi.pageNo, 0, 0);
					if (imgBuffer != null) {

						bitmap = decodeBytes(imgBuffer);

					}
				} else if (this.bookType == 2) {

					synchronized (lock) {
						int[] outWidth = new int[1];
						int[] outHeight = new int[1];
						pdzParser2.StartPdf(bookPath, "", "", outWidth,
								outHeight, this.bookDir);
						// The book auth is pushed to the fresh parser after StartPdf, so it is not
						// available during that call.
						pdzParser2.SetBookAuth(this.bookAuth);
						bitmap = renderPageToSize(pi, w, h);
					}

				} else if (this.bookType == 100) {

					// Type 100 stretches the page to w by h without keeping its aspect ratio.
					pdfCore.getPageSize(pi.pageNo - 1);
					if (w > 0 && h > 0) {
						bitmap = Bitmap.createBitmap(w, h,
								Bitmap.Config.ARGB_8888);
						pdfCore.renderPage(pi.pageNo - 1, bitmap, w, h, 0, 0,
								w, h);
					}

				} else if (this.bookType == 50) {

					String pageImageName = PageFileNames.formatPageName(
							pi.pageType, pi.pageNo, 0);
					// The fresh parser needs the shared parser's binding, user name and id before
					// it can parse the page.
					pdgParser2.setBindingInfo(this.pdgParser.getBindingInfo());
					pdgParser2.setUserName(this.pdgParser.getUserName());
					pdgParser2.setDid(this.pdgParser.getDid());

					String strPdgFile = this.bookPath + "/" + pageImageName;
					int[] outWidth = new int[1];
					int[] outHeight = new int[1];
					byte[] imgBuffer;
					if (this.splitMode == 1) {
						imgBuffer = pdgParser2.parsePdg1Buffer(strPdgFile,
								pi.pageType, pi.pageNo, this.pageSizeBuf1,
								this.pageSizeBuf2);
					} else {
						imgBuffer = pdgParser2.parsePdg1Buffer(strPdgFile,
								pi.pageType, pi.pageNo, outWidth, outHeight);
					}

					if (imgBuffer != null) {
						bitmap = decodeBytes(imgBuffer);
					}

				} else if (this.bookType == 51) {

					// The file name comes from the shared pdzParser, but the fresh one opens the
					// file; renderPageToSize then maps the page through the shared parser again.
					String zpgfile = pdzParser.getPdgFileName(
							bookFile.getAbsolutePath(), pi.pageType, pi.pageNo);

					pdzParser2.setBindingInfo(pdzParser.getBindingInfo());
					pdzParser2.setUserName(pdzParser.getUserName());
					pdzParser2.setDid(pdzParser.getDid());

					String strPdgFile = this.bookPath + "/" + zpgfile;
					int[] outWidth = new int[1];
					int[] outHeight = new int[1];
					synchronized (lock) {
						if (this.splitMode == 1) {
							pdzParser2.StartPdf(strPdgFile, "", "",
									this.pageSizeBuf1, this.pageSizeBuf2,
									this.bookDir);
						} else {
							pdzParser2.StartPdf(strPdgFile, "", "", outWidth,
									outHeight, this.bookDir);
						}
						bitmap = renderPageToSize(pi, w, h);
					}

				}

		} else {
			// Only an existing PNG is used, scaled to exactly w by h. With no cached file the
			// result is null.
			if (this.sourceType == 2) {
				String bookId = pathServer.getBookId();
				String pageImageName = String.format("%06d", pi.pageNo);
				String cacheFilePath = getCacheFilePath(bookId,
						String.valueOf(pageImageName) + ".png");
				if (new File(cacheFilePath).exists()) {
					// 缩放图片到目标区域
					Bitmap cachedBitmap = BitmapFactory
							.decodeFile(cacheFilePath);
					bitmap = BitmapUtils
							.scaleBitmap(cachedBitmap, w, h);
					if (bitmap != cachedBitmap) {
						cachedBitmap.recycle();
					}
				}
			} else {
				// 加载在线content数据
				String parentUrl = this.pathServer.getBookUrl();
				String parentDir = pathServer.getBookId();
				parentUrl = parentUrl.substring(0,
						parentUrl.lastIndexOf("/") + 1);
				String pageImageName = null;
				if (this.bookType == 50) {
					pageImageName = PageFileNames.formatPageName(pi.pageType,
							pi.pageNo, 0);
				} else {
					if (this.bookType == 51) {
						pageImageName = pdzParser2.getPdgFileName(
								bookFile.getAbsolutePath(), pi.pageType,
								pi.pageNo);
					}
				}
				String.format("%s%s", parentUrl, pageImageName);
				String cacheFilePath = getCacheFilePath(parentDir,
						pageImageName);

				File imgFile = new File(cacheFilePath);
				if (imgFile.exists()) {
					int[] outWidth = new int[1];
					int[] outHeight = new int[1];
					if (this.bookType == 50) {
						byte[] imgBuffer = pdgParser2.parsePdg1Buffer(
								cacheFilePath, pi.pageType, pi.pageNo,
								outWidth, outHeight);
						if (imgBuffer != null) {

							bitmap = decodeBytes(imgBuffer);
						}
					} else {
						if (this.bookType == 51) {
							synchronized (lock) {
								pdzParser2.StartPdf(cacheFilePath, "", "",
										outWidth, outHeight, this.bookDir);
								bitmap = renderPageToSize(pi, w, h);
							}
						}
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Returns <cacheDir>/online_cache/<bookId>/<imgFile>, creating both directories if needed. The
	 * result of mkdirs is not checked.
	 */
	private String getCacheFilePath(String bookId, String imgFile) {
		File rootDir = new File(this.cacheDir, "online_cache");
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
		File parentDir = new File(rootDir, bookId);
		if (!parentDir.exists()) {
			parentDir.mkdirs();
		}
		return String.format("%s/%s/%s", rootDir.getAbsolutePath(), bookId,
				imgFile);
	}

	public int getPageCount() {
		return this.pageCount;
	}

	/**
	 * Marks pages 1 to pageCount as idle, which clears any cancelled state 2 on them. Page numbers
	 * above pageCount keep their entries. Zero or a negative count adds none.
	 */
	public void setPageCount(int pageCount) {
		for (int i = 1; i <= pageCount; i++) {
			this.pageStates.put(i, 0);
		}
		this.pageCount = pageCount;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getScale() {
		return this.scale;
	}

	public boolean isReady() {
		return this.ready;
	}

	/**
	 * The value only reaches pdzParser if that parser is already set, so call setPdzParser first.
	 */
	public void setBookAuth(String auth) {
		this.bookAuth = auth;
		if (this.pdzParser != null) {
			this.pdzParser.SetBookAuth(auth);
		}
	}

	public void setBookPath(String path) {
		this.bookPath = path;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookId() {
		return this.bookId;
	}

	public void setPdgParser(PdgParserEx parser) {
		this.pdgParser = parser;
	}

	public void setPdzParser(pdzParser parser) {
		this.pdzParser = parser;
	}

	public void setPdfCore(MuPDFCore core) {
		this.pdfCore = core;
	}

	public void setEpubParser(EpubParser parser) {
		this.epubParser = parser;
	}

	public void setHddInfo(String hddInfo) {
		this.hddInfo = hddInfo;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public int getBookType() {
		return this.bookType;
	}

	public void setBookFile(File bookFile) {
		this.bookFile = bookFile;
	}

	public void setPathServer(PathServer pathServer) {
		this.pathServer = pathServer;
	}

	public void setCacheDir(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * Types 50 and 1 give pdgParser both dimensions. Types 51 and 2 give pdzParser only the
	 * height, with width 0. Both set zoom type 2. Other types change nothing.
	 */
	public void setOutputSize(int outputWidth, int outputHeight) {
		if (this.bookType == 50 || this.bookType == 1) {
			this.pdgParser.setOutputWidth(outputWidth);
			this.pdgParser.setOutputHeight(outputHeight);
			this.pdgParser.setZoomType(2);
		} else {
			if (this.bookType == 51 || this.bookType == 2) {
				this.pdzParser.setOutputWidth(0);
				this.pdzParser.setOutputHeight(outputHeight);
				this.pdzParser.setZoomType(2);
			}
		}
	}

	/**
	 * An EPUB parser, if already set, also gets this size; one set later does not.
	 */
	public void setMaxSize(int width, int height) {
		this.maxWidth = width;
		this.maxHeight = height;
		if (this.epubParser != null) {
			// an EPUB is laid out in pages of this size
			this.epubParser.setPageSize(width, height);
		}
	}

	public void setUserAgentName(String userAgentName) {
		this.userAgentName = userAgentName;
	}

	/**
	 * Decodes to ARGB_8888 and returns null when the bytes are not a supported image. imgBuffer
	 * must not be null.
	 */
	private Bitmap decodeBytes(byte[] imgBuffer) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		int len = imgBuffer.length;
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bitmap = BitmapFactory.decodeByteArray(imgBuffer, 0, len, options);
		return bitmap;
	}

	/**
	 * Same decode as above but with a caller-chosen pixel format; EPUB pages use RGB_565 through
	 * it.
	 */
	private Bitmap decodeBytes(byte[] imgBuffer, Bitmap.Config prefer) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		int len = imgBuffer.length;
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPurgeable = true;
		options.inPreferredConfig = prefer;
		bitmap = BitmapFactory.decodeByteArray(imgBuffer, 0, len, options);
		return bitmap;
	}

	public void setPageSizeBuffers(int[] buf1, int[] buf2) {
		this.pageSizeBuf1 = buf1;
		this.pageSizeBuf2 = buf2;
	}

	public void setSplitMode(int splitMode) {
		this.splitMode = splitMode;
	}

	/**
	 * Returns cached dimensions by pageNo. A hit whose pageType differs returns null without
	 * asking pdgParser again. On a miss, pdgParser supplies a "W*H" string, for example
	 * "800*1200". It is cached only when both values lie between 1 and 4999. Non-numeric parts
	 * throw NumberFormatException.
	 */
	public PageInfo getPageInfo(int pageType, int pageNo) {
		PageInfo pi = pageInfoCache.get(pageNo);
		if (pi == null) {
			String info = pdgParser.getImgInfo(pageType, pageNo);
			if (info != null) {
				pi = new PageInfo();
				String[] array = StringUtils.split(info, "*");
				if (array.length >= 2) {
					int maxWidth = Integer.parseInt(array[0]);
					int maxHeight = Integer.parseInt(array[1]);
					if (maxWidth > 0 && maxWidth < 5000 && maxHeight > 0
							&& maxHeight < 5000) {
						pi.pageType = pageType;
						pi.pageNo = pageNo;
						pi.maxWidth = maxWidth;
						pi.maxHeight = maxHeight;
						this.pageInfoCache.put(pageNo, pi);
						return pi;
					}
				}
			}
		} else {
			if (pageType == pi.pageType && pageNo == pi.pageNo) {
				return pi;
			}
		}
		return null;
	}

	/**
	 * Only stops the body read in decodeResponse; a request still waiting to connect runs until
	 * its timeout.
	 */
	public void cancelLoading() {
		this.cancelled = true;
	}

	public boolean isLoading() {
		return this.downloading;
	}

	/**
	 * This and most of the EPUB methods below return 0, -100 or null when the source is not local
	 * or the type is not 101 or 102.
	 */
	public int getCurrentPageNum() {
		if (this.sourceType != 0) {
			return 0;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			return epubParser.getCurrentPageNum();
		}
		return 0;
	}

	public int setCurrentPageNum(int whichPageNum) {
		if (this.sourceType != 0) {
			return 0;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			return epubParser
					.setCurrentPageNum(whichPageNum);
		}
		return 0;
	}

	public int getAllPageNum() {
		if (this.sourceType != 0) {
			return 0;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			return epubParser.getAllPageNum();
		}
		return 0;
	}

	public int getStatus() {
		if (this.sourceType != 0) {
			return 0;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			return epubParser.getStatus();
		}
		return 0;
	}

	/**
	 * Decodes the EPUB's current page as ARGB_8888, unlike gotoPage in loadPageBitmap, which uses
	 * RGB_565. The time taken is logged.
	 */
	public Bitmap getCurrentPageBitmap() {
		if (this.sourceType != 0) {
			return null;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			long startLoadTime2 = System.currentTimeMillis();
			Log.d("BitmapManager", "startLoadTime2:" + startLoadTime2);
			byte[] imgBuffer = epubParser.getCurrentPage();
			long endLoadTime2 = System.currentTimeMillis();
			Log.d("BitmapManager", "endLoadTime2:" + endLoadTime2);
			Log.d("BitmapManager", "end-startLoadTime2:"
					+ (endLoadTime2 - startLoadTime2));
			if (imgBuffer != null) {
				return decodeBytes(imgBuffer);
			}
		}
		return null;
	}

	public Bitmap getDefaultBookmarkBitmap(BookPagesInfo bookPagesInfo) {
		// The class is named in slash-separated internal form for epubParser; the By-type methods
		// below take such names directly.
		return getDefaultBookmarkBitmapByType(bookPagesInfo, "com/elnoren/reader/document/BookPagesInfo");
	}

	public Bitmap getDefaultBookmarkBitmapByType(BookPagesInfo bookPagesInfo, String bookPagesInfoName) {
		if (this.sourceType != 0) {
			return null;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			byte[] imgBuffer = epubParser
					.setDefaultBookmark(bookPagesInfo, bookPagesInfoName);
			if (imgBuffer != null) {
				return decodeBytes(imgBuffer);
			}
		}
		return null;
	}

	public Bitmap getNextPageBitmap() {
		if (this.sourceType != 0) {
			return null;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			byte[] imgBuffer = epubParser.getNextPage(false);
			if (imgBuffer != null) {
				return decodeBytes(imgBuffer);
			}
		}
		return null;
	}

	public Bitmap getNextPageBitmapWithFlag(boolean isGraphicImage) {
		if (this.sourceType != 0) {
			return null;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			byte[] imgBuffer = epubParser
					.getNextPage(isGraphicImage);
			if (imgBuffer != null) {
				return decodeBytes(imgBuffer);
			}
		}
		return null;
	}

	public Bitmap getPrevPageBitmap() {
		if (this.sourceType != 0) {
			return null;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			byte[] imgBuffer = epubParser.getPrevPage(false);
			if (imgBuffer != null) {
				return decodeBytes(imgBuffer);
			}
		}
		return null;
	}

	public Bitmap getPrevPageBitmapWithFlag(boolean isGraphicImage) {
		if (this.sourceType != 0) {
			return null;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			byte[] imgBuffer = epubParser
					.getPrevPage(isGraphicImage);
			if (imgBuffer != null) {
				return decodeBytes(imgBuffer);
			}
		}
		return null;
	}

	public Bitmap gotoPageBitmap(int pageNo) {
		if (this.sourceType != 0) {
			return null;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			byte[] imgBuffer = epubParser.gotoPage(pageNo);
			if (imgBuffer != null) {
				return decodeBytes(imgBuffer);
			}
		}
		return null;
	}

	/**
	 * Returns -100 when zooming does not apply, and otherwise whatever epubParser.zoomIn reports.
	 */
	public int zoomInPage() {
		if (this.sourceType != 0) {
			return -100;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			return epubParser.zoomIn();
		}
		return -100;
	}

	public int zoomOutPage() {
		if (this.sourceType != 0) {
			return -100;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			return epubParser.zoomOut();
		}
		return -100;
	}

	public bookCatelog[] getCatalog() {
		return getCatalogByType("com/elnoren/reader/document/bookCatelog") ;
	}

	/**
	 * An empty catalog is returned as null, so callers only need to check for null.
	 */
	public bookCatelog[] getCatalogByType(String bookCatelogName) {
		if (this.sourceType != 0) {
			return null;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			bookCatelog[] cata = epubParser.getCatalog(bookCatelogName);
			if (cata != null && cata.length != 0) {
				return cata;
			}
		}
		return null;
	}

	public int gotoCatalog(int catalog_num) {
		if (this.sourceType != 0) {
			return -100;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			int ret = epubParser.gotoCatalog(catalog_num);
			return ret;
		}
		return -100;
	}

	public void setBookDir(String path) {
		this.bookDir = path;
	}

	/**
	 * pdzParser must be set; there is no null check here.
	 */
	public int getNumberInFile(int pageType, int pageNo) {
		return pdzParser.getNumberInFile(pageType, pageNo);
	}

	public void setFontFilePath(String fontFilePath) {
		this.fontFilePath = fontFilePath;
	}

	/**
	 * Applied at once to pdgParser and pdfCore. Per-page cores read the stored value when they are
	 * opened.
	 */
	public void setReadMode(int mode) {
		if (pdgParser != null) {
			pdgParser.setReadMode(mode);
		}
		if (pdfCore != null) {
			pdfCore.getInvertMode(mode, 0.6f);
		}
		this.readMode = mode;
	}

	public PageWordInfo getCurPageWordInfo() {
		return getCurPageWordInfoByNames("com/elnoren/reader/document/PageWordInfo",
				"com/elnoren/reader/document/LineInfo", "com/elnoren/reader/document/WordInfo");
	}

	public PageWordInfo getCurPageWordInfoByNames(String pageWordInfoName,
			String lineInfoName, String wordInfoName){
		if (sourceType != 0)
			return null;
		if ((bookType != 101) && (bookType != 102))
			return null;
		if (epubParser == null) {
			return null;
		}
		return epubParser.getCurPageWordInfo(pageWordInfoName,
					lineInfoName, wordInfoName);

	}
	/**
	 * Moves the EPUB to pageNo first, discarding the bitmap, so the word info returned is that of
	 * the new current page.
	 */
	public PageWordInfo gotoPageWordInfo(int pageNo){
		this.gotoPageBitmap(pageNo);
		return this.getCurPageWordInfo();
	}
	public int setCurPageWordInfo(PageWordInfo pageWordInfo) {
		return setCurPageWordInfoByNames(pageWordInfo,
				"com/elnoren/reader/document/PageWordInfo",
				"com/elnoren/reader/document/LineInfo",
				"com/elnoren/reader/document/WordInfo");
	}

	public int setCurPageWordInfoByNames(PageWordInfo pageWordInfo,
			String pageWordInfoName, String lineInfoName, String wordInfoName) {
		if (sourceType != 0)
			return -100;
		if ((bookType != 101) && (bookType != 102))
			return -100;
		if (epubParser == null) {
			return -100;
		}
		return epubParser.setCurPageWordInfo(pageWordInfo,
				pageWordInfoName, lineInfoName, wordInfoName);

	}

	public int setHighLightColorType(int colorType) {
		if (this.sourceType != 0) {
			return -100;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			int colorTypeValue = epubParser.setHighLightColorTypeAutoChange(colorType);
			return colorTypeValue;
		}
		return -100;
	}

	public Bitmap drawCurPageHighLight(PageWordInfo thePageInfo,
			NoteInfo theNoteInfo) {
		// A nonzero result from setting the page word info aborts before anything is drawn.
		int ret = this.setCurPageWordInfo(thePageInfo);
		if (ret != 0) {
			Log.e("BitmapManager", "drawCurPageHighLight: set PageWordInfo error.");
			return null;
		}
		Bitmap bitmap = this.drawHighLightObj(theNoteInfo, "com/elnoren/reader/document/NoteInfo", "com/elnoren/reader/document/BitmapInfo");
		return bitmap;
	}

	/**
	 * On success, writes the note id and file id from the drawn result back into theNoteInfo, then
	 * returns the page redrawn as RGB_565.
	 */
	public Bitmap drawHighLightObj(NoteInfo theNoteInfo, String noteInfoName, String bitmapInfoName){
		if (sourceType != 0)
			return null;
		if ((bookType != 101) && (bookType != 102))
			return null;
		BitmapInfo bitmapInfo = epubParser.drawCurPageHighLightObj(theNoteInfo,
				noteInfoName, bitmapInfoName);
		if (bitmapInfo != null) {
			theNoteInfo.setNoteID(bitmapInfo.getIndex());
			theNoteInfo.setFileID(bitmapInfo.getFileId());
			return decodeBytes(bitmapInfo.getByteArray(), Bitmap.Config.RGB_565);
		}
		return null;
	}

	public int setBookNotes(CurBookNotes bookNotes) {
		return setBookNotesByNames(bookNotes, "com/elnoren/reader/document/CurBookNotes",
				"com/elnoren/reader/document/NoteInfo");
	}

	public int setBookNotesByNames(CurBookNotes bookNotes, String curBookNotesClassName,
			String noteInfoClassName) {
		if (sourceType != 0)
		 return -100;
		if ((bookType != 101) && (bookType != 102))
		 return -100;
		return epubParser.setBookNotes(bookNotes, curBookNotesClassName,
				noteInfoClassName);
	}

	public CurPageNotes getCurPageNotes() {
		return getCurPageNotesByNames("com/elnoren/reader/document/CurPageNotes",
				"com/elnoren/reader/document/NoteInfo");
	}

	public CurPageNotes getCurPageNotesByNames(String curPageNotesClassName, String noteInfoClassName) {
		if (sourceType != 0)
			return null;
		if ((bookType != 101) && (bookType != 102))
			return null;
		return epubParser.getCurPageNotes(curPageNotesClassName, noteInfoClassName);
	}

	public Bitmap deleteCurPageNote(PageWordInfo thePageInfo, int noteId) {
		// Same order as drawCurPageHighLight: the page word info must be set with result 0 before
		// the note is deleted.
		int ret = this.setCurPageWordInfo(thePageInfo);
		if (ret != 0) {
			Log.e("BitmapManager", "deleteCurPageNoteById: set PageWordInfo error.");
			return null;
		}
		Bitmap bitmap = this.deleteCurPageNoteById(noteId);
		return bitmap;
	}

	public Bitmap deleteCurPageNoteById(int noteId) {
		if (this.sourceType != 0) {
			return null;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			byte[] imgBuffer = epubParser.deleteCurPageNoteById(noteId);
			if (imgBuffer != null) {
				return decodeBytes(imgBuffer, Bitmap.Config.RGB_565);
			}
		}
		return null;
	}

	public Bitmap modifyCurPageNote(PageWordInfo thePageInfo, NoteInfo theNote) {
		// Sets the page word info first and modifies the note only if that returns 0.
		int ret = this.setCurPageWordInfo(thePageInfo);
		if (ret != 0) {
			Log.e("BitmapManager", "modifyCurPageNoteById: set PageWordInfo error.");
			return null;
		}
		Bitmap bitmap = this.modifyNote(theNote);
		return bitmap;
	}

	public Bitmap modifyNote(NoteInfo theNote){
		return modifyNoteByType(theNote, "com/elnoren/reader/document/NoteInfo");
	}

	public Bitmap modifyNoteByType(NoteInfo theNote, String noteInfoClassName){
		if (sourceType != 0)
			return null;
		if ((bookType != 101) && (bookType != 102))
			return null;
		byte[] imgBuffer = epubParser.modifyCurPageNoteById(theNote, noteInfoClassName);
		if (imgBuffer != null)
			return decodeBytes(imgBuffer, Bitmap.Config.RGB_565);
		return null;
	}

	/**
	 * A zero rectangle stands for no margins when the book is not a local EPUB type.
	 */
	public Rect getMarginRect() {
		if (sourceType != 0)
			return new Rect(0, 0, 0, 0);
		if ((bookType != 101) && (bookType != 102))
			return new Rect(0, 0, 0, 0);
		Rect rect = new Rect(epubParser.getMarginLeft(),
				epubParser.getMarginTop(), epubParser.getMarginRight(),
				epubParser.getMarginBottom());
		return rect;
	}
	
	public int getPageNumberByRecord(BookPagesInfo bookPagesInfo) {
		return getPageNumberByRecordWithType(bookPagesInfo, "com/elnoren/reader/document/BookPagesInfo");
	}

	public int getPageNumberByRecordWithType(BookPagesInfo bookPagesInfo, String bookPagesInfoName) {
		if (sourceType != 0)
			return -100;
		if ((bookType != 101) && (bookType != 102))
			return -100;
		return epubParser.getPageNumberByRecord(bookPagesInfo, bookPagesInfoName);
	}

	public bookCatelog getChapterInfo(int pageNumber, int catalog_flags) {
		return getChapterInfoByType(pageNumber, catalog_flags, "com/elnoren/reader/document/bookCatelog");
	}

	public bookCatelog getChapterInfoByType(int pageNumber, int catalog_flags,
			String bookCatalogClassPath) {
		if (sourceType != 0)
			return null;
		if ((bookType != 101) && (bookType != 102))
			return null;
		return epubParser.getChapterInfoByPageNumber(pageNumber,
					catalog_flags, bookCatalogClassPath);
	}
	
	public int pushRecord(BookPagesInfo bookPagesInfo) {
		return pushRecordWithType(bookPagesInfo, "com/elnoren/reader/document/BookPagesInfo");
	}

	public int pushRecordWithType(BookPagesInfo bookPagesInfo, String bookPagesInfoName){
		if (sourceType != 0)
			return -100;
		if ((bookType != 101) && (bookType != 102))
			return -100;
		return epubParser.pushRecordIntoBuffer(bookPagesInfo, bookPagesInfoName);
	}

	public int popRecord(){
		if (sourceType != 0)
			return -100;
		if ((bookType != 101) && (bookType != 102))
			return -100;
		return epubParser.popRecordBuffer();
	}

	public int setCurrentRecord(BookPagesInfo bookPagesInfo){
		// Unlike its siblings, this has no source or type check and needs epubParser to be set.
		return epubParser.setCurrentRecord(bookPagesInfo, "com/elnoren/reader/document/BookPagesInfo");
	}

	public int setPageEndRecord(BookPagesInfo bookPagesInfo) {
		return setPageEndRecordWithType(bookPagesInfo, "com/elnoren/reader/document/BookPagesInfo");
	}

	public int setPageEndRecordWithType(BookPagesInfo bookPagesInfo, String bookPagesInfoName){
		if (sourceType != 0)
			return -100;
		if ((bookType != 101) && (bookType != 102))
			return -100;
		int ret = epubParser.setPageEndRecord(bookPagesInfo,
					bookPagesInfoName);
		return ret;
	}

	public BookPagesInfo getPageEndRecord() {
		return getPageEndRecordByType("com/elnoren/reader/document/BookPagesInfo");
	}

	public BookPagesInfo getPageEndRecordByType(String bookPagesInfoName) {
		if (sourceType != 0)
			return null;
		if ((bookType != 101) && (bookType != 102))
			return null;
		return epubParser.getPageEndRecord(bookPagesInfoName);
	}

	
	public String getPageInfoFileName() {
		if (this.sourceType != 0) {
			return null;
		}
		if (this.bookType == 101 || this.bookType == 102) {
			String pageInfoName = epubParser.getPageInfoFileName();
			return pageInfoName;
		}
		return null;
	}

	/**
	 * True only for a local EPUB type whose page info name points at an existing regular file.
	 */
	public boolean hasPageInfoFile() {
		String pageInfoFileName = this.getPageInfoFileName();
		if (pageInfoFileName != null) {
			File file = new File(pageInfoFileName);
			return (file.exists()) && (file.isFile());
		}
		return false;
	}


	/**
	 * The name becomes "<parent>_<name>", for example "b1_000012". Its HashUtils.digest with a
	 * fixed suffix gives the key, and the result is the server address followed by "<key>/<name>".
	 */
	private String buildOnlineUrl(String parentName, String name) {
		name = String.valueOf(parentName) + "_" + name;
		String key = HashUtils.digest(String.valueOf(name) + "YOUR_URL_SALT");
		return "http://readsvr.example/qk2png/" + key + "/" + name;
	}

	/**
	 * Reads the whole response with 15 s connect and read timeouts in 1 KB chunks. It returns null
	 * when downloads are disabled, on an I/O error, or when downloadEnabled turns false mid-read.
	 * Streams and the client are closed in finally.
	 */
	public byte[] downloadBytes(String url) {
		byte[] imgBuffer = null;
		if (this.downloadEnabled) {
			InputStream is = null;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			HttpGet httpGet = new HttpGet(url);
			try {
				HttpResponse response = httpclient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				boolean ok = true;
				int rd;
				while ((rd = is.read(buffer)) != -1) {
					if (!this.downloadEnabled) {
						ok = false;
						break;
					}
					bos.write(buffer, 0, rd);
				}
				if (ok) {
					imgBuffer = bos.toByteArray();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (bos != null) {
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				httpclient.getConnectionManager().shutdown();
			}
		}
		return imgBuffer;
	}

	/**
	 * Asks for chapter info at endPage with flags 1, 2, 3 and so on, and keeps going while each
	 * answer has a new index. For example, indexes 3, 7, 7 stop at the third call and return the
	 * chapter with index 7. A null first answer returns null.
	 */
	public bookCatelog getLastChapter(int endPage) {
		bookCatelog lastCata = null;
		for (int i = 1; ; i++) {
			bookCatelog cata = getChapterInfo(endPage, i);
			if (cata != null) {
				if (lastCata == null || (lastCata != null && lastCata.index != cata.index)) {
					lastCata = cata;
					continue;
				}
			}
			return lastCata;
		}
	}
}
