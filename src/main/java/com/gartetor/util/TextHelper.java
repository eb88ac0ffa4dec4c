/*
 * Small string helpers: a list of lowercase hexadecimal digit characters filled once at class
 * load, and a blank check.
 */
package com.gartetor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TextHelper 
{
	private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\{([^\\s]+?)\\}");
	
	/**
	 * Characters are added in digit order, so each character's index equals its hex value, e.g.
	 * 'a' sits at index 10 and 'f' at 15.
	 */
	public static final List<Character> HEX_CHARS = new ArrayList<Character>();
	static 
	{
		HEX_CHARS.add(new Character('0'));
		HEX_CHARS.add(new Character('1'));
		HEX_CHARS.add(new Character('2'));
		HEX_CHARS.add(new Character('3'));
		HEX_CHARS.add(new Character('4'));
		HEX_CHARS.add(new Character('5'));
		HEX_CHARS.add(new Character('6'));
		HEX_CHARS.add(new Character('7'));
		HEX_CHARS.add(new Character('8'));
		HEX_CHARS.add(new Character('9'));
		HEX_CHARS.add(new Character('a'));
		HEX_CHARS.add(new Character('b'));
		HEX_CHARS.add(new Character('c'));
		HEX_CHARS.add(new Character('d'));
		HEX_CHARS.add(new Character('e'));
		HEX_CHARS.add(new Character('f'));
	}
	
	public static boolean isBlank(String s)
	{
		// Trimming makes whitespace-only input such as "   " count as blank, the same as null.
		return s == null || s.trim().equals("");
	}
}
