/*
 * Wraps a native PDF engine, loaded from the mupdf1 library, whose methods act on one open
 * document and a current page held on the native side. The constructor opens the file. Each
 * page-based wrapper first calls gotoPage, which clamps the page number, moves the native page
 * only when it changes and caches the page size, then calls the native routine for that page, most
 * of them under the instance lock. For the outline, exportOutline writes an XML file holding an
 * empty treeview root, importOutline parses it back and fills the root with a three-level tree
 * built from the flat native outline, and saveDocument writes the result to the same path.
 */
package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class MuPDFCore
{
	/**
	 * Page the native side is on; -1 means none yet, so the first gotoPage always moves.
	 */
	private int currentPage = -1;
	/**
	 * Cached page count; -1 until getPageCount first asks the native side.
	 */
	private int pageCount = -1;
	/**
	 * Size of the current page, refreshed by gotoPage whenever it moves to another page.
	 */
	public float pageWidth;
	public float pageHeight;

	public native static int setFontFilePath(String path);
	
	/**
	 * Outline DOM parsed and filled by importOutline; saveDocument writes it out and does nothing
	 * while it is null.
	 */
	private Document document;

	private native static int setInvertMode(int method, float level);
	
		
	// The level is only passed on for method 1; every other method uses 1.0
	public int getInvertMode(int invmethod, float invlevel)
	{
		if (invmethod != 1)
			return setInvertMode(invmethod, 1);
		else
			return setInvertMode(invmethod, invlevel);
	}
	
	private native static int openFile(String filename);
	private native static int countPagesInternal();	
	private native static void gotoPageInternal(int localActionPageNum);
	private native static float getPageWidth();
	private native static float getPageHeight();
	public native static void drawPage(Bitmap bitmap, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH);
	public native static RectF[] searchPage(String text);
	public native static String GetSelText(float x0, float y0, float x1, float y1, int pageW, int pageH);
	public native static RectF[] CalcSelRect(float x0, float y0, float x1, float y1, int pageW, int pageH);
	
	public native static boolean hasOutlineInternal();
	public native static OutlineItem[] getOutlineInternal();
	public native static WordInfo2 getPageWordInfo(int x, int y);
	public native static void destroying();


	static {
		// Loaded once when the class initialises, before any native method above can be called.
		System.loadLibrary("mupdf1");
	}


	public MuPDFCore(String filename) throws Exception
	{
		// The native open reports failure as zero or a negative number.
		if (openFile(filename) <= 0)
		{
			throw new Exception("Failed to open "+filename);
		}
	}
	
	public int getPageCount()
	{
		// Counts once and reuses the result afterwards.
		if (pageCount < 0) {
			pageCount = countPages();
		}
		return pageCount;
	}
	
	private synchronized int countPages() { return countPagesInternal();   }


	public void gotoPage(int page)
	{
		// The clamp reads the cached pageCount, which only getPageCount fills; with a count of 10,
		// a request for 12 goes to page 9 and -3 goes to page 0.
		if (page > pageCount-1)
			page = pageCount-1;
		else if (page < 0)
			page = 0;
		// Repeated calls for the same page do not call gotoPageInternal again.
		if (this.currentPage != page)
		{
			gotoPageInternal(page);
			this.currentPage = page;
			// Sizes are read after the move because these native getters take no page and report
			// the current one.
			pageWidth = getPageWidth();
			pageHeight = getPageHeight();
		}
	}
	
	/**
	 * Synchronized like the other page wrappers, so no other thread can move the native page
	 * between gotoPage and the native read.
	 */
	public synchronized PointF getPageSize(int page) {
		gotoPage(page);
		return new PointF(pageWidth, pageHeight);
	}
	public synchronized void destroy() { destroying();	}
	public synchronized void renderPage(int page, Bitmap bitmap, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH)
	{
		gotoPage(page);
		drawPage(bitmap, pageW, pageH, patchX, patchY, patchW, patchH);
	}

	public synchronized RectF[] searchPageText(int page, String curString) {
		gotoPage(page);
		return searchPage(curString);
	}

	

	public synchronized boolean hasOutline() { return hasOutlineInternal(); }
	public synchronized OutlineItem [] getOutline() {return getOutlineInternal(); }
	
	public synchronized RectF[] getSelectionRects(int page, float x0, float y0, float x1, float y1, int pageW, int pageH) {
		gotoPage(page);
		return CalcSelRect(x0, y0, x1, y1, pageW, pageH);
	}

	public synchronized WordInfo2 getWordInfo(int page, int x, int y) {
		gotoPage(page);
		return getPageWordInfo(x, y);
	}


	public synchronized String getSelectionText(int page, float x0, float y0, float x1, float y1, int pageW, int pageH) {
		gotoPage(page);
		return GetSelText(x0, y0, x1, y1, pageW, pageH);
	}


	/**
	 * Produces only an XML declaration and an empty treeview element; importOutline later fills
	 * that element.
	 */
	public String getOutlineXml(){ 
		XmlSerializer xmlSerializer = Xml.newSerializer();			
		StringWriter writer = new StringWriter();
		try {
			
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "treeview");
			xmlSerializer.endTag("", "treeview");
			xmlSerializer.endDocument();
			return writer.toString();   
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}
	
	/**
	 * Returns true only if the document has an outline and the file was written; an existing file
	 * is overwritten, and write errors give false.
	 */
	public boolean exportOutline(String outlineXMLPath){
		try{
			boolean isExported = false;
			if(hasOutline()){
	         	String outlineXML = getOutlineXml();
	         	File outlineFile = new File(outlineXMLPath);
	     		// Try-with-resources closes the writer even when the write fails.
	     		try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(outlineFile))) {
	     			osw.write(outlineXML.toString());
	     			osw.flush();
	     		}
	     		isExported = true;
			}	
			return isExported;
		}catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * The outline items must be in document order with levels 0 to 2. Each item's children are the
	 * items of the next level that lie between it and its next sibling, and deeper levels are
	 * ignored.
	 */
	public void importOutline(String outlineXMLPath){
		
		OutlineItem[] mOutLine = getOutline();
		FileInputStream istream = null;
		try {
			Element parentElement = null;
			Element childElement = null;
			
			NodeList treeViewNodeList = null;
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			File xmlFile = new File(outlineXMLPath);
			istream = new FileInputStream(xmlFile);
			
			// Kept in the field so saveDocument can write it after it has been filled.
			this.document = documentBuilder.parse(istream);
			if(this.document!=null){
				treeViewNodeList = this.document.getElementsByTagName("treeview"); 
				// If the file has no treeview element, this is null, so the first append throws;
				// the Throwable handler catches it and nothing is saved.
				Element treeViewElement = (Element)treeViewNodeList.item(0);
				int parentIndex = 0;
				// Top-level items are the level-0 items anywhere in the array, hence the bounds -1
				// and length.
				List<Map<String,Object>> level1OutLineList = this.collectOutlineNodes(mOutLine, 0, -1, mOutLine.length);				
				for (int i=0;i<level1OutLineList.size();i++){
					Map<String,Object> outlineItemArray = level1OutLineList.get(i);
					int lastIndex = mOutLine.length;
					// A top-level item's range ends at the next top-level item, or at the array
					// end for the last one.
					if (level1OutLineList.size()>i+1) {
						Map<String,Object> outlineItemArrayNext = level1OutLineList.get(i+1);
						lastIndex = Integer.parseInt(outlineItemArrayNext.get("indexnum").toString());
					}
					int currentIndex = Integer.parseInt(outlineItemArray.get("indexnum").toString());
					parentIndex = i+1;
					String level1Id = "p"+parentIndex;
					parentElement = this.createOutlineElement(this.document, (OutlineItem)outlineItemArray.get("node"), level1Id, false);					
					treeViewElement.appendChild(parentElement);
					// childs
					if (lastIndex!=currentIndex+1&&currentIndex!=mOutLine.length-1) {
						List<Map<String,Object>> level2OutLineList = this.collectOutlineNodes(mOutLine, 1, currentIndex, lastIndex);						
						for (int cIndex2=0;cIndex2<level2OutLineList.size();cIndex2++){
							Map<String,Object> outlineItemArray2 = level2OutLineList.get(cIndex2);
							int lastIndex2 = lastIndex;
							if (level2OutLineList.size()>cIndex2+1) {
								Map<String,Object> outlineItemArrayNext2 = level2OutLineList.get(cIndex2+1);
								lastIndex2 = Integer.parseInt(outlineItemArrayNext2.get("indexnum").toString());
							}
							int currentIndex2 = Integer.parseInt(outlineItemArray2.get("indexnum").toString());
							// insert element
							String level2Id = level1Id+"-"+(cIndex2+1);
							// A second-level item becomes a tree element when a level-2 item lies
							// in its range, otherwise a node element; in the example index 1
							// becomes tree p1-1 and index 3 becomes node p1-2.
							if (this.hasChildItems(mOutLine, currentIndex2, lastIndex2)) {
								childElement = this.createOutlineElement(this.document, (OutlineItem)outlineItemArray2.get("node"), level2Id, false);
							}else {
								childElement = this.createOutlineElement(this.document, (OutlineItem)outlineItemArray2.get("node"), level2Id, true);
							}
							parentElement.appendChild(childElement);
							
							// childs
							if (lastIndex2!=currentIndex2+1&&currentIndex2!=lastIndex-1) {
								List<Map<String,Object>> level3OutLineList = this.collectOutlineNodes(mOutLine, 2, currentIndex2, lastIndex2);
								
								for (int cIndex3=0;cIndex3<level3OutLineList.size();cIndex3++){
									Map<String,Object> outlineItemArray3 = level3OutLineList.get(cIndex3);
									String level3Id = level2Id+"-"+(cIndex3+1);
									// insert element
									Element childElement3 = this.createOutlineElement(this.document, (OutlineItem)outlineItemArray3.get("node"), level3Id, true);
									childElement.appendChild(childElement3);							
								}													
							}							
						}												
					}										
				}				
				//save xml
				this.saveDocument(outlineXMLPath);
			}			
		} catch (SAXException e) {
			// Errors are only printed; when parsing fails, saveDocument is not reached and the
			// file is left as it was.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if(istream!=null)
				try{
					istream.close();
				}catch(Exception e){}
		}		
	}
	
	/**
	 * Overwrites the file with the current DOM encoded as UTF-8; transform and file errors are
	 * swallowed.
	 */
	public synchronized void saveDocument(String outlineXMLPath){
		if(this.document!=null){
			File xmlFile = new File(outlineXMLPath);
			Transformer transformer = null;
			FileOutputStream fileOutputStream = null;
			try{
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(this.document);
				fileOutputStream = new FileOutputStream(xmlFile);
				StreamResult result = new StreamResult(fileOutputStream);
				transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");	
				transformer.transform(source, result);
			}catch (Exception e) {

			}finally{
				// Runs after success or failure, resetting the transformer and closing the stream.
				if (transformer != null) transformer.reset();
				if(fileOutputStream!=null)
					try{
						fileOutputStream.close();
					}catch(Exception e){}
			}																	
		}
	}
	
	
	public Element createOutlineElement(Document doc, OutlineItem outlineItem, String id, boolean isNode){
		Element outlineElement = null;
		// Leaves become node elements, and items with children become tree elements.
		if (isNode) 
			outlineElement = doc.createElement("node");
		else
			outlineElement = doc.createElement("tree");
		outlineElement.setAttribute("id", id);
		outlineElement.setAttribute("Caption", outlineItem.title);
		// The stored page is zero-based, so page 0 is written as 1.
		outlineElement.setAttribute("PageNumber", String.valueOf(outlineItem.page+1));
		outlineElement.setAttribute("InsertPageNumber", "0");
		outlineElement.setAttribute("PageType", "6");
		return outlineElement;
	}
	
	/**
	 * Returns, in array order, the items of the given level lying strictly between the two
	 * indexes. Each is a map holding its index as a decimal string under indexnum, which callers
	 * parse back, and the item under node.
	 */
	public List<Map<String,Object>> collectOutlineNodes(OutlineItem[] outlineList, int level, int lastParentIndex, int nextParentIndex){
		List<Map<String,Object>> mList = new ArrayList<Map<String, Object>>();
		for(int j=0;j<outlineList.length;j++){
			if(outlineList[j].level==level && j>lastParentIndex && j< nextParentIndex){
				Map<String,Object> outLineItemArrayMap = new HashMap<String, Object>();
				outLineItemArrayMap.put("indexnum", ""+j);
				outLineItemArrayMap.put("node", outlineList[j]);
				mList.add(outLineItemArrayMap);
			}
		}		
		return mList;
	}
	
	
	/**
	 * True when any level-2 item lies strictly between the two indexes. The level is fixed at 2
	 * because only second-level items are checked for children.
	 */
	public boolean hasChildItems(OutlineItem[] outlineList, int curentIndex, int nextParentIndex){
		boolean hasChild = false;
		for(int k=0;k<outlineList.length;k++){
			if(k<nextParentIndex && k> curentIndex){
				if (outlineList[k].level==2){
					hasChild = true;
					break;
				}
			}
		}
		return hasChild;
	}	

}
