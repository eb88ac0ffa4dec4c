/*
 * Stand-in for MuPDF's native library ("mupdf1") under Robolectric; the class comment below says
 * what it does.
 */
package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for MuPDF's native library ("mupdf1") under Robolectric: the native methods of
 * MuPDFCore, done with Apache PDFBox. Like the native library it holds one open document and one
 * selected page for the whole process.
 * Page sizes, search hits and the word at a point are in page points (crop box, rotation applied,
 * origin at the top left). GetSelText and CalcSelRect take and give coordinates in a pageW x pageH
 * space, or in points when pageW or pageH is not positive.
 */
@Implements(MuPDFCore.class)
public class ShadowMuPDFCore
{
	private static PDDocument doc;
	private static int page;
	/** How far drawPage moves each colour channel towards its inverse: 0 none, 1 fully. */
	private static float invert;

	/**
	 * Robolectric runs this in place of MuPDFCore's own static initializer. With the empty body,
	 * none of that initializer's work happens, unlike on a device.
	 */
	@Implementation
	protected static void __staticInitializer__() {}

	@Implementation
	protected static int openFile(String filename)
	{
		destroying();
		try {
			doc = Loader.loadPDF(new File(filename));
			return 1;
		} catch (IOException e) {
			return 0;
		}
	}

	@Implementation
	protected static int countPagesInternal() { return doc.getNumberOfPages(); }

	@Implementation
	protected static void gotoPageInternal(int localActionPageNum) { page = localActionPageNum; }

	@Implementation
	protected static float getPageWidth() { return size().x; }

	@Implementation
	protected static float getPageHeight() { return size().y; }

	private static PointF size()
	{
		PDPage p = doc.getPage(page);
		PDRectangle box = p.getCropBox();
		return p.getRotation() % 180 == 0 ? new PointF(box.getWidth(), box.getHeight()) : new PointF(box.getHeight(), box.getWidth());
	}

	/** Night mode: method 0 is off, any other inverts by the level (MuPDFCore passes 1 unless method 1). */
	@Implementation
	protected static int setInvertMode(int method, float level)
	{
		invert = method == 0 ? 0 : level;
		return 0;
	}

	/** PDFBox finds substitutes for fonts a file does not embed, so the path is not used. */
	@Implementation
	protected static int setFontFilePath(String path) { return 0; }

