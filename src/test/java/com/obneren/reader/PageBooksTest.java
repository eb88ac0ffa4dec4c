/*
 * Robolectric tests that open image-page books from the shelf, as a zip of pages, a folder of
 * pages or a zip of per-page PDFs. They check the colour of the shown page and the page label as
 * pages turn. Other tests use downloadingBook, which adds a path row and a server page file, puts
 * an unfinished book on the shelf and resumes its download. The reader then fetches pages online,
 * caches them, and leaves pages without images when the server lacks them. Each test builds its
 * files under DIR with the png and zip helpers.
 */
package com.obneren.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.TextView;

import com.elnoren.bookshelf.BookView;
import com.elnoren.download.DownloadManager;
import com.elnoren.download.client.PathServerRegistry;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.document.Book;
import com.elnoren.reader.PageView;
import com.obneren.Fixtures;
import com.obneren.ebook.R;
import com.obneren.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** pdz, pdzx and pdg books from the shelf, and pages read online from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PageBooksTest {
	private static final File DIR = new File("target/reader-test/pages");
	private ReaderEx reader;

	@Before
	public void setUp() throws Exception {
		Fixtures.joinServices();
		DIR.mkdirs();
	}

	/**
	 * A lossless PNG of one solid colour, so the page's centre pixel equals that colour exactly.
	 */
	private static byte[] png(int color) {
		Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		page.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		page.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** A zip of the given entries: name, bytes, name, bytes ... */
	private static File zip(String name, Object... entries) throws IOException {
		// entries alternate name and bytes; an odd count throws when the last name has no bytes.
		File file = new File(DIR, name);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry((String) entries[i]));
				zip.write((byte[]) entries[i + 1]);
			}
		}
		return file;
	}

	private static Book book(int ssid, int shelfType, String path) {
		Book book = new Book();
		book.ssid = ssid;
		book.title = "Pages " + ssid;
		book.bookType = shelfType;
		// completed is 1 for these local books; downloadingBook changes it to 2.
		book.completed = 1;
		book.bookPath = path;
		return book;
	}

	private PageView page() {
		return (PageView) reader.readerView.getDisplayedView();
	}

	private Bitmap shown() throws Exception {
		Fixtures.waitFor(() -> page() != null && page().getBitmap() != null);
		return page().getBitmap();
	}

	private int shownColor() throws Exception {
		// Samples the centre, away from any border the page view may draw.
		return shown().getPixel(shown().getWidth() / 2, shown().getHeight() / 2);
	}

	private void turn(int index) throws Exception {
		// Chooses next or previous by comparing with the current index, then waits for that index.
		reader.findViewById(index > reader.readerView.getDisplayedViewIndex() ? R.id.btn_next : R.id.btn_prev)
				.performClick();
		Fixtures.waitFor(() -> reader.readerView.getDisplayedViewIndex() == index);
	}

	private String label() {
		return ((TextView) reader.findViewById(R.id.read_page_tip)).getText().toString();
	}

	@Test
	public void pdzBookShowsItsPagesAndTurns() throws Exception {
		// Shelf type 0 with two zip entries, red then green.
		reader = Fixtures.openFromShelf(book(81, 0, zip("book.pdz", "000001.pdg", png(Color.RED), "000002.pdg",
				png(Color.GREEN)).getAbsolutePath()));
		assertEquals(Color.RED, shownColor());
		turn(1);
		assertEquals(Color.GREEN, shownColor());
		// The label reads "page/total".
		assertEquals("2/2", label());
	}

	@Test
	public void pdgBookTurnsThroughItsBodyAndBackToItsCoversLastPage() throws Exception {
		File folder = new File(DIR, "book.pdg");
		folder.mkdirs();
		// Two cover pages sit beside the body pages, and the book still opens on body page 000001
		// (red).
		Files.write(new File(folder, "cov001.pdg").toPath(), png(Color.YELLOW));
		Files.write(new File(folder, "cov002.pdg").toPath(), png(Color.BLUE));
		Files.write(new File(folder, "000001.pdg").toPath(), png(Color.RED));
		Files.write(new File(folder, "000002.pdg").toPath(), png(Color.GREEN));
		reader = Fixtures.openFromShelf(book(82, 3, folder.getAbsolutePath()));
		assertEquals(Color.RED, shownColor());
		turn(1);
		assertEquals(Color.GREEN, shownColor());
		turn(0);
		// One more previous click from the first body page goes to the last cover page, cov002,
		// which is blue.
		reader.findViewById(R.id.btn_prev).performClick();
		Fixtures.waitFor(() -> page() != null && page().getBitmap() != null
				&& page().getBitmap().getPixel(5, 5) == Color.BLUE);
	}

	@Test
	public void pdzxBookRendersItsPagePdfsAndTurns() throws Exception {
		byte[] one = Files.readAllBytes(Fixtures.pdf(new File(DIR, "one.pdf"), "Faust one").toPath());
		byte[] two = Files.readAllBytes(Fixtures.pdf(new File(DIR, "two.pdf"), "Faust two").toPath());
		// The zip is written at 83/83, so its folder must exist first.
		File dir = new File(DIR, "83");
		dir.mkdirs();
		reader = Fixtures.openFromShelf(book(83, 5, zip("83/83", "000001.pdf", one, "000002.pdf", two)
				.getAbsolutePath()));
		shown();
		turn(1);
		shown();
		assertEquals("2/2", label());
		// Turning extracts the page's PDF beside the zip, named with an extra ".pdf".
		assertTrue(new File(dir, "000002.pdf.pdf").isFile());
	}

	/** A book:// book of a shelf type (3 pdg, 5 pdzx) of two pages whose download fails; its page server holds page 1. */
	private MainActivity downloadingBook(int ssid, int shelfType, String pageName, byte[] page) throws Exception {
		Fixtures.startServer();
		String id = String.valueOf(ssid);
		// Adds a row for this book's protocol to the path data; the reader resolves its pages
		// through it.
		Fixtures.appendData("paths.tsv", "book://pages-" + id, "http://books.example/pages/" + id + "/" + id + ".pdg", id,
				"BA-" + id, "SA-" + id, "KEY-" + id, "RND-" + id, "CT-" + id);
		new File(Fixtures.DATA, "files/pages/" + id).mkdirs();
		// The server only has this one page file, and the book claims two pages.
		Files.write(new File(Fixtures.DATA, "files/pages/" + id + "/" + pageName).toPath(), page);
		Book book = book(ssid, shelfType, null);
		// Completed 2 and a protocol mark the book as one still downloading.
		book.completed = 2;
		book.bookProtocol = "book://pages-" + id;
		book.pageNum = 2;
		MainActivity shelf = Fixtures.shelfWith(book);
		BookView tile = Fixtures.findTile(shelf.getWindow().getDecorView(), ssid);
		shelf.onReusmeDL(ssid, tile);
		// Waits until the path registry knows the book's URL and no download task remains.
		Fixtures.waitFor(() -> PathServerRegistry.contains(id) && PathServerRegistry.get(id).getBookUrl() != null
				&& DownloadManager.getTaskCount() == 0);
		return shelf;
	}

	private MainActivity downloadingBook() throws Exception {
		return downloadingBook(84, 3, "000001.pdg", png(Color.RED));
	}

	@Test
	public void downloadingBookReadsItsPagesOnlineOnceThenFromTheCache() throws Exception {
		MainActivity shelf = downloadingBook();
		reader = Fixtures.openTile(shelf, 84);
		assertEquals(Color.RED, shownColor());
		// The page fetched online is also kept in the online cache under the book id.
		assertTrue(new File(AccountConfig.cacheDir, "online_cache/84/000001.pdg").isFile());
		// the server has no page 2: it stays a page without an image
		turn(1);
		assertNull(page().getBitmap());
		// The missing page stays without an image, and nothing is still loading.
		assertFalse(reader.bitmapManager.isLoading());
		assertEquals("2/2", label());

		// With the server's copy deleted, reopening shows that the page now comes from the cache.
		new File(Fixtures.DATA, "files/pages/84/000001.pdg").delete();
		reader = Fixtures.openTile(shelf, 84);
		assertEquals(Color.RED, shownColor());
	}

	@Test
	public void downloadingPdzxBookReadsItsPagePdfsOnlineAndTurnsOntoAMissingPage() throws Exception {
		byte[] one = Files.readAllBytes(Fixtures.pdf(new File(DIR, "online.pdf"), "Faust online").toPath());
		reader = Fixtures.openTile(downloadingBook(85, 5, "000001.pdf", one), 85);
		shown();
		assertEquals("1/2", label());
		turn(1);
		// The second page is not on the server, so it shows no bitmap while the label still moves
		// on.
		assertNull(page().getBitmap());
		assertEquals("2/2", label());
	}

	@Test
	public void qk2pngPagesComeByNumber() throws Exception {
		MainActivity shelf = downloadingBook();
		new File(Fixtures.DATA, "qk2png").mkdirs();
		// The page file name joins the ssid and the page number.
		Files.write(new File(Fixtures.DATA, "qk2png/84_000001.png").toPath(), png(Color.GREEN));
		Fixtures.findTile(shelf.getWindow().getDecorView(), 84).performClick();
		reader = Robolectric.buildActivity(ReaderEx.class, Shadows.shadowOf(shelf)
				.getNextStartedActivityForResult().intent.putExtra("sourceType", 2)).setup().get();
		shown();
		// The green qk2png page is the one copied into the online cache.
		assertEquals(Color.GREEN, BitmapFactory.decodeFile(new File(AccountConfig.cacheDir,
				"online_cache/84/000001.png").getPath()).getPixel(5, 5));
	}
}
