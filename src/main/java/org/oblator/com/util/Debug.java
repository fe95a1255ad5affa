/*
 * Logs at info level under a shared tag or a given one, only while Constant.DEBUG is true. A null
 * message prints as null.
 */
package org.oblator.com.util;

import android.util.Log;

/**
 * 调试日志，只在 Constant.DEBUG 为 true 时输出
 */
public class Debug {

	private static final String TAG = "oblator";

	public static void info(String msg) {
		info(TAG, msg);
	}

	public static void info(String tag, String msg) {
		if (Constant.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
