/*
 * Hashes the input with MD5 and returns the 16-byte digest as hex text bytes; any exception from
 * the digest lookup or hashing is rethrown as IllegalArgumentException.
 */
package com.elnoren.core.codec;

import com.elnoren.core.support.StringUtils;

import java.security.MessageDigest;

public class Md5Encoder extends Codec
{
	@Override
	public byte[] encode(byte[] value)
	{
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(value);
			return StringUtils.toHexString(md5.digest()).getBytes();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(e);
		}
	}
}
