/*
 * Builds a DES key from the password's bytes and holds two Cipher objects initialised with it in
 * the constructor, one for encryption and one for decryption. doCipher runs a whole byte array
 * through the encrypting cipher in one call.
 */
package com.evrevan;

import com.sun.crypto.provider.SunJCE;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

final class DesCipher {
	private final String secret = "speed";

	private Cipher encryptCipher = null;

	private Cipher decryptCipher = null;

	public DesCipher(String encryptPassword) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException {
		Security.addProvider(new SunJCE());
		// getBytes uses the platform default charset, so the same password can yield different key
		// bytes on differently configured devices.
		Key key = toDesKey(encryptPassword.getBytes());
		encryptCipher = Cipher.getInstance("DES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);
		decryptCipher = Cipher.getInstance("DES");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	private static Key toDesKey(byte[] keys) {
		byte[] bs = new byte[8];
		// Copies at most eight bytes, e.g. a 10-byte password uses only its first 8, while a
		// 5-byte one leaves the last 3 key bytes zero.
		for (int i = 0; i < keys.length && i < bs.length; i++) {
			bs[i] = keys[i];
		}
		return new SecretKeySpec(bs, "DES");// keys作为密钥
	}

	public final byte[] doCipher(byte[] src) throws BadPaddingException,
			IllegalBlockSizeException {
		return encryptCipher.doFinal(src);
	}
}
