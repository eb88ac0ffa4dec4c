/*
 * Keeps a book's highlight and note annotations in an XML DOM backed by a note file. load opens
 * the file, or creates it with a skeleton document, and parses it into dom. The read methods turn
 * Page and HighLight elements into HighLightInfo objects that keep references to those elements.
 * Edit methods change the DOM and then call saveInBackground, which starts a SaveTask thread. That
 * thread writes the whole DOM to a temp file beside the note file and swaps it in. New highlights
 * take their points, colour and text from the PdfNoteView, so its state must be set before
 * saveHighLight is called. The read methods, saveHighLight, clearPages and save return early while
 * dom is null.
 */
package com.elnoren.reader.annotation;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;
import android.util.Xml;

import com.elnoren.reader.document.HighLightInfo;
import com.elnoren.reader.note.PdfNoteView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class PdfNoteXmlParser {
	public final String tag = "Note4XmlParserPdf";
	private String bookPath;
	public final String		annotationSuffix	= "_txt.ann";
	
	public final String tempSuffix = "_txt.temp";

	private PdfNoteView noteView;

	private DocumentBuilderFactory factory;

	private DocumentBuilder builder;

	/**
	 * Parsed note document. It is null before load and also when the file is not well-formed XML.
	 */
	public Document dom;

	private File noteFile;

	private String notePath;

	private String tempPath;

	private Context context;

	public String bookId;

	/**
	 * Set once load gets past parsing, even when the parse failed and dom is null, so true does
	 * not mean dom is usable.
	 */
	private boolean loaded = false;

	public final int bufferSize = 1024;

	private Paint paint;

	private float zoom = 1.0f;

	private float scale;

	/**
	 * Only child elements with exactly this tag name are read as highlights; other children of a
	 * Page are skipped.
	 */
	private final String highLightTag = "HighLight";

	/**
	 * If the parser factory fails, the error is only logged and builder stays null; load then
	 * fails inside its own catch and logs again.
	 */
	public PdfNoteXmlParser(Context context, PdfNoteView noteView, String bookId) {
		this.context = context;
		this.noteView = noteView;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.FILL);
		this.bookId = bookId;
		try {
			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logError(e, "Note4XmlParser-constructor");
		}
	}

	/**
	 * Does nothing for a null or empty path. Otherwise it remembers the path for save, creates the
	 * file with a skeleton when it is missing or empty, and parses it into dom.
	 */
	public void load(String notePath) {
		if (notePath == null || "".equals(notePath)) {
			return;
		}
		this.notePath = notePath;
		FileInputStream bis = null;
		OutputStream outNote = null;
		OutputStreamWriter fw = null;
		try {
			File noteFile = new File(notePath);
			// save uses this temp path in the same directory, named from bookId plus tempSuffix.
			this.tempPath = noteFile.getParent() + File.separator + bookId + tempSuffix;
			if (!noteFile.exists() || noteFile.length() == 0) {
				File noteDir = noteFile.getParentFile();
				if (!noteDir.exists()) {
					noteDir.mkdirs();
				}
				noteFile.createNewFile();
				outNote = new FileOutputStream(noteFile);
				// The skeleton is written in GB2312, the encoding its XML declaration names and
				// the one save writes with.
				fw = new OutputStreamWriter(outNote, "gb2312");
				String newDocumentXml = newDocumentXml();
				// A null bookId yields no skeleton: the empty file is left behind, loaded stays
				// false, and the finally block still closes the streams.
				if (newDocumentXml == null) {
					return;
				}
				fw.write(newDocumentXml);
				outNote.flush();
				fw.flush();
			}
			bis = new FileInputStream(noteFile);
			try {
				// A malformed file leaves dom null instead of failing load, so the read and save
				// methods later do nothing.
				dom = builder.parse(bis);
			} catch (SAXException e) {
				dom = null;
			}
			loaded = true;
		} catch (Exception e) {
			logError(e, "loadDom");
		} finally {
			// Close failures are ignored so that one failing close does not hide the result of the
			// load.
			try {
				if (outNote != null) {
					outNote.close();
				}
				if (fw != null) {
					fw.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (Exception ex2) {
			}
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Builds one map per Page element that has at least one HighLight child. Each map holds
	 * pageNum (String), pageType (Integer), t_HIGH (a list of HighLightInfo) and zoomValue
	 * (Float). Returns null with no DOM and an empty list when there are no pages.
	 */
	public List<Map<String, Object>> getPageInfos() {
		if (dom == null)
			return null;
		List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();

		NodeList pageList = dom.getElementsByTagName("Page");
		if (pageList == null || pageList.getLength() == 0) {
			return infos;
		}
		for (int i = 0; i < pageList.getLength(); i++) {
			Element xmlPage = (Element) pageList.item(i);
			String pageNum = xmlPage.getAttribute("PageNum");
			String type = xmlPage.getAttribute("Type");

			// Height is read as an int. Pages with no Height, or a Height of 0, are skipped, which
			// also keeps the division below from dividing by zero.
			float xmlZoom = AttributeParser.toInt(xmlPage.getAttribute("Height"));
			if (xmlZoom == 0)
				continue;
			// This is float division because xmlZoom is a float: a Height of 206 gives 103/206 =
			// 0.5.
			xmlZoom = 103/xmlZoom;

			// Pages without a Type are skipped; a non-numeric Type throws NumberFormatException
			// out of this method.
			if (type == null || "".equals(type)) {
				continue;
			}
			int pageType = Integer.parseInt(type);
			// getChildNodes also returns whitespace text nodes, which is why the loop below checks
			// for Element.
			NodeList childs = xmlPage.getChildNodes();
			if (childs == null || childs.getLength() == 0) {
				continue;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			List<Object> highLights = new ArrayList<Object>();

			for (int j = 0; j < childs.getLength(); j++) {
				Node node = childs.item(j);
				if (node instanceof Element) {
					Element xmlHighLight = (Element) node;
					if (highLightTag.equals(xmlHighLight.getTagName())) {
						HighLightInfo highLight = new HighLightInfo();
						// Keeping both elements lets setNoteText, setHighLightColor and
						// removeHighLight later act on this exact node.
						highLight.mXmlParent = xmlPage;
						highLight.mXmlSelf = xmlHighLight;
						highLight.noteType = AttributeParser.toInt(xmlHighLight.getAttribute("NoteType"));
						highLight.imgWidth = AttributeParser.toInt(xmlHighLight.getAttribute("ImgWidth"));
						highLight.imgHeight = AttributeParser.toInt(xmlHighLight.getAttribute("ImgHeight"));

						highLight.pageType = AttributeParser.toInt(type);
						highLight.pageNo = AttributeParser.toInt(pageNum);

						highLight.tipText = xmlHighLight.getAttribute("TipTxt");
						highLight.startX = AttributeParser.toFloat(xmlHighLight.getAttribute("StartX"));
						highLight.endX = AttributeParser.toFloat(xmlHighLight.getAttribute("EndX"));
						highLight.startY = AttributeParser.toFloat(xmlHighLight.getAttribute("StartY"));
						highLight.endY = AttributeParser.toFloat(xmlHighLight.getAttribute("EndY"));
						highLight.color = AttributeParser.toInt(xmlHighLight.getAttribute("Color"));
						// NoteText is copied only for note type 2; other types leave noteText
						// unset here.
						if (highLight.noteType == 2) {
							highLight.noteText = xmlHighLight.getAttribute("NoteText");
						}
						
						highLights.add(highLight);
					}
				}
			}
			if (highLights.size() > 0) {
				map.put("pageNum", pageNum);
				map.put("pageType", pageType);
				map.put("t_HIGH", highLights);
				map.put("zoomValue", xmlZoom);
			}
			// The map is filled only when highLights has entries, so pages without highlights are
			// not listed.
			if (map.size() > 0)
				infos.add(map);
		}

		return infos;
	}

	/**
	 * Appends every HighLight of each Page whose PageNum and Type strings equal pageNo and
	 * pageType. The match is on text, so "05" does not match "5". If several pages match, the
	 * highlights of all of them are appended.
	 */
	public void collectHighLights(ArrayList<HighLightInfo> list, String pageNo, String pageType, int pWidth, int pHeight) {
		if (dom == null)
			return;
		NodeList pages = dom.getElementsByTagName("Page");
		if (pages == null || pages.getLength() == 0) {
			return;
		}
		for (int i = 0; i < pages.getLength(); i++) {
			Element xmlPage = (Element) pages.item(i);
			String xmlPageNum = xmlPage.getAttribute("PageNum");
			String xmlPageType = xmlPage.getAttribute("Type");

			// These are parsed before the match check, so a non-numeric value throws
			// NumberFormatException even for pages that would not match.
			int intPageType = AttributeParser.toInt(xmlPageType);
			int intPageNum = AttributeParser.toInt(xmlPageNum);
			
			// pageNo and pageType must not be null, or this line throws NullPointerException.
			if (!pageNo.equals(xmlPageNum) || !pageType.equals(xmlPageType))
				continue;
			
			NodeList childs = xmlPage.getChildNodes();

			if (childs == null || childs.getLength() == 0)
				continue;

			// Pages with a missing or zero Width or Height are skipped, so the division below
			// never uses 0.
			int width = AttributeParser.toInt(xmlPage.getAttribute("Width"));
			int height = AttributeParser.toInt(xmlPage.getAttribute("Height"));
			if (width == 0 || height == 0)
				continue;
			
			// The cast makes this float division. For example, pHeight 900 over Height 600 gives
			// 1.5, where integer division would give 1.
			scale = pHeight/(float)height;
			
			int num = childs.getLength();
			for (int j = 0; j < num; j++) {
				Node node = childs.item(j);
				if (node instanceof Element) {
					Element xmlHighLight = (Element) node;
					if (highLightTag.equals(xmlHighLight.getTagName())) {
						HighLightInfo highLight = new HighLightInfo();
						highLight.pageType = intPageType;
						highLight.pageNo = intPageNum;
						highLight.mXmlParent = xmlPage;
						highLight.mXmlSelf = xmlHighLight;
						highLight.noteType = AttributeParser.toInt(xmlHighLight.getAttribute("NoteType"));
						highLight.imgWidth = AttributeParser.toInt(xmlHighLight.getAttribute("ImgWidth"));
						highLight.imgHeight = AttributeParser.toInt(xmlHighLight.getAttribute("ImgHeight"));
						highLight.color = AttributeParser.toInt(xmlHighLight.getAttribute("Color"));
						// Unlike getPageInfos, NoteText is copied for every note type;
						// getAttribute returns an empty string when the attribute is absent.
						highLight.noteText = xmlHighLight.getAttribute("NoteText");
						highLight.startX = AttributeParser.toFloat(xmlHighLight.getAttribute("StartX"));
						highLight.startY = AttributeParser.toFloat(xmlHighLight.getAttribute("StartY"));
						highLight.endX = AttributeParser.toFloat(xmlHighLight.getAttribute("EndX"));
						highLight.endY = AttributeParser.toFloat(xmlHighLight.getAttribute("EndY"));

						list.add(highLight);
					}
				}
			}
		}
	}

	/**
	 * Adds the highlight that noteView currently describes under the Page matching pageNum and
	 * pageType, creating that Page first if none matches, and then saves. info receives the new
	 * element and its values.
	 */
	public void saveHighLight(HighLightInfo info, String pageNum, String pageType, String imgWidth, String imgHeight) {
		if (dom == null)
			return;

		if (pageNum == null || "".equals(pageNum)) {
			return;
		}
		NodeList pageList = dom.getElementsByTagName("Page");
		Element xmlPage = null;
		if (pageList == null || pageList.getLength() == 0) {
			// Appending the new page depends on the document having a Notation element, as the
			// skeleton from load does.
			xmlPage = createPageElement(pageNum, pageType, imgWidth, imgHeight);
			Element xmlNotation = getNotationElement();
			xmlNotation.appendChild(xmlPage);
			addHighLight(info, xmlPage, imgWidth, imgHeight);
		} else {
			boolean isExist = false;
			// The loop does not stop at a match. If two Page elements share a number and type, a
			// highlight is added to each, and info ends up pointing at the last one.
			for (int i = 0; i < pageList.getLength(); i++) {
				xmlPage = (Element) pageList.item(i);
				String localPageNum = xmlPage.getAttribute("PageNum");
				String localPageType = xmlPage.getAttribute("Type");
				// pageType must not be null here; only pageNum was checked above.
				if (pageNum.equals(localPageNum) && pageType.equals(localPageType)) {
					isExist = true;
					addHighLight(info, xmlPage, imgWidth, imgHeight);
				}
			}
			if (!isExist) {
				xmlPage = createPageElement(pageNum, pageType, imgWidth, imgHeight);
				Element xmlNotation = getNotationElement();
				xmlNotation.appendChild(xmlPage);
				addHighLight(info, xmlPage, imgWidth, imgHeight);
			}
		}
		saveInBackground();
	}

	/**
	 * Creates a detached Page element that the caller must append itself, and increments TotalPage
	 * NUM (3 becomes 4). It needs a TotalPage element with a numeric NUM, which the skeleton
	 * provides.
	 */
	public Element createPageElement(String pageNum, String pageType, String imgWidth, String imgHeight) {
		Element xmlPage = dom.createElement("Page");
		xmlPage.setAttribute("Type", pageType);
		xmlPage.setAttribute("PageNum", pageNum);
		xmlPage.setAttribute("Insert", "0");
		xmlPage.setAttribute("Width", imgWidth);
		xmlPage.setAttribute("Height", imgHeight);

		Element xmlTotalPage = (Element) dom.getElementsByTagName("TotalPage").item(0);
		xmlTotalPage.setAttribute("NUM", String.valueOf(Integer.parseInt(xmlTotalPage.getAttribute("NUM")) + 1));
		return xmlPage;
	}

	/**
	 * Returns the first Notation element, the root in the skeleton, or null when the document has
	 * none.
	 */
	public Element getNotationElement() {
		NodeList notations = dom.getElementsByTagName("Notation");
		if (notations == null || notations.getLength() == 0)
			return null;
		return (Element) notations.item(0);
	}

	/**
	 * Stores the colour as a decimal int string, so 0xFFFF0000 becomes "-65536". The save runs
	 * even when either element is null.
	 */
	public void setHighLightColor(Element xmlParent, Element xmlHighLight, int color) {
		if (xmlParent != null && xmlHighLight != null)
			xmlHighLight.setAttribute("Color", String.valueOf(color));

		saveInBackground();
	}

	/**
	 * Always stores noteText. If the highlight's EndX and EndY are both negative, it also
	 * refreshes TipTxt from the text, or removes the element when the text is empty.
	 */
	public void setNoteText(Element xmlParent, Element xmlHighLight, String noteText) {
		if (xmlParent != null && xmlHighLight != null && noteText != null) {
			xmlHighLight.setAttribute("NoteText", noteText);
			float endX = AttributeParser.toFloat(xmlHighLight.getAttribute("EndX"));
			float endY = AttributeParser.toFloat(xmlHighLight.getAttribute("EndY"));
			if (endX < 0 && endY < 0) {
				if (noteText != null && noteText.length() > 0) {
					if (noteText != null) {
						if (noteText.length() > 20) {
							// A 25-character note keeps only its first 20 characters in TipTxt.
							noteText = noteText.substring(0, 20);
						}
					} else {
						noteText = "";
					}
					xmlHighLight.setAttribute("TipTxt", noteText);
				} else {
					try {
						// removeHighLight starts its own save, so this path starts two save
						// threads; any exception from the removal is ignored.
						removeHighLight(xmlParent, xmlHighLight);
					} catch (Exception ex) {
					}
				}
			}
		}
		saveInBackground();
	}

	/**
	 * Only the start point changes; EndX and EndY keep their stored values.
	 */
	public void setStartPos(Element xmlParent, Element xmlHighLight, float x, float y) {
		if (xmlParent != null && xmlHighLight != null) {
			xmlHighLight.setAttribute("StartX", String.valueOf(x));
			xmlHighLight.setAttribute("StartY", String.valueOf(y));
		}

		saveInBackground();
	}

	/**
	 * xmlParent must be the actual parent, as held in HighLightInfo.mXmlParent, or removeChild
	 * throws a DOMException. The emptied Page stays in the document, and TotalPage NUM does not
	 * change.
	 */
	public void removeHighLight(Element xmlParent, Element xmlHighLight) {
		if (xmlParent != null && xmlHighLight != null)
			xmlParent.removeChild(xmlHighLight);
		saveInBackground();
	}

	public void clearPages() {
		if (dom == null)
			return;
		NodeList list = dom.getElementsByTagName("Page");
		if (list == null)
			return;

		// the list is live: each removal shifts the rest down
		while (list.getLength() > 0) {
			Node page = list.item(0);
			page.getParentNode().removeChild(page);
		}
		// This needs a TotalPage element, as the skeleton has; the counter goes back to 0 to match
		// the now page-free document.
		Element xmlTotalPage = (Element) dom.getElementsByTagName("TotalPage").item(0);
		xmlTotalPage.setAttribute("NUM", "0");

		saveInBackground();
	}

	/**
	 * Creates a HighLight only when noteView's note type is 1 or 2. Any other type appends nothing
	 * and leaves info unchanged. Type 2 also records the view's current note text.
	 */
	private void addHighLight(HighLightInfo info, Element parent, String imgWidth, String imgHeight) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Element xmlHighLight = null;
		if (noteView.getNoteType() == 1) {
			info.mXmlParent = parent;
			xmlHighLight = dom.createElement("HighLight");
			xmlHighLight.setAttribute("NoteType", String.valueOf(1));
			fillHighLight(info, sdf, xmlHighLight, imgWidth, imgHeight);
		} else if (noteView.getNoteType() == 2) {
			info.mXmlParent = parent;
			xmlHighLight = dom.createElement("HighLight");
			xmlHighLight.setAttribute("NoteType", String.valueOf(2));
			xmlHighLight.setAttribute("NoteText", this.noteView.getNoteText());
			fillHighLight(info, sdf, xmlHighLight, imgWidth, imgHeight);
		}
		if (xmlHighLight != null) {
			parent.appendChild(xmlHighLight);
		}
	}

	/**
	 * Copies the view's start and end points, its colour and the given image size into both the
	 * element and info. For TipTxt it uses the selected text if there is any, otherwise the note
	 * text, each cut to 20 characters, and an empty string if neither exists.
	 */
	private void fillHighLight(HighLightInfo info, SimpleDateFormat sdf, Element xmlHighLight, String imgWidth, String imgHeight) {
		info.mXmlSelf = xmlHighLight;
		PointF start = noteView.getStartPos();
		xmlHighLight.setAttribute("StartX", String.valueOf(start.x));
		xmlHighLight.setAttribute("StartY", String.valueOf(start.y));
		info.startX = start.x;
		info.startY = start.y;
		PointF end = noteView.getEndPos();
		xmlHighLight.setAttribute("EndX", String.valueOf(end.x));
		xmlHighLight.setAttribute("EndY", String.valueOf(end.y));
		info.endX = end.x;
		info.endY = end.y;
		xmlHighLight.setAttribute("ImgWidth", imgWidth);
		xmlHighLight.setAttribute("ImgHeight", imgHeight);
		int color = noteView.getColor();
		xmlHighLight.setAttribute("Color", String.valueOf(color));
		info.color = color;
		String tipText = noteView.getSelectedText();
		if (tipText != null) {
			if (tipText.length() > 20) {
				tipText = tipText.substring(0, 20);
			}
		} else {
			tipText = noteView.getNoteText();
			if (tipText != null) {
				if (tipText.length() > 20) {
					tipText = tipText.substring(0, 20);
				}
			} else {
				tipText = "";
			}
		}

		xmlHighLight.setAttribute("TipTxt", tipText);
		// The timestamp is formatted in the device's default time zone.
		xmlHighLight.setAttribute("DateTime", sdf.format(new Date()));
	}

	/**
	 * Synchronized so that only one thread writes the temp file at a time. Every SaveTask calls
	 * this, and a second call blocks until the first finishes.
	 */
	public synchronized void save() {
		// Nothing is written until load has set both notePath and tempPath.
		if (dom == null || this.notePath == null || this.tempPath == null)
			return;
		File noteTemp = new File(this.tempPath);
		File noteFile = new File(this.notePath);
		Transformer transformer = null;
		FileOutputStream fos = null;
		try {
			transformer = TransformerFactory.newInstance().newTransformer();

			DOMSource source = new DOMSource(dom);
			if (!noteTemp.exists()) {
				noteTemp.createNewFile();
			}
			fos = new FileOutputStream(noteTemp);
			StreamResult result = new StreamResult(fos);

			// The whole DOM is written in GB2312, the same encoding the skeleton declares.
			transformer.setOutputProperty(OutputKeys.ENCODING, "GB2312");
			transformer.transform(source, result);
		} catch (Exception ex) {
			logError(ex, "save");
			// Deleting the partial temp file makes the check below skip the swap, so the previous
			// note file is kept.
			noteTemp.delete();
		} finally {
			transformer.reset();
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex2) {
				}
			}
		}

		// the temp file replaces the note file only if writing succeeded
		if (noteTemp.exists()) {
			// Between this delete and the rename the note file briefly does not exist; the
			// rename's result is not checked.
			noteFile.delete();
			noteTemp.renameTo(noteFile);
		}
	}

	/**
	 * Builds the skeleton note document as a string. It has a Notation root with Book details,
	 * where only SSnum (the bookId) and BookType "pdf" are filled in, a Noter block holding the
	 * creation time, and TotalPage NUM 0. Returns null when bookId is null or serialization fails.
	 */
	private String newDocumentXml() {
		if (bookId == null) {
			return null;
		}

		String result = null;
		XmlSerializer xmlSerializer = null;
		StringWriter writer = null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			xmlSerializer = Xml.newSerializer();
			writer = new StringWriter();
			xmlSerializer.setOutput(writer);

			// start
			xmlSerializer.startDocument("gb2312", true);
			// The declaration written above names gb2312 with standalone true. Notation is the
			// root that getNotationElement later looks up.
			xmlSerializer.startTag("", "Notation");
			xmlSerializer.attribute("", "Version", "1.0");

			xmlSerializer.startTag("", "Book");
			{
				xmlSerializer.startTag("", "BookName");
				xmlSerializer.attribute("", "value", "");
				xmlSerializer.endTag("", "BookName");

				xmlSerializer.startTag("", "Author");
				xmlSerializer.attribute("", "value", "");
				xmlSerializer.endTag("", "Author");

				xmlSerializer.startTag("", "Publisher");
				xmlSerializer.attribute("", "value", "");
				xmlSerializer.endTag("", "Publisher");

				xmlSerializer.startTag("", "PublishTime");
				xmlSerializer.attribute("", "value", "");
				xmlSerializer.endTag("", "PublishTime");

				xmlSerializer.startTag("", "SSnum");
				xmlSerializer.attribute("", "value", bookId);
				xmlSerializer.endTag("", "SSnum");

				xmlSerializer.startTag("", "BookType");
				xmlSerializer.attribute("", "value", "pdf");
				xmlSerializer.endTag("", "BookType");
			}
			xmlSerializer.endTag("", "Book");

			xmlSerializer.startTag("", "Noter");
			{
				xmlSerializer.startTag("", "UserID");
				xmlSerializer.attribute("", "value", "");
				xmlSerializer.endTag("", "UserID");

				xmlSerializer.startTag("", "CreateTime");
				xmlSerializer.attribute("", "value", sdf.format(new Date()));
				xmlSerializer.endTag("", "CreateTime");

				xmlSerializer.startTag("", "ModifyTime");
				xmlSerializer.attribute("", "value", "");
				xmlSerializer.endTag("", "ModifyTime");
			}
			xmlSerializer.endTag("", "Noter");

			// TotalPage is the counter that createPageElement increments and clearPages resets to
			// 0.
			xmlSerializer.startTag("", "TotalPage");
			xmlSerializer.attribute("", "NUM", "0");
			xmlSerializer.endTag("", "TotalPage");

			xmlSerializer.endTag("", "Notation");
			xmlSerializer.endDocument();

		} catch (Exception ex) {
			logError(ex, "onCreate");
			try {
				xmlSerializer.flush();
				writer.flush();
				if (writer != null) {
					writer.close();
				}
				return result;
			} catch (IOException ex2) {
				logError(ex2, "onCreate");
				return result;
			}
		}
		// On success, the complete XML text is taken from the StringWriter.
		result = writer.toString();

		return result;
	}

	/**
	 * Logs the message and then each stack frame under "tag:origine". A failure while logging is
	 * logged under errorPrinter instead of being thrown.
	 */
	private void logError(Exception ex, String origine) {
		try {
			Log.e(tag + ":" + origine, ex.getMessage());
			StackTraceElement[] trace = ex.getStackTrace();
			for (int i = 0; i < trace.length; i++) {
				Log.e(tag + ":" + origine, trace[i].toString());
			}
		} catch (Exception ex2) {
			Log.e(tag + ":" + "errorPrinter", ex2.getMessage());
		}
	}

	/**
	 * Set and cleared by SaveTask around save. An edit made while it is set starts its own save,
	 * which waits for the running one (save is synchronized), so the edit reaches the file.
	 */
	boolean saving = false;

	/**
	 * Starts a new thread on every call and returns before the file is written. Each save writes
	 * the DOM as it is at that moment, and extra threads wait on save's lock.
	 */
	public void saveInBackground() {
		new SaveTask(this).start();
	}

	public void setNoteFile(File noteFile) {
		this.noteFile = noteFile;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}
}
