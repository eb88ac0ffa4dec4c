/*
 * Builds the outside state the reader tests need: data files for the StandInServer under
 * target/standin-data, bindings that let bindService reach DownloadService and HttpAsyncService,
 * and generated PDF and EPUB books. Opening a book runs shelfWith, which inserts it through the
 * RoboGuice ShelfDao and sets up MainActivity, then openTile, which clicks its BookView and starts
 * ReaderEx with the intent the shelf recorded. waitFor is the shared way to let main-looper work
 * and other threads settle before asserting.
 */
package com.obneren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.bookshelf.BookView;
import com.elnoren.download.service.DownloadService;
import com.elnoren.other.dao.ShelfDao;
import com.elnoren.other.document.Book;
import com.obneren.reader.ReaderEx;
import com.obneren.ui.MainActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import roboguice.RoboGuice;
import standin.StandInServer;

/**
 * Shared fixtures: the stand-in server on port 80 (the hosts file maps the app's hosts to it),
 * the app's services joined to bindService, waiting for work on other threads, a PDF and an EPUB.
 */
public final class Fixtures {
	/**
	 * Resolved once, at class load, against the working directory; the server and every data
	 * writer use this one folder.
	 */
	public static final File DATA = new File("target/standin-data").getAbsoluteFile();
	/**
	 * Created at most once per class loader; startServer keeps it set even when start fails to
	 * bind.
	 */
	private static StandInServer server;

	private Fixtures() {
	}

	/**
	 * synchronized together with the null check, so concurrent callers create at most one server.
	 */
	public static synchronized void startServer() throws IOException {
		if (server == null) {
			DATA.mkdirs();
			server = new StandInServer(DATA);
			try {
				server.start(80);
			} catch (BindException e) {
				// an earlier test sandbox already serves the same folder
			}
		}
	}

