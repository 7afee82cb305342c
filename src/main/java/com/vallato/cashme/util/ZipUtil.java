/*
 * Compresses UTF-8 text with GZIP and returns the compressed bytes Base64-encoded.
 */
package com.vallato.cashme.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 文本压缩：GZIP 后 Base64，结果为 ASCII，可直接作 POST 正文
 */
public class ZipUtil {

	public static String zip(String str) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(str.getBytes("UTF-8"));
			// Closing writes the GZIP trailer before bos is read. If an IOException occurs,
			// whatever bytes were already written are still encoded.
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Base64.encode(bos.toByteArray());
	}
}
