/*
 * Stand-in for the maker's native crypto library, which no registry serves. It does not decode
 * the real codes: its codec is plain Base64 (URL-safe alphabet, padding optional) of the UTF-8
 * text, and it ignores the key and the expiry. Binding and library info are the text their codes
 * hold in the same codec.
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

	/** The binding info ("uid=..&.." text) held in a registration code, "" without one. */
	public String BindingInfo(String regCode, int ac) {
		return regCode == null ? "" : Decode(regCode, null, ac);
	}

	/** The library info held in libInfo; the user and the address are not part of this codec. */
	public String UlibInfo(String libInfo, String userName, String url) {
		return Decode(libInfo, null, 0);
	}
}
