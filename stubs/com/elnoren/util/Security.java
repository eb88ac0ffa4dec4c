/*
 * Stand-in for the maker's native crypto library, which no registry serves. It does not decode
 * the real codes: its codec is plain Base64 (URL-safe alphabet, padding optional) of the UTF-8
 * text, and it ignores the key and the expiry.
 */
package com.elnoren.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Security {

	/** The text in data, or "" when data is not in this codec. */
	public String Decode(String data, String key, int expiry) {
		try {
			return new String(Base64.getUrlDecoder().decode(data.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
