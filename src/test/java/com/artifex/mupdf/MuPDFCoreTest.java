/*
 * Checks MuPDFCore against a two-page PDF built by Fixtures in a temporary folder: page count and
 * size, day and night rendering, case-insensitive search, selection text and rectangles, word
 * lookup, and an outline written to XML. A fresh core is opened before each test and destroyed
 * after it. Page coordinates are 300 by 400, so a 150 by 200 bitmap renders at half scale and a
 * 600 by 800 view doubles each coordinate.
 */
package com.artifex.mupdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.obneren.Fixtures;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MuPDFCoreTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private MuPDFCore core;

	@Before
	public void open() throws Exception {
		core = new MuPDFCore(Fixtures.pdf(dir.newFile("book.pdf"), "Hello world", "Second page\nlast line").getPath());
		core.getPageCount(); // as BitmapManager does after each open: gotoPage clamps with the count
	}

	@After
	public void close() {
		// Calls getInvertMode(0, 1) before destroy, so every test ends with the same invert-mode
		// call whatever mode it left.
		core.getInvertMode(0, 1);
		core.destroy();
	}

	@Test
	public void measuresAndRendersPagesInDayAndNightMode() {
		assertEquals(2, core.getPageCount());
		PointF size = core.getPageSize(1);
		assertEquals(new PointF(300, 400), size);
		Bitmap bitmap = Bitmap.createBitmap(150, 200, Bitmap.Config.ARGB_8888);
		core.renderPage(0, bitmap, 150, 200, 0, 0, 150, 200);
		assertEquals(0xffffffff, bitmap.getPixel(0, 0));
		int dark = 0;
		for (int x = 0; x < 150; x++) {
			for (int y = 0; y < 200; y++)
				dark += (bitmap.getPixel(x, y) & 0xff) < 128 ? 1 : 0;
		}
		// More than 20 dark pixels shows the page text was drawn, not only the white background.
		assertTrue(dark > 20);
		core.getInvertMode(1, 0.6f);
		core.renderPage(0, bitmap, 150, 200, 0, 0, 150, 200);
		// After getInvertMode(1, 0.6f) the same render must give a grey corner pixel instead of
		// white.
		assertEquals(0xff666666, bitmap.getPixel(0, 0));
	}

	@Test
	public void searchesSelectsAndFindsWords() {
		// Search ignores case: "LAST" matches "last line" on page 1, while the same word is absent
		// from page 0.
		RectF last = core.searchPageText(1, "LAST")[0];
		assertEquals(40, last.left, 0.01);
		assertTrue(last.top > 50 && last.bottom < 70);
		assertEquals(0, core.searchPageText(0, "last").length);
		assertEquals(0, core.searchPageText(1, "missing").length);

		RectF world = core.searchPageText(0, "world")[0];
		// The search rectangle is in page units, so doubling it maps it into a 600 by 800 view;
		// selecting exactly that area must yield the single word.
		assertEquals("world", core.getSelectionText(0, world.left * 2, world.top * 2, world.right * 2, world.bottom * 2, 600, 800));
		RectF[] rects = core.getSelectionRects(0, world.left * 2, world.top * 2, world.right * 2, world.bottom * 2, 600, 800);
		assertEquals(world.left * 2, rects[0].left, 0.01);
		assertEquals(world.right * 2, rects[0].right, 0.01);
		assertEquals("Second page\nlast line", core.getSelectionText(1, 0, 0, 300, 400, 300, 400));
		// Asks for the whole of page 1 with a view size of 0 by 0 and expects one rectangle per
		// text line.
		assertEquals(2, core.getSelectionRects(1, 0, 0, 300, 400, 0, 0).length);

		WordInfo2 word = core.getWordInfo(0, (int) world.centerX(), (int) world.centerY());
		assertEquals("world", word.text);
		// The word at the centre of the found rectangle must report exactly the bounds that search
		// returned.
		assertEquals(world, word.bounds);
	}

	@Test
	public void exportAndImportWriteTheOutlineTree() throws Exception {
		File xml = new File(dir.getRoot(), "outline.xml");
		assertTrue(core.exportOutline(xml.getPath()));
		core.importOutline(xml.getPath());
		// The XML is read only after importOutline, so the expected tree is what remains in the
		// file once export and import both ran.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
		// Two top-level trees, each holding a subtree with one node and a sibling node, every page
		// number matching its chapter.
		assertEquals("tree p1 Page 1 1[tree p1-1 1.1 1[node p1-1-1 1.1.1 1]node p1-2 1.2 1]"
				+ "tree p2 Page 2 2[tree p2-1 2.1 2[node p2-1-1 2.1.1 2]node p2-2 2.2 2]", tree(root));
	}

	/** Each element as "tag id Caption PageNumber", its children in brackets. */
	private static String tree(Node parent) {
		// Recurses through element children only, skipping text nodes; siblings run together with
		// no separator, and an element with no child elements gets no brackets.
		StringBuilder s = new StringBuilder();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element e = (Element) n;
				String children = tree(e);
				s.append(e.getTagName() + " " + e.getAttribute("id") + " " + e.getAttribute("Caption") + " "
						+ e.getAttribute("PageNumber") + (children.isEmpty() ? "" : "[" + children + "]"));
			}
		}
		return s.toString();
	}
}
