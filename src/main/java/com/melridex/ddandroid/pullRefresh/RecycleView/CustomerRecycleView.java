package com.melridex.ddandroid.pullRefresh.RecycleView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class CustomerRecycleView extends PullToRefreshBase<RecyclerView>{

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return createRecyclerView(context,attrs);
    }

    public CustomerRecycleView(Context context) {
        super(context);
    }

    public CustomerRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerRecycleView(Context context, Mode mode) {
        super(context, mode);
    }

    public CustomerRecycleView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }


    @Override
    public Orientation getPullToRefreshScrollDirection() {
        // Pull gestures are tracked on the vertical axis only.
        return Orientation.VERTICAL;
    }
    /**
     * Passing attrs lets XML attributes on this widget reach the inner RecyclerView. Subclasses
     * may override this to supply their own list.
     */
    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        return new RecyclerView(context, attrs);
    }
    // Ready to pull from the end once the last item's bottom is within the view
    @Override
    protected boolean isReadyForPullEnd() {

        // With no children the index is -1 and getChildAt returns null, so an empty list never
        // starts a pull from the end.
        View lastChild = getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1);
        if (lastChild != null) {
            return getRefreshableView().getChildAdapterPosition(lastChild) == getRefreshableView().getAdapter().getItemCount() - 1
                    && getRefreshableView().getBottom() >= lastChild.getBottom();
        }
        return false;
    }
    // Ready to pull from the start once the first item's top is within the view
    @Override
    protected boolean isReadyForPullStart() {
        // Index 0 is the first attached child, which is not necessarily adapter position 0, so its
        // position is checked too. It is null when the list is empty, which blocks the pull.
        View firstVisibleChild = getRefreshableView().getChildAt(0);
        if (firstVisibleChild != null) {
            return getRefreshableView().getChildAdapterPosition(firstVisibleChild) == 0
                    && firstVisibleChild.getTop() >= getRefreshableView().getTop();
        }
        return false;
    }
}
