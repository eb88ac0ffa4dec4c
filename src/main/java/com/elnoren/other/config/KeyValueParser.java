/*
 * Walks the query from one '&' to the next, splits each piece on '=', and appends the value to
 * that key's array. Values are kept as written, with no URL decoding.
 */
package com.elnoren.other.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits a query on '&' and '=' into a map from each key to all of its values, in order of
 * appearance. For example, "a=1&a=2&b" gives a: ["1","2"] and b: [""].
 */
public class KeyValueParser {
	/** parameters key-value map */
	private Map<String, String[]> params;

	/**
	 * Parse url query to key-value data structure.
	 * 
	 * <p>
	 * <b>e.g.</b>. i=1&&cid[]=1&cid[]=2
	 * 
	 * @param query
	 *            query string. e.g. function=getCrcList&clientType=0&clientVer=1.0.0.0
	 * @return success code, 0, has error if the return code less than 0.
	 */
	public int parse(String query) {
		// Null or empty input returns -1 and leaves params from any earlier parse unchanged.
		if (query == null || query.length() == 0)
			return -1;

		// parse query
		int sepIndex = 0;
		// p is one past the index of the next '&', or 0 when none is left, which ends the loop.
		int p;
		// A fresh map each time, so a successful parse drops every result of the previous one.
		this.params = new HashMap<String, String[]>();
		do {
			// find p separator
			p = query.indexOf('&', sepIndex) + 1;
			String kv = null;
			int length;
			if (p > 0) {
				// For "a=1&b=2": the first '&' is at 3, so p is 4, kv is "a=1" and the next search
				// starts at 4. There indexOf returns -1, so p is 0, kv is the rest "b=2" and the
				// loop stops.
				kv = query.substring(sepIndex, p - 1);
				sepIndex = p;
			} else
				kv = query.substring(sepIndex);

			// resolve key value
			String[] pair = kv.split("=");
			// Empty pieces still count. A trailing '&' or "&&" yields key "" with value "", and
			// "=5" yields key "" with value "5".
			String key = pair[0];
			// A pair with no '=' gets an empty value. "k=v=w" keeps only "v".
			String value = (pair.length == 1) ? "" : pair[1];

			// if this query string exist
			String[] vs = null;
			String[] tmp = null;
			// A repeated key grows its array by one copy, keeping earlier values first.
			if (this.params.containsKey(key)) {
				tmp = this.params.get(key);
				length = tmp.length;
				vs = new String[length + 1];
				System.arraycopy(tmp, 0, vs, 0, length);
				vs[length] = value;
			} else
				vs = new String[] { value };

			this.params.put(key, vs);
		}
		// continue while another '&' was found
		while (p > 0);

		return 0;
	}

	/**
	 * Get parameter value with param key.
	 * 
	 * @param key
	 *            param key
	 * @return param value
	 */
	public String getValue(String key) {
		String[] vs = this.params.get(key);
		// Returns only the first value. parse must have run before this, otherwise params is null
		// and this throws.
		return (vs != null && vs.length > 0) ? vs[0] : null;
	}
}
