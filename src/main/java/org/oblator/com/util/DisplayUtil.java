/*
 * Fills a new DisplayMetrics from the window service's default display on each call, so
 * widthPixels and heightPixels give its size in pixels.
 */
package org.oblator.com.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸
 */
public class DisplayUtil {

	/**
	 * 获取屏幕的宽高(像素)
	 */
	public static DisplayMetrics getAndroiodScreenProperty(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
