/*
 * Reports a double click when a call comes within 500 ms of the previous one, tracked by a single
 * static timestamp that every call updates.
 */
package com.melridex.ddandroid.utils;

public class DoubleClickUtils {
    private static long lastClickTime;
    public static void initLastClickTime(){
        lastClickTime=0;
    }
    public synchronized static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        boolean isClick;
        if (time - lastClickTime > 500L) {
            isClick = false;
        } else {
            isClick = true;
        }
        lastClickTime = time;
        return isClick;
    }
}
