// Stands in for RecyclerViewTouchActionGuardManager of the advrecyclerview library (its 0.x API on
// android.support is not served by any registry): while item animations run, it takes the scroll gesture so
// the list does not move under them.
package com.h6ah4i.android.widget.advrecyclerview.touchguard;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

public class RecyclerViewTouchActionGuardManager {

    private boolean interceptScrollingWhileAnimationRunning;
    private boolean enabled;

    public void setInterceptVerticalScrollingWhileAnimationRunning(boolean intercept) {
        interceptScrollingWhileAnimationRunning = intercept;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return enabled && interceptScrollingWhileAnimationRunning
                        && e.getActionMasked() == MotionEvent.ACTION_MOVE && rv.isAnimating();
            }
        });
    }
}
