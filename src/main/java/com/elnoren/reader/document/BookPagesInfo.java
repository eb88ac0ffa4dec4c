/*
 * Holds a single record string, null until set.
 */
package com.elnoren.reader.document;

/**
 * A reading position of a reflowable book, as the record of its first word.
 */
public class BookPagesInfo {
	private String record;

	public void setRecord(String record) {
		this.record = record;
	}

	public String getRecord() {
		return record;
	}
}
