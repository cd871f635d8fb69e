// Stands in for AbstractSwipeableItemViewHolder of the advrecyclerview library (its 0.x API on android.support is
// not served by any registry): a row whose swipeable container slides sideways by a fraction of its width, kept
// between the max left (negative) and max right amounts.
package com.h6ah4i.android.widget.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractSwipeableItemViewHolder extends RecyclerView.ViewHolder {

    private float maxLeftSwipeAmount = -1f;
    private float maxRightSwipeAmount = 1f;
    private float slideAmount;

    public AbstractSwipeableItemViewHolder(View itemView) {
        super(itemView);
        // the slide is a fraction of the width, so it is applied again once the row is laid out
        itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                setSwipeItemHorizontalSlideAmount(slideAmount);
            }
        });
    }

    public abstract View getSwipeableContainerView();

    public void setMaxLeftSwipeAmount(float amount) {
        maxLeftSwipeAmount = amount;
    }

    public float getMaxLeftSwipeAmount() {
        return maxLeftSwipeAmount;
    }

    public void setMaxRightSwipeAmount(float amount) {
        maxRightSwipeAmount = amount;
    }

    public float getMaxRightSwipeAmount() {
        return maxRightSwipeAmount;
    }

    public void setSwipeItemHorizontalSlideAmount(float amount) {
        slideAmount = Math.max(maxLeftSwipeAmount, Math.min(maxRightSwipeAmount, amount));
        View container = getSwipeableContainerView();
        container.setTranslationX(slideAmount * container.getWidth());
    }

    public float getSwipeItemHorizontalSlideAmount() {
        return slideAmount;
    }
}