	@Implementation
	protected static void drawPage(Bitmap bitmap, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) throws IOException
	{
		PointF size = size();
		BufferedImage image = new BufferedImage(patchW, patchH, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setBackground(Color.WHITE); // PDFBox clears the page with the background colour
		g.clearRect(0, 0, patchW, patchH);
		g.translate(-patchX, -patchY);
		new PDFRenderer(doc).renderPageToGraphics(page, g, pageW / size.x, pageH / size.y);
		g.dispose();
		int[] pixels = image.getRGB(0, 0, patchW, patchH, null, 0, patchW);
		for (int i = 0; invert > 0 && i < pixels.length; i++) {
			int p = pixels[i];
			for (int shift = 0; shift < 24; shift += 8) {
				int c = p >> shift & 0xff;
				p += Math.round((255 - 2 * c) * invert) << shift;
			}
			pixels[i] = p;
		}
		bitmap.setPixels(pixels, 0, patchW, 0, 0, patchW, patchH);

	}

	@Implementation
	protected static RectF[] searchPage(String text) throws IOException
	{
		List<RectF> hits = new ArrayList<RectF>();
		for (Line line : lines()) {
			for (int i = 0; i + text.length() <= line.text.length(); i++) {
				if (line.text.regionMatches(true, i, text, 0, text.length()))
					hits.add(line.part(i, i + text.length()).bounds());
			}
		}
		return hits.toArray(new RectF[0]);
	}

	@Implementation
	protected static String GetSelText(float x0, float y0, float x1, float y1, int pageW, int pageH) throws IOException
	{
		StringBuilder text = new StringBuilder();
		for (Line line : select(x0, y0, x1, y1, pageW, pageH))
			text.append(text.length() > 0 ? "\n" : "").append(line.text);
		return text.toString();
	}

	@Implementation
	protected static RectF[] CalcSelRect(float x0, float y0, float x1, float y1, int pageW, int pageH) throws IOException
	{
		PointF scale = scale(pageW, pageH);
		List<RectF> rects = new ArrayList<RectF>();
		for (Line line : select(x0, y0, x1, y1, pageW, pageH)) {
			RectF r = line.bounds();
			rects.add(new RectF(r.left / scale.x, r.top / scale.y, r.right / scale.x, r.bottom / scale.y));
		}
		return rects.toArray(new RectF[0]);
	}

	/** Points per unit of the pageW x pageH space. */
	private static PointF scale(int pageW, int pageH)
	{
		PointF size = size();
		return pageW > 0 && pageH > 0 ? new PointF(size.x / pageW, size.y / pageH) : new PointF(1, 1);
	}

	/** The part of each line from its first to its last glyph whose centre lies in the rectangle. */
	private static List<Line> select(float x0, float y0, float x1, float y1, int pageW, int pageH) throws IOException
	{
		PointF scale = scale(pageW, pageH);
		RectF area = new RectF(Math.min(x0, x1) * scale.x, Math.min(y0, y1) * scale.y, Math.max(x0, x1) * scale.x, Math.max(y0, y1) * scale.y);
		List<Line> parts = new ArrayList<Line>();
		for (Line line : lines()) {
			int first = -1, last = -1;
			for (int i = 0; i < line.boxes.size(); i++) {
				RectF box = line.boxes.get(i);
				if (box != null && area.contains(box.centerX(), box.centerY())) {
					first = first < 0 ? i : first;
					last = i;
				}
			}
			if (first >= 0)
				parts.add(line.part(first, last + 1));
		}
		return parts;
	}

	@Implementation
	protected static WordInfo2 getPageWordInfo(int x, int y) throws IOException
	{
		for (Line line : lines()) {
			for (int i = 0; i < line.boxes.size(); i++) {
				RectF box = line.boxes.get(i);
				if (box != null && box.contains(x, y) && !Character.isWhitespace(line.text.charAt(i))) {
					int start = i, end = i + 1;
					while (start > 0 && line.boxes.get(start - 1) != null && !Character.isWhitespace(line.text.charAt(start - 1)))
						start--;
					while (end < line.boxes.size() && line.boxes.get(end) != null && !Character.isWhitespace(line.text.charAt(end)))
						end++;
					Line word = line.part(start, end);
					return new WordInfo2(word.text, word.bounds());
				}
			}
		}
		return null;
	}

	@Implementation
	protected static boolean hasOutlineInternal() { return doc.getDocumentCatalog().getDocumentOutline() != null; }

	@Implementation
	protected static OutlineItem[] getOutlineInternal() throws IOException
	{
		List<OutlineItem> items = new ArrayList<OutlineItem>();
		if (hasOutlineInternal())
			walk(doc.getDocumentCatalog().getDocumentOutline(), 0, items);
		return items.toArray(new OutlineItem[0]);
	}

	private static void walk(PDOutlineNode node, int level, List<OutlineItem> items) throws IOException
	{
		for (PDOutlineItem item : node.children()) {
			PDPage target = item.findDestinationPage(doc);
			items.add(new OutlineItem(level, item.getTitle(), target == null ? -1 : doc.getPages().indexOf(target)));
			walk(item, level + 1, items);
		}
	}

	@Implementation
	protected static void destroying()
	{
		try {
			if (doc != null)
				doc.close();
		} catch (IOException e) {
			// closing a read-only document loses nothing
		}
		doc = null;
	}

	/** The selected page's text, one Line per text line in reading order. */
	private static List<Line> lines() throws IOException
	{
		final List<Line> lines = new ArrayList<Line>();
		lines.add(new Line());
		PDFTextStripper stripper = new PDFTextStripper() {
			@Override
			protected void writeString(String text, List<TextPosition> positions)
			{
				Line line = lines.get(lines.size() - 1);
				for (TextPosition t : positions) {
					RectF box = new RectF(t.getX(), t.getY() - t.getHeight(), t.getX() + t.getWidth(), t.getY());
					for (int i = 0; i < t.getUnicode().length(); i++)
						line.add(t.getUnicode().charAt(i), box);
				}
			}

			@Override
			protected void writeWordSeparator()
			{
				lines.get(lines.size() - 1).add(' ', null);
			}

			@Override
			protected void writeLineSeparator()
			{
				lines.add(new Line());
			}
		};
		stripper.setSortByPosition(true);
		stripper.setStartPage(page + 1);
		stripper.setEndPage(page + 1);
		stripper.getText(doc);
		return lines;
	}

	/** A line of text with each character's glyph box (null for a gap the text extractor put in). */
	private static class Line
	{
		String text = "";
		final List<RectF> boxes = new ArrayList<RectF>();

		void add(char c, RectF box)
		{
			text += c;
			boxes.add(box);
		}

		Line part(int start, int end)
		{
			Line part = new Line();
			part.text = text.substring(start, end);
			part.boxes.addAll(boxes.subList(start, end));
			return part;
		}

		RectF bounds()
		{
			RectF bounds = new RectF();
			for (RectF box : boxes) {
				if (box != null)
					bounds.union(box);
			}
			return bounds;
		}
	}
}
