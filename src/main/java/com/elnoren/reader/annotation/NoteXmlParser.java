/*
 * Keeps a book's notes in a DOM loaded once in the constructor, and rewrites the whole file after
 * every add, update or delete. getBookNotes turns each Note element into a NoteInfo. The change
 * methods find a Note element by the note's index and rewrite or remove it, stamping the current
 * time on writes.
 */
package com.elnoren.reader.annotation;

import android.util.Log;

import com.elnoren.reader.document.CurBookNotes;
import com.elnoren.reader.document.NoteInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The notes of a reflowable book in one XML file, note/<bookId>.ann of the reader's user folder,
 * in the shape of the fixed-layout .ann file (PdfNoteXmlParser):
 * <Notation Version="1.0"><Book><SSnum value=".."/><BookType value="epub"/></Book>
 * <Note ID= FileID= SContentID= SOffset= EContentID= EOffset= Color= Tag= DateTime=/>..</Notation>.
 * A note's ID is the id the renderer gave it. Each change is written to the file at once.
 */
public class NoteXmlParser {
	private static final String TAG = "NoteXmlParser";
	private final File file;
	private Document dom;

	/** Reads the notes file; a missing or unreadable one starts empty. */
	public NoteXmlParser(String path, String bookId) {
		file = new File(path);
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			try {
				dom = builder.parse(file);
			} catch (Exception e) {
				dom = builder.newDocument();
				Element root = (Element) dom.appendChild(dom.createElement("Notation"));
				root.setAttribute("Version", "1.0");
				Element book = (Element) root.appendChild(dom.createElement("Book"));
				((Element) book.appendChild(dom.createElement("SSnum"))).setAttribute("value", bookId);
				((Element) book.appendChild(dom.createElement("BookType"))).setAttribute("value", "epub");
			}
		} catch (Exception e) {
			// Reached only when the builder or the empty document cannot be made; the failure is
			// only logged.
			Log.e(TAG, "cannot read " + path, e);
		}
	}

	/** All notes of the book, for the renderer. */
	public CurBookNotes getBookNotes() {
		// Searches the whole tree in document order, so notes come back in the order they appear
		// in the file.
		NodeList list = dom.getElementsByTagName("Note");
		CurBookNotes bookNotes = new CurBookNotes();
		bookNotes.notes = new NoteInfo[list.getLength()];
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			NoteInfo note = new NoteInfo();
			// DateTime is written by fill but never read back here.
			note.index = AttributeParser.toInt(e.getAttribute("ID"));
			note.fileID = AttributeParser.toInt(e.getAttribute("FileID"));
			note.s_contentID = AttributeParser.toInt(e.getAttribute("SContentID"));
			note.s_offset = AttributeParser.toInt(e.getAttribute("SOffset"));
			note.e_contentID = AttributeParser.toInt(e.getAttribute("EContentID"));
			note.e_offset = AttributeParser.toInt(e.getAttribute("EOffset"));
			note.colorIndex = AttributeParser.toInt(e.getAttribute("Color"));
			note.setNoteTag(e.getAttribute("Tag"));
			bookNotes.notes[i] = note;
		}
		return bookNotes;
	}

	public void addNote(NoteInfo note) {
		// There is no check for an existing ID: adding the same index twice leaves two elements,
		// and find then updates or deletes only the first.
		fill((Element) dom.getDocumentElement().appendChild(dom.createElement("Note")), note);
	}

	public void updateNote(NoteInfo note) {
		Element e = find(note);
		// An index with no element is ignored, and nothing is written.
		if (e != null) {
			fill(e, note);
		}
	}

	public void deleteNote(NoteInfo note) {
		Element e = find(note);
		if (e != null) {
			e.getParentNode().removeChild(e);
			save();
		}
	}

	private Element find(NoteInfo note) {
		NodeList list = dom.getElementsByTagName("Note");
		for (int i = 0; i < list.getLength(); i++) {
			// This is a text comparison: index 12 matches ID="12" but not ID="012".
			if (String.valueOf(note.index).equals(((Element) list.item(i)).getAttribute("ID"))) {
				return (Element) list.item(i);
			}
		}
		return null;
	}

	private void fill(Element e, NoteInfo note) {
		e.setAttribute("ID", String.valueOf(note.index));
		e.setAttribute("FileID", String.valueOf(note.fileID));
		e.setAttribute("SContentID", String.valueOf(note.s_contentID));
		e.setAttribute("SOffset", String.valueOf(note.s_offset));
		e.setAttribute("EContentID", String.valueOf(note.e_contentID));
		e.setAttribute("EOffset", String.valueOf(note.e_offset));
		e.setAttribute("Color", String.valueOf(note.colorIndex));
		e.setAttribute("Tag", note.getNoteTag());
		// Every add and update restamps DateTime with the device's current local time.
		e.setAttribute("DateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		save();
	}

	private void save() {
		try {
			file.getParentFile().mkdirs();
			// Writes the whole DOM each time; a failed write is only logged, which leaves the
			// in-memory notes ahead of the file.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(dom), new StreamResult(file));
		} catch (Exception e) {
			Log.e(TAG, "cannot write " + file, e);
		}
	}
}
