package com.melridex.ddandroid.utils;

import android.view.View;

public class ViewUtils {

    /**
     * True when the point (x, y), in the coordinates of the view's parent, falls on the view as
     * currently drawn, translation included.
     */
    public static boolean hitTest(View v, int x, int y) {
        int tx = (int) (v.getTranslationX() + 0.5f);
        int ty = (int) (v.getTranslationY() + 0.5f);
        return x >= v.getLeft() + tx && x <= v.getRight() + tx
                && y >= v.getTop() + ty && y <= v.getBottom() + ty;
    }
}
