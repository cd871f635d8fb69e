// Stands in for RecyclerViewAdapterUtils of the advrecyclerview library (its 0.x API on android.support is not
// served by any registry).
package com.h6ah4i.android.widget.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

public class RecyclerViewAdapterUtils {

    /** The row (a direct child of a RecyclerView) that holds the view, or null. */
    public static View getParentViewHolderItemView(View view) {
        ViewParent parent = view.getParent();
        while (parent instanceof View && !(parent instanceof RecyclerView)) {
            view = (View) parent;
            parent = view.getParent();
        }
        return parent instanceof RecyclerView ? view : null;
    }
}
