/*
 * Builds a one-line memory summary from ActivityManager.MemoryInfo, with sizes made readable by
 * Formatter.
 */
package org.oblator.com.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

public class Memory {

    public static String displayBriefMemory(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // Total and available memory are joined by a colon, then the lowMemory boolean and the
        // threshold after "min" follow with no separator between them.
        return "系统总内存:"+Formatter.formatFileSize(context, info.totalMem)+":"+
                Formatter.formatFileSize(context, info.availMem)+
                        info.lowMemory+"min"+Formatter.formatFileSize(context, info.threshold);
    }
}
