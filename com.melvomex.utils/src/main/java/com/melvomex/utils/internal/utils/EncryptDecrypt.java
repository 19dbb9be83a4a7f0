package com.melvomex.utils.internal.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import com.melvomex.utils.internal.trace.GssTrace;

/**
 * Password encryption: a one-way SHA-256 digest in Base64, so the same password always gives the
 * same printable text and a password is checked by encrypting it again
 */
public class EncryptDecrypt
{
	/**
	 * Encrypt a password
	 * 
	 * @param t - the trace
	 * @param plain - the password, may be null
	 * @return the encrypted password, null if plain is null
	 */
	public static String encrypt(GssTrace t, String plain)
	{
		t.in(1, "EncryptDecrypt.encrypt"); //$NON-NLS-1$
		String result = null;
		if (plain != null)
		{
			try
			{
				byte[] digest = MessageDigest.getInstance("SHA-256").digest(plain.getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
				result = Base64.getEncoder().encodeToString(digest);
			}
			catch (NoSuchAlgorithmException e)
			{
				// Every Java platform provides SHA-256
				throw new IllegalStateException(e);
			}
		}
		t.out(1, "EncryptDecrypt.encrypt"); //$NON-NLS-1$
		return result;
	}
}
