/*
 * A plain record that carries one fixed-layout highlight between the .ann XML and the drawing
 * code, with no behaviour of its own.
 */
package com.elnoren.reader.document;

import org.w3c.dom.Element;

/**
 * A highlight or note on a fixed-layout page, as the .ann file stores it: a rect in the page
 * image space of imgWidth x imgHeight (an end below 0 marks a point note).
 */
public class HighLightInfo {
	/**
	 * PdfNoteView hands these two elements to PdfNoteXmlParser to recolour, remove or annotate
	 * this entry in place.
	 */
	public Element mXmlParent;
	public Element mXmlSelf;
	/** 1 highlight, 2 note with text */
	public int noteType;
	public int imgWidth;
	public int imgHeight;
	public int pageType;
	public int pageNo;
	public int color;
	public String tipText;
	public String noteText;
	public float startX;
	public float startY;
	public float endX;
	public float endY;
}
