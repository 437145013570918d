package com.Dalrarel.VATFunctions.functions;

import java.util.Base64;

/**
 * Turns the cached machine credentials to and from the text kept in the cache file. Only the
 * Base64 form is rebuilt here; the bytes themselves are stored as given.
 */
public class MotherboardSerialNumberFunction
{
	public static String encryptToBase64(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decryptFromBase64(String text)
	{
		// Expects the standard Base64 alphabet. Text that is not valid Base64 throws
		// IllegalArgumentException.
		return Base64.getDecoder().decode(text);
	}
}
