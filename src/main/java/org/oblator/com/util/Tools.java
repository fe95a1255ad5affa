/*
 * Debounces clicks: isFastDoubleClick returns true for any call within 1000 ms of the last
 * accepted call, and a rejected call does not restart that window.
 */
package org.oblator.com.util;

public class Tools {

	public static final String KEY_CITY = "CITY";
	public static final String KEY_PROVINCE = "PROVINCE";
	public static long lastClickTime;

	public synchronized static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if ((time - lastClickTime) < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
