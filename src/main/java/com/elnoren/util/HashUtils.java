/*
 * Hashes text into an MD5 string through Codec and derives a positive integer book id from a cover
 * and a path.
 */
package com.elnoren.util;

import com.elnoren.core.codec.Codec;

public final class HashUtils {
	/** The shelf's placeholder book */
	private static final int ADD_BOOK_ID = 1111;

	private HashUtils() {
	}

	/** The MD5 of the text, in hex. */
	public static String digest(String text) {
		return Codec.getCodec("MD5").encodeText(text);
	}

	/** A stable positive book id for a cover and file URL; never the placeholder's id. */
	public static int generateId(String cover, String path) {
		// The newline keeps the two parts apart, so ("ab","c") and ("a","bc") hash differently.
		// The mask clears the sign bit, and the next line moves 0 and 1111 up by one, to 1 and
		// 1112.
		int id = (cover + "\n" + path).hashCode() & Integer.MAX_VALUE;
		return id == 0 || id == ADD_BOOK_ID ? id + 1 : id;
	}
}
