// Stands in for SwipeableItemAdapter of the advrecyclerview library (its 0.x API on android.support is not served
// by any registry); the constants are in RecyclerViewSwipeManager.
package com.h6ah4i.android.widget.advrecyclerview.swipeable;

import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;

public interface SwipeableItemAdapter<T extends RecyclerView.ViewHolder> {

    /** x and y are relative to the row; returns the REACTION_* flags (0: the row does not swipe). */
    int onGetSwipeReactionType(T holder, int position, int x, int y);

    void onSetSwipeBackground(T holder, int position, int type);

    /** result is one of the RESULT_* values; the returned action (may be null) is then performed. */
    SwipeResultAction onSwipeItem(T holder, int position, int result);
}
