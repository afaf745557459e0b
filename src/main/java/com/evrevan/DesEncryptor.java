package com.evrevan;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class DesEncryptor {
	/**
	 * DES-encrypts the string with the given key and returns the result as lowercase hex.
	 * 
	 * @throws NoSuchPaddingException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 */
	public static String encryptToHex(String s, String k)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// A new cipher is built on every call, so the key is derived from k each time.
		DesCipher desEncryptor = new DesCipher(k);
		byte[] b = desEncryptor.doCipher(s.getBytes());
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Java bytes are signed. Adding 256 maps -1 to 255 so it prints as "ff".
			int v = b[i];
			while (v < 0)
				v += 256;
			// Values below 16 get a leading zero, e.g. 10 becomes "0a", so every byte is exactly
			// two hex chars.
			if (v < 16)
				sb.append("0");
			sb.append(Integer.toString(v, 16));
		}
		return sb.toString();
	}

}
