/*
 * Turns a passphrase string into a 128-bit AES key and uses it to encrypt or decrypt byte arrays.
 * Both public methods derive the key again through deriveKey from the string's bytes and then pass
 * the raw key to the matching private cipher helper. No key or cipher state is kept between calls,
 * so each call stands alone.
 */
package com.dalsafen.utill;

import android.annotation.SuppressLint;
import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

	@SuppressLint("TrulyRandom") private byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException,
			NoSuchProviderException {
		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		SecureRandom sr;
		// Android 4.2 and newer ask for SHA1PRNG from the provider named "Crypto"; older releases
		// take whatever provider supplies SHA1PRNG by default.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		} else {
			sr = SecureRandom.getInstance("SHA1PRNG");
		}
		// The generator is seeded before its first use, so the key bytes come from the seed;
		// decryption only succeeds when the same seed yields the same key bytes as at encryption
		// time.
		sr.setSeed(seed);
		// 128 bits gives a 16-byte raw key.
		keyGen.init(128, sr);
		SecretKey key = keyGen.generateKey();
		return key.getEncoded();
	}

	/**
	 * Encrypt the given binary data given a string key
	 * 
	 * @param keyString
	 * @param clearText
	 * @return encrypted bytes
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public byte[] encrypt(String keyString, byte[] clearText)
			throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// getBytes uses the platform default charset, so the same string must encode to the same
		// bytes when decrypting.
		byte[] rawKey = deriveKey(keyString.getBytes());
		return encryptBytes(rawKey, clearText);
	}

	/**
	 * Decrypt the given binary data given a string key
	 * 
	 * @param keyString
	 * @param encrypted
	 * @return decrypted bytes
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public byte[] decrypt(String keyString, byte[] encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] rawKey = deriveKey(keyString.getBytes());
		return decryptBytes(rawKey, encrypted);
	}

	private byte[] encryptBytes(byte[] raw, byte[] clear) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// No mode or padding is named, so the provider's default AES transformation applies; the
		// decrypt side must resolve to the same one.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clear);
	}

	private byte[] decryptBytes(byte[] raw, byte[] encrypted) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		// A wrong key or altered data can surface here as BadPaddingException or
		// IllegalBlockSizeException.
		return cipher.doFinal(encrypted);
	}

}
