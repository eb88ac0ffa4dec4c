/*
 * Static helpers for emptiness checks, UTF-8 URL encoding, formatting, joining, literal splitting
 * and hex output.
 */
package com.elnoren.core.support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class StringUtils {

	private StringUtils() {
	}

	/** True for null and "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** URL-encodes as UTF-8. */
	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is rethrown unchecked and callers need
			// no catch.
			throw new IllegalStateException(e);
		}
	}

	/** String.format with the arguments as an array. */
	public static String format(String pattern, Object[] args) {
		return String.format(pattern, args);
	}

	public static String join(String[] parts, String separator) {
		StringBuilder sb = new StringBuilder();
		// An empty array gives "". The separator goes only between parts, so {"a","b"} with ","
		// gives "a,b".
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}

	/** Splits on the separator taken literally, not as a pattern. */
	public static String[] split(String s, String separator) {
		// As with String.split, trailing empty pieces are dropped: "a,,b," split on "," gives
		// ["a","","b"].
		return s.split(java.util.regex.Pattern.quote(separator));
	}

	/** Lower-case hex digits, two for each byte. */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask after the shift removes the sign extension of negative bytes, so (byte)
			// 0xAB gives "ab".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
