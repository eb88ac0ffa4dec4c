/*
 * Finds a book's folder from its ssid under the account's book directory; BookFiles decides the
 * layout.
 */
package com.elnoren.util;

import com.elnoren.bookshelf.storage.BookFiles;
import com.elnoren.other.config.AccountConfig;

import java.io.File;

public final class BookPathUtil {
	private BookPathUtil() {
	}

	/** The folder of a book's file and cover. */
	public static File getBookDir(int ssid) {
		return BookFiles.getBookDir(AccountConfig.bookDir, ssid);
	}
}
