// Stands in for SimpleListDividerDecorator of the advrecyclerview library (its 0.x API on android.support is not
// served by any registry): draws the divider under each row but the last, over the row (overlap) or below it.
package com.h6ah4i.android.widget.advrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleListDividerDecorator extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean overlap;

    public SimpleListDividerDecorator(Drawable divider, boolean overlap) {
        this.divider = divider;
        this.overlap = overlap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, overlap ? 0 : Math.max(0, divider.getIntrinsicHeight()));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int height = Math.max(1, divider.getIntrinsicHeight());
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int bottom = (int) (child.getBottom() + child.getTranslationY()) + (overlap ? 0 : height);
            divider.setBounds(child.getLeft(), bottom - height, child.getRight(), bottom);
            divider.draw(c);
        }
    }
}
