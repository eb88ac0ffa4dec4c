/*
 * A plain data holder for one shelved book, made of public fields and a few accessors. Identity is
 * the ssid alone, so two Book objects with the same ssid are equal and hash alike whatever their
 * other fields hold.
 */
package com.elnoren.other.document;

/**
 * A book on the shelf: the book row and its shelf row together. The ssid is also the row id.
 */
public class Book {
	public int ssid;
	public String title;
	public String author;
	public String publisher;
	public String publishdate;
	public String subject;
	public int pageNum;
	public int startPage;
	/** 0 pdz, 1 epub, 2 pdf, 3 pdg, 5 pdzx, -1 unknown */
	public int bookType;
	public String bookPath;
	/** 0 downloading, 1 done, 2 paused or failed */
	public int completed;
	public String classify;
	public int orderBy;
	public int newOrderBy;
	public String bookProtocol;
	public long insertTime;
	public long updateTime;
	/** download URL of the book file */
	public String pdzUrl;
	/** cover image URL */
	public String cover;
	public int fromType;

	public int getSsid() {
		return ssid;
	}

	public void setSsid(int ssid) {
		this.ssid = ssid;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getPublishdate() {
		return publishdate;
	}

	public int getPageNum() {
		return pageNum;
	}

	public String getBookProtocol() {
		return bookProtocol;
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}

	/**
	 * Maps a file extension with its dot, such as ".epub", to a book type; -1 when unknown.
	 */
	public static int getBookType(String ext) {
		if (ext == null) {
			return -1;
		}
		// The array index is the type number. A null fills slot 4, which keeps ".pdzx" at 5, and
		// equalsIgnoreCase never matches null, so 4 is never returned.
		String[] exts = { ".pdz", ".epub", ".pdf", ".pdg", null, ".pdzx" };
		for (int i = 0; i < exts.length; i++) {
			// Case is ignored: ".EPUB" returns 1, while ".txt" or an extension without its dot
			// falls through to -1.
			if (ext.equalsIgnoreCase(exts[i])) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Book && ((Book) o).ssid == ssid;
	}

	@Override
	public int hashCode() {
		return ssid;
	}
}
