/*
 * Answers device questions through static methods: API level thresholds, whether external storage
 * is mounted, and whether an active network is available. A failed network check also shows a
 * toast that asks the user to check the network.
 */
package com.melridex.ddandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.melridex.ddandroid.app.DDApplication;

/**
 * @Description: SDK版本/SDCARD是否存在
 */
public class SystemUtils {

    /**
     * 版本号大于10
     */
    public static boolean versionGreaterThan10() {
        // SDK_INT above 10 means API level 11 or later.
        return Build.VERSION.SDK_INT > 10;
    }

    /**
     * 版本号大于8
     */
    public static boolean versionGreaterThan8() {
        // True from API level 9 onward.
        return Build.VERSION.SDK_INT > 8;
    }

    /**
     * sd卡是否已挂载
     */
    public static boolean isExitsSdcard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only (MEDIA_MOUNTED_READ_ONLY)
        // returns false.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查网络
     */
    public static boolean isNetworkOK() {
        // Uses the application context, so callers need no context of their own. The failure toast
        // goes through that same context.
        ConnectivityManager cManager = (ConnectivityManager) DDApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();// 获取当前可操作网络
        // getActiveNetworkInfo returns null when there is no default network, and this check turns
        // that into false plus a toast.
        if (info != null && info.isAvailable()) {
            return true;
        } else {
            ToastUtils.showToast(DDApplication.getInstance().getApplicationContext(),"请检查网络");
            return false;
        }
    }

    /**
     * 检查网络
     */
    public static boolean isNetworkOK(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();// 获取当前可操作网络
        if (info != null && info.isAvailable()) {
            return true;
        } else {
            // An Activity shares the one toast; any other context gets a toast of its own.
            if (context instanceof Activity) {
                ToastUtils.showToast((Activity) context,"请检查网络");
            } else {
                ToastUtils.showToast(context,"请检查网络");
            }
            return false;
        }
    }
}
