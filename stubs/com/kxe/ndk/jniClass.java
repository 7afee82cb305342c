// Stand-in for the native request encoder (com.kxe.ndk.jniClass, a JNI library): builds the
// request body as every value URL-encoded (UTF-8) and joined with "&"; a null value gives "".
package com.kxe.ndk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class jniClass {

	/**
	 * @param cmd    the command (also params[0])
	 * @param params the command, the common HTTP_Parameters, then the command's own values
	 */
	public static byte[] JohnDoe(String cmd, String[] params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < params.length; i++) {
				if (i > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(params[i] == null ? "" : params[i], "UTF-8"));
			}
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
