/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * Reversible encryption of stored passwords: AES with a fixed key of this stand-in, as Base64 text.
 * A null password stays null.
 */
package obvatia.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ABSCripto
{
	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

	private static final SecretKeySpec KEY = new SecretKeySpec("StandInPwdKey-16".getBytes(StandardCharsets.UTF_8), "AES");

	private ABSCripto()
	{
	}

	public static String encryptPassword(String password)
	{
		if (password == null)
		{
			return null;
		}
		try
		{
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, KEY);
			return Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot encrypt the password", e);
		}
	}

	public static String decryptPassword(String encrypted)
	{
		if (encrypted == null)
		{
			return null;
		}
		try
		{
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, KEY);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot decrypt the password", e);
		}
	}
}
