/*
 * Converts attribute text to a float or an int. Null or empty input gives 0, and other unparsable
 * text throws NumberFormatException.
 */
package com.elnoren.reader.annotation;

public class AttributeParser {
	public static float toFloat(String str) {
		float result = 0F;

		if (str == null || str.equals("")) {
			return result;
		} else {
			result = Float.parseFloat(str);
		}

		return result;
	}

	public static int toInt(String str) {
		int result = 0;

		if (str == null || str.equals("")) {
			return result;
		} else {
			result = Integer.parseInt(str);
		}

		return result;
	}
}
