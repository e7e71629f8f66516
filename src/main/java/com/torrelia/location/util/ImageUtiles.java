/*
 * Reads a whole file into memory in 4096-byte chunks and returns the raw bytes; no image decoding
 * takes place.
 */
package com.torrelia.location.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtiles {

	/**
	 * @return 图片文件的全部字节；读不到时为空数组
	 */
	public static byte[] decodeBitmap(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// reset discards partial data, so a read that fails midway returns an empty array
			// instead of a truncated one.
			out.reset();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return out.toByteArray();
	}
}
