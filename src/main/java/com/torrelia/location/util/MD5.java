/*
 * Single hashing helper; both checked exceptions are rethrown as IllegalStateException, because
 * every Java platform must provide MD5 and UTF-8.
 */
package com.torrelia.location.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * @return 字符串 UTF-8 字节的 MD5，32 位小写十六进制
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuffer buffer = new StringBuffer();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, so %02x always gives two
				// digits; for example, byte -1 becomes ff.
				buffer.append(String.format("%02x", b & 0xff));
			}
			return buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
