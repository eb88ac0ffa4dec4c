/*
 * A mutable holder for one search answer, filled through setters. Every String field is null, and
 * pageNum is 0, until it is set.
 */
package com.gartetor.document;

/**
 * The answer of the book search for a scanned code.
 */
public class SearchResultInfo {
	private String author;
	private String title;
	private String cover;
	private String path;
	private String bookNum;
	/**
	 * pageNum is a primitive, so an answer that never sets it reads 0 rather than null.
	 */
	private int pageNum;
	private String errorMsg;

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getBookNum() {
		return bookNum;
	}

	public void setBookNum(String bookNum) {
		this.bookNum = bookNum;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
