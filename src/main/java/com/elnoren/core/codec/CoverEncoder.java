/*
 * Encodes bytes by shifting each one by a random digit, appending an eight-byte decimal suffix
 * that carries that digit, and returning the whole array as hex text bytes, so output differs
 * between calls for the same input.
 */
package com.elnoren.core.codec;

import com.elnoren.core.support.StringUtils;

import java.util.Random;

public class CoverEncoder extends Codec
{
	@Override
	public byte[] encode(byte[] value)
	{
		return StringUtils.toHexString(appendSuffix(value)).getBytes();
	}

	private byte[] randomSuffix()
	{
		Random r = new Random();
		byte suffix[] = new byte[8];
		int ran = 0;
		// Redraws until the number is not a multiple of ten, so its last decimal digit, and with
		// it the suffix's last byte, is never '0'; the starting value 0 forces at least one draw.
		while (ran % 10 == 0)
			ran = r.nextInt();

		ran = (ran > 0) ? ran : -ran;
		byte inbytes[] = String.valueOf(ran).getBytes();
		int ilen = inbytes.length - 1;
		// Copies digits right-aligned: 123 yields five zero bytes then '1','2','3', while a
		// ten-digit number keeps only its last eight digits.
		for (int i = suffix.length - 1; i >= 0 && ilen >= 0; i--, ilen--)
		{
			suffix[i] = inbytes[ilen];
		}

		return suffix;
	}

	private byte[] appendSuffix(byte[] inbytes)
	{
		final byte[] suffix = randomSuffix();
		byte[] retVal = new byte[inbytes.length + suffix.length];

		System.arraycopy(inbytes, 0, retVal, 0, inbytes.length);
		System.arraycopy(suffix, 0, retVal, inbytes.length, suffix.length);

		// b is the character code of a digit from '1' to '9', so each input byte rises by 49 to
		// 57, wrapping within byte range; the suffix itself is not shifted.
		final byte b = suffix[suffix.length - 1];
		for (int i = 0; i < inbytes.length; i++)
		{
			retVal[i] += b;
		}
		return retVal;
	}
}
