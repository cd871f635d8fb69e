/*
 * Reads whether the app is debuggable from the FLAG_DEBUGGABLE bit of its ApplicationInfo flags.
 */
package com.melridex.ddandroid.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ApkUtils {

    /**
     * 是否为debug版本
     */
    public static boolean isApkDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
