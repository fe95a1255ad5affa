/*
 * Wraps the platform Base64 with the DEFAULT flag both ways, which breaks encoded output into
 * lines and lets decoding accept them.
 */
package org.oblator.com.util;

import android.util.Base64;

/**
 * Base64 编码(上传图片用)
 */
public class Base64Coder {

	/**
	 * 编码，每 76 个字符换行
	 */
	public static String encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT);
	}

	/**
	 * 解码，忽略换行
	 */
	public static byte[] decodeLines(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
