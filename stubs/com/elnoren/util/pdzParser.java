/*
 * Stand-in for the maker's native pdz/pdzx page library, which no registry serves. It reads a
 * plain format only: a pdzx book is a zip of one-page PDFs, each named as PageFileNames names the
 * page with ".pdf" for its extension ("000001.pdf", "cov001.pdf", ...), and a page read online
 * is one such PDF on its own. StartPdf takes a book or a page file and the folder to write to;
 * preparePage writes the page's PDF there as "<in-file name>.pdf.pdf" ("000001.pdf.pdf"), where
 * BitmapManager opens it with MuPDF. Pages carry no protection: the auth values are not checked.
 */
package com.elnoren.util;

import com.elnoren.reader.annotation.PageFileNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class pdzParser {
	private String source;
	private String outDir;
	private String bindingInfo;
	private String userName;
	private String did;

	/** The page's name in a pdzx book, without its ".pdf". */
	public String getInFileName(int pageType, int pageNo) {
		return PageFileNames.formatPageName(pageType, pageNo, -1);
	}

	/** Every page is a PDF of one page. */
	public int getNumberInFile(int pageType, int pageNo) {
		return 1;
	}

	public int StartPdf(String file, String auth, String user, int[] outWidth, int[] outHeight, String outDir) {
		this.source = file;
		this.outDir = outDir;
		return new File(file).isFile() ? 0 : -1;
	}

	/** Writes the page's PDF from the book (or the page file) StartPdf took; 0 when written. */
	public int preparePage(int pageType, int pageNo) {
		String name = getPdgFileName(source, pageType, pageNo);
		File out = new File(outDir, name + ".pdf");
		try (ZipFile zip = new ZipFile(source)) {
			ZipEntry entry = zip.getEntry(name);
			return entry == null ? -1 : copy(zip.getInputStream(entry), out);
		} catch (ZipException notZip) {
			return copy(source, out);
		} catch (IOException e) {
			return -1;
		}
	}

	private static int copy(String file, File out) {
		try {
			return copy(new FileInputStream(file), out);
		} catch (IOException e) {
			return -1;
		}
	}

	private static int copy(InputStream in, File out) throws IOException {
		try (InputStream from = in; OutputStream to = new FileOutputStream(out)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = from.read(buffer)) != -1;) {
				to.write(buffer, 0, n);
			}
		}
		return 0;
	}

	/** The name of the page's file online: the page's PDF. */
	public String getPdgFileName(String bookFile, int pageType, int pageNo) {
		return getInFileName(pageType, pageNo) + ".pdf";
	}

	public void SetBookAuth(String auth) {
	}

	/** MuPDF renders the pages at BitmapManager's size: the output size does not apply. */
	public void setOutputWidth(int width) {
	}

	public void setOutputHeight(int height) {
	}

	public void setZoomType(int zoomType) {
	}

	public String getBindingInfo() {
		return bindingInfo;
	}

	public void setBindingInfo(String bindingInfo) {
		this.bindingInfo = bindingInfo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}
}
