package com.melridex.ddandroid.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The pullable content of PullToRefreshLayout. A pull down is allowed only at the top and a pull
 * up only at the bottom; either can be switched off.
 */
public class CustomerNestedScrollView extends NestedScrollView {

    private boolean canRefresh = true;

    private boolean canLoadMore = true;

    public CustomerNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public boolean canPullDown() {
        return canRefresh && !canScrollVertically(-1);
    }

    public boolean canPullUp() {
        return canLoadMore && !canScrollVertically(1);
    }
}
