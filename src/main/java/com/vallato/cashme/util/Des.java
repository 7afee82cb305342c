/*
 * Encrypts and decrypts text with DES in ECB mode with PKCS5 padding, and carries the ciphertext
 * as lowercase hexadecimal. Both public methods build their Cipher through cipher. As a result,
 * equal plaintexts under one key string always give equal ciphertexts.
 */
package com.vallato.cashme.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（ECB，同样的明文和密钥总得到同样的密文，SignDao 按密文查询），密文为十六进制字符串
 */
public class Des {

	/** 推送问候请求（q.do）参数的密钥 */
	public static String pass_key = "CashMe01";

	public static String enCrypto(String data, String key) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < out.length; i++) {
			// The mask stops negative bytes from sign-extending, so each byte becomes exactly two
			// digits: for example, -1 gives "ff" and 10 gives "0a".
			sb.append(String.format("%02x", out[i] & 0xff));
		}
		return sb.toString();
	}

	public static String deCrypto(String data, String key) throws Exception {
		// Reads two hex digits per byte; with an odd length, integer division drops the last
		// digit.
		byte[] in = new byte[data.length() / 2];
		for (int i = 0; i < in.length; i++) {
			in[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), "UTF-8");
	}

	/** 密钥取 key 的前 8 个字节（UTF-8），不足补 0 */
	private static Cipher cipher(int mode, String key) throws Exception {
		// Only the first 8 bytes count, so two keys that share them give the same cipher.
		byte[] k = Arrays.copyOf(key.getBytes("UTF-8"), 8);
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)));
		return c;
	}
}
