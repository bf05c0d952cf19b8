package com.gallania.wififinder.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a password piece for the sign-in servers. The 32-character key (see
 * wfcommon.getEncryptedPassword) is the AES-256 key, its first 16 characters the IV of
 * AES/CBC/PKCS5Padding, and the result is Base64 without line breaks.
 */
public class EncryptDecrypt {

	public static String encrypt(String key, String plainText) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
				new IvParameterSpec(keyBytes, 0, 16));
		byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
