/*
 * Encrypts and decrypts strings with Triple DES, storing ciphertext as Base64 text. create turns
 * the key string's bytes, in Global.ENCODE, into a key spec and prepares a key factory and a
 * cipher, which encrypt and decrypt share. Each call rebuilds the secret key and re-initialises
 * that one cipher in its own mode. getInstance builds a shared instance on first use from Global
 * application constants.
 */
package com.norbeno.applet.util;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import sun.misc.BASE64Decoder;

/*
 * Provides encryption services for the framework using the DESede scheme.
 * Results are Base64 encoded.
 */
public final class DESedeEncrypter implements java.io.Serializable {
	// DESede Scheme
	public static final String DESEDE_SCHEME = "DESede";

	private KeySpec keySpec;

	private SecretKeyFactory keyFactory;

	private javax.crypto.Cipher cipher;

	private static DESedeEncrypter encrypter = null;

	public DESedeEncrypter(String strKey) throws Exception {
		create(strKey);
	}

	public static DESedeEncrypter getInstance() throws Exception {
		if (encrypter == null)
			encrypter = new DESedeEncrypter(Global.APP_NAME
					+ Global.APP_VERSION + Global.APP_KEY);
		return encrypter;
	}

	/*
	 * Create cipher
	 * 
	 * @exception Exception
	 */
	public void create(String strKey) throws Exception {
		if (strKey == null)
			throw new IllegalArgumentException(
					"Encryption key can not be null");
		// Note: The trimmed encryption key should be at least 24
		// characters long.
		if (strKey.trim().length() < 24)
			throw new IllegalArgumentException(
					"Encryption key should more than than 24 characters");

		keySpec = new DESedeKeySpec(strKey.getBytes(Global.ENCODE));

		keyFactory = SecretKeyFactory.getInstance(DESEDE_SCHEME);

		// The transformation names only the algorithm, so mode and padding come from provider
		// defaults; encrypt and decrypt share this cipher and therefore these settings.
		cipher = Cipher.getInstance(DESEDE_SCHEME);
	}

	/*
	 * Method To Encrypt The String
	 */
	public String encrypt(String str) throws Exception {
		// Whitespace-only input such as "  " is rejected as well.
		if (str == null || str.trim().length() == 0)
			throw new IllegalArgumentException(
					"Unencrypted string was null or empty");

		SecretKey key = keyFactory.generateSecret(keySpec);

		cipher.init(Cipher.ENCRYPT_MODE, key);

		byte[] cleartext = str.getBytes(Global.ENCODE);
		byte[] ciphertext = cipher.doFinal(cleartext);

		sun.misc.BASE64Encoder base64encoder = new sun.misc.BASE64Encoder();

		return base64encoder.encode(ciphertext);
	}

	/*
	 * Method To Decrypt An Ecrypted String
	 */
	public String decrypt(String str) throws Exception {
		if (str == null || str.trim().length() <= 0)
			throw new IllegalArgumentException(
					"Encrypted string was null or empty");

		SecretKey key = keyFactory.generateSecret(keySpec);

		cipher.init(Cipher.DECRYPT_MODE, key);

		sun.misc.BASE64Decoder base64decoder = new BASE64Decoder();
		byte[] cleartext = base64decoder.decodeBuffer(str);
		// The Base64-decoded bytes are the ciphertext; doFinal returns plaintext bytes, which are
		// rebuilt into a string with the same charset encrypt used.
		byte[] ciphertext = cipher.doFinal(cleartext);

		return new String(ciphertext, Global.ENCODE);
	}
}
