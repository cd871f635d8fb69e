/*
 * Reserves room after each list item and paints a divider drawable into that room. getItemOffsets
 * adds the drawable's intrinsic height below each item, or its intrinsic width to the right of it,
 * and onDraw later paints the drawable across that same gap for each attached child. Both methods
 * read the same orientation and drawable, so replacing divider changes both the gap and the line.
 */
package com.melridex.ddandroid.pullRefresh.RecycleView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider after each item of a LinearLayoutManager list, drawn with the theme's listDivider.
 * orientation is the list's: VERTICAL puts a line under each item, HORIZONTAL one right of it.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    /**
     * Protected so a subclass can swap the themed drawable after construction; it is dereferenced
     * without a null check.
     */
    protected Drawable divider;

    private final int orientation;

    private final float density;

    private int marginLeft;

    public DividerItemDecoration(Context context, int orientation) {
        // The array holds one attribute, so index 0 in the next line reads listDivider.
        TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        this.orientation = orientation;
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Starts the lines of a vertical list this many dp in from the left.
     */
    public void setMarginLeftDP(int marginLeftDP) {
        // Adding 0.5 before truncation rounds: 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px. Only
        // the vertical branch of onDraw uses it.
        marginLeft = (int) (marginLeftDP * density + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only children currently attached to the RecyclerView get a line.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                // Starts just past the child's bottom margin, inside the room getItemOffsets
                // reserved.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft() + marginLeft, top,
                        parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                // Starts just past the child's right margin, inside the reserved room.
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(),
                        left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            // Every item, the last one included, gets this gap.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
