/*
 * Hashing helpers: a 32-bit MurmurHash3-style hash that returns a non-negative int, and MD5
 * digests rendered as 32 lowercase hex characters.
 */
package app.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class HashUtils
{
	private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

	/**
	 * dataOffset acts as the number of bytes hashed, always starting at index 0. Bytes below limit
	 * go through the four-byte mixing loop, the last dataOffset & 3 bytes form the tail, and the
	 * final mask clears the sign bit. Example: dataOffset 6 gives limit 4, so one full block is
	 * mixed and then a two-byte tail from indexes 4 and 5.
	 */
	public static int murmur3Hash(byte[] data, int dataOffset, int seed)
	{
		int mult1 = 0xCC9E2D51, mult2 = 0x1B873593;
		int k, mask = ~3, limit = dataOffset & mask, h = seed, d = 0;

		// 32bits (4 bytes) chunks
		for (int i = 0; i < limit; i += 4)
		{
			k = (data[i] & 0xFF) | ((data[i + 1] & 0xFF) << 8)
					| ((data[i + 2] & 0xFF) << 16) | (data[i + 3] << 24);
			k *= mult1;
			k = (k << 15) | (k >>> 17);
			k *= mult2;
			h = (h ^ k);
			h = (h << 13) | (h >>> 19);
			h = (h * 5) - 430675100; // (h = (h << 2) + h + 0xe6546b64)
		}

		// tail
		int b = dataOffset & 3;

		if (b == 3)
		{
			d ^= ((data[limit + 2] & 0xFF) << 16);
		}
		if (b >= 2)
		{
			d ^= ((data[limit + 1] & 0xFF) << 8);
		}
		if (b >= 1)
		{
			d ^= ((data[limit] & 0xFF));
			d *= mult1;
			d = (d << 15) | (d >>> 17);
			d *= mult2;
			h ^= d;
		}

		// finalization
		h ^= dataOffset;
		h = (h ^ (h >>> 16)) * 0x85EBCA6B;
		h = (h ^ (h >>> 13)) * 0xC2B2AE35;

		return (h ^ (h >>> 16)) & 0x7FFFFFFF;
	}

	public static String md5(String s)
	{
		// A null string hashes like the empty string. getBytes uses the platform default charset.
		if (s == null) s = "";
		return md5Bytes(s.getBytes());
	}

	public static String md5Bytes(byte[] bytes)
	{
		String hex = "";
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(bytes);
			byte[] digest = messageDigest.digest();
			BigInteger number = new BigInteger(1, digest);
			// %032X left-pads with zeros, so a digest whose leading byte is 0 still yields 32
			// digits.
			hex = String.format("%1$032X", number);
		}
		catch (Exception ex)
		{
		}
		// If the digest fails, the exception is caught and the empty string is returned.
		return hex.toLowerCase();
	}
}
