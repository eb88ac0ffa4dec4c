/*
 * Keeps a process-wide registry of encoders keyed by upper-cased name, with MD5 and COVER
 * registered as the class loads. encodeText converts a string to GBK bytes, runs them through the
 * subclass's encode, and builds the result string with the platform default charset.
 */
package com.elnoren.core.codec;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class Codec
{
	private static Map<String, Codec> codecs = new HashMap<String, Codec>();
	static
	{
		register("MD5", new Md5Encoder());
		register("COVER", new CoverEncoder());
	}

	/**
	 * Returns null for null input, and also when GBK is unavailable, after printing the stack
	 * trace.
	 */
	public String encodeText(String value)
	{
		String ret = null;
		if (value != null)
		{
			byte[] bvalue;
			try
			{
				bvalue = encode(value.getBytes("GBK"));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				bvalue = null;
			}
			if (bvalue != null)
			{
				ret = new String(bvalue);
			}
		}
		return ret;
	}

	public abstract byte[] encode(byte[] value);

	public static void register(String name, Codec encoder)
	{
		// Keys are upper-cased here and in getCodec, so "md5" finds the MD5 encoder; registering a
		// name again replaces the earlier encoder.
		codecs.put(name.toUpperCase(), encoder);
	}

	public static Codec getCodec(String name)
	{
		return codecs.get(name.toUpperCase());
	}
}
