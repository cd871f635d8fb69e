package com.melridex.ddandroid.pullRefresh.RecycleView;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * DividerItemDecoration drawn with the given drawable. Here orientation names the line, not the
 * list: 0 (horizontal lines) separates the rows of a vertical list.
 */
public class DividerItemDecoration2 extends DividerItemDecoration {

    public DividerItemDecoration2(Context context, int orientation, int drawableId) {
        super(context, orientation == HORIZONTAL ? VERTICAL : HORIZONTAL);
        divider = ContextCompat.getDrawable(context, drawableId);
    }
}