	/** Puts a file of random bytes under the server's files/ folder and returns its bytes. */
	public static byte[] serveFile(String path, int size) throws IOException {
		byte[] bytes = new byte[size];
		// Seeded with size, so the same size always yields the same bytes, and two files of equal
		// size share their content.
		new Random(size).nextBytes(bytes);
		// Relative to DATA; any folders in the path are made first.
		File file = new File(DATA, "files/" + path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return bytes;
	}

	/** Adds a book of a page count to the server's search catalogue. */
	public static void catalogue(String code, String title, String cover, String path, int pageNum) throws IOException {
		// Seven fields in order: code, title, "Author", cover, path, "B-" + code and the page
		// count as text.
		appendData("catalogue.tsv", code, title, "Author", cover, path, "B-" + code, String.valueOf(pageNum));
	}

	/** Adds a line of tab-separated fields to a data file of the server. */
	public static void appendData(String name, String... fields) throws IOException {
		File file = new File(DATA, name);
		file.getParentFile().mkdirs();
		// CREATE with APPEND makes the file on first use and adds each call's line, ending in \n,
		// at the end.
		Files.write(file.toPath(), (String.join("\t", fields) + "\n").getBytes("UTF-8"),
				java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
	}

	/** A borrowing-machine code that leads to the search for the catalogue code (stand-in codec). */
	public static String borrowCode(String code) throws IOException {
		// The search URL for the code, as UTF-8 bytes Base64 URL-encoded, follows the
		// BORROWMACHINE: prefix.
		return "BORROWMACHINE:" + java.util.Base64.getUrlEncoder()
				.encodeToString(("http://search.example/search?code=" + code).getBytes("UTF-8"));
	}

	/** Lets bindService reach the app's real services, as Android would. */
	public static void joinServices() {
		Application app = RuntimeEnvironment.getApplication();
		// Each call creates a fresh instance of both services and registers its binder.
		join(app, Robolectric.buildService(DownloadService.class).create().get());
		join(app, Robolectric.buildService(HttpAsyncService.class).create().get());
	}

	private static void join(Application app, Service service) {
		// Registered for an Intent holding only the component, with the binder from onBind(null).
		ComponentName name = new ComponentName(app, service.getClass());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new android.content.Intent().setComponent(name), name, service.onBind(null));
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each round idles the main looper, checks, then sleeps 10 ms; a condition true at once
		// returns after one idle with no sleep, and 1000 failed rounds end in AssertionError.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Puts the book on the shelf, taps its tile on the real shelf screen and starts the reader
	 * with the intent the shelf sends; returns the reader once its first layout has run.
	 */
	public static ReaderEx openFromShelf(Book book) throws Exception {
		// openTile finds the tile by book.ssid, so the ssid must match the inserted book.
		return openTile(shelfWith(book), book.ssid);
	}

	/** Puts the book on the shelf and shows the real shelf screen. */
	public static MainActivity shelfWith(Book book) {
		Application app = RuntimeEnvironment.getApplication();
		// The book is inserted before MainActivity is built, so the shelf has it when it first
		// loads.
		RoboGuice.getInjector(app).getInstance(ShelfDao.class).insert(book);
		MainActivity shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs posted main-looper work so the tiles exist before the caller searches for them.
		shadowOf(Looper.getMainLooper()).idle();
		return shelf;
	}

	/** Taps the book's tile and starts the reader with the intent the shelf sends. */
	public static ReaderEx openTile(MainActivity shelf, int ssid) {
		// findTile gives null when no tile has the ssid, and the click then throws
		// NullPointerException.
		findTile(shelf.getWindow().getDecorView(), ssid).performClick();
		// Robolectric records the shelf's startActivityForResult without running it; the recorded
		// intent is passed to a fresh ReaderEx.
		Intent intent = shadowOf(shelf).getNextStartedActivityForResult().intent;
		ReaderEx reader = Robolectric.buildActivity(ReaderEx.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return reader;
	}

	/** A PDF of these page texts put on the shelf (shelf type 2) and opened from there. */
	public static ReaderEx openPdfFromShelf(int ssid, String... pageTexts) throws Exception {
		File dir = new File("target/reader-test");
		dir.mkdirs();
		// Files are named by ssid under target/reader-test, so a later call with the same ssid
		// overwrites the earlier PDF.
		return openFileFromShelf(ssid, 2, pdf(new File(dir, ssid + ".pdf"), pageTexts));
	}

	/** Puts a book file of a shelf type (2 pdf, 1 epub ..) on the shelf and opens it from there. */
	public static ReaderEx openFileFromShelf(int ssid, int bookType, File file) throws Exception {
		// Services are joined before the reader starts, so its bindService calls connect.
		joinServices();
		Book book = new Book();
		book.ssid = ssid;
		book.title = "Pages";
		book.bookType = bookType;
		book.completed = 1;
		book.bookPath = file.getAbsolutePath();
		return openFromShelf(book);
	}

	/**
	 * Depth-first over the view tree: the first BookView whose book has the ssid is returned, or
	 * null if none has it.
	 */
	public static BookView findTile(View view, int ssid) {
		if (view instanceof BookView && ((BookView) view).getBook().ssid == ssid) {
			return (BookView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				BookView tile = findTile(((ViewGroup) view).getChildAt(i), ssid);
				if (tile != null) {
					return tile;
				}
			}
		}
		return null;
	}

	/**
	 * Writes a PDF of 300 x 400 point pages, one a text, in 12 pt Helvetica lines (split at \n,
	 * 16 pt apart, the first baseline 50 pt from the top, left edge at 40). Its outline holds for
	 * each page n "Page n" with the children "n.1" (holding "n.1.1") and "n.2", all leading there.
	 */
	public static File pdf(File file, String... pageTexts) throws IOException {
		// try-with-resources closes the document after save; each page's content stream is closed
		// before that page's outline items are added.
		try (PDDocument doc = new PDDocument()) {
			PDDocumentOutline outline = new PDDocumentOutline();
			doc.getDocumentCatalog().setDocumentOutline(outline);
			for (int i = 0; i < pageTexts.length; i++) {
				PDPage page = new PDPage(new PDRectangle(300, 400));
				doc.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
					content.beginText();
					content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
					content.setLeading(16);
					// PDF y grows upward, so 350 on a 400-high page is the 50-from-top baseline.
					content.newLineAtOffset(40, 350);
					for (String line : pageTexts[i].split("\n")) {
						content.showText(line);
						// Each newLine steps down by the 16 pt leading set above; a text with no
						// \n still gives one line.
						content.newLine();
					}
					content.endText();
				}
				String n = String.valueOf(i + 1);
				PDOutlineItem top = outlineItem(outline, page, "Page " + n);
				// outlineItem returns the new item, so the nested calls put n.1.1 under n.1 under
				// Page n.
				outlineItem(outlineItem(top, page, n + ".1"), page, n + ".1.1");
				outlineItem(top, page, n + ".2");
			}
			doc.save(file);
		}
		return file;
	}

	/**
	 * Writes an EPUB 3 whose spine holds a file per text, each a heading "Chapter n" and a
	 * paragraph of the text; its navigation document lists the headings.
	 */
	public static File epub(File file, String... chapterTexts) throws IOException {
		// Chapter files are zipped as the loop runs, while the manifest, spine and nav entries
		// accumulate for the package and navigation files written after it.
		StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 1; i <= chapterTexts.length; i++) {
				// Ids c1, c2 and files ch1.xhtml, ch2.xhtml are numbered from 1, so chapter i
				// reads chapterTexts[i - 1].
				manifest.append("<item id='c" + i + "' href='ch" + i + ".xhtml' media-type='application/xhtml+xml'/>");
				spine.append("<itemref idref='c" + i + "'/>");
				nav.append("<li><a href='ch" + i + ".xhtml'>Chapter " + i + "</a></li>");
				// Text goes into the XHTML unescaped, so it must contain no < or &.
				zipEntry(zip, "OEBPS/ch" + i + ".xhtml", "<html xmlns='http://www.w3.org/1999/xhtml'><head><title>"
						+ i + "</title></head><body><h1>Chapter " + i + "</h1><p>" + chapterTexts[i - 1] + "</p></body></html>");
			}
			zipEntry(zip, "mimetype", "application/epub+zip");
			zipEntry(zip, "META-INF/container.xml", "<container xmlns='urn:oasis:names:tc:opendocument:xmlns:container'>"
					+ "<rootfiles><rootfile full-path='OEBPS/book.opf'/></rootfiles></container>");
			zipEntry(zip, "OEBPS/book.opf", "<package xmlns='http://www.idpf.org/2007/opf'><manifest>" + manifest
					+ "<item id='nav' href='nav.xhtml' properties='nav' media-type='application/xhtml+xml'/>"
					+ "</manifest><spine>" + spine + "</spine></package>");
			zipEntry(zip, "OEBPS/nav.xhtml", "<html xmlns='http://www.w3.org/1999/xhtml' xmlns:epub='http://www.idpf.org/2007/ops'>"
					+ "<body><nav epub:type='toc'><ol>" + nav + "</ol></nav></body></html>");
		}
		return file;
	}

	private static void zipEntry(ZipOutputStream zip, String name, String text) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		// Each entry is closed by the next putNextEntry or by closing the stream.
		zip.write(text.getBytes("UTF-8"));
	}

	private static PDOutlineItem outlineItem(PDOutlineNode parent, PDPage page, String title) {
		PDOutlineItem item = new PDOutlineItem();
		item.setTitle(title);
		// Every item, at any depth, has the same page as its destination.
		item.setDestination(page);
		parent.addLast(item);
		return item;
	}
}
