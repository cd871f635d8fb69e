// Stands in for SwipeResultAction of the advrecyclerview library (its 0.x API on android.support is not served by
// any registry): what a finished swipe does. The swipe manager calls performAction, slideAnimationEnd and cleanUp
// in that order.
package com.h6ah4i.android.widget.advrecyclerview.swipeable.action;

public abstract class SwipeResultAction {

    public final void performAction() {
        onPerformAction();
    }

    public final void slideAnimationEnd() {
        onSlideAnimationEnd();
    }

    public final void cleanUp() {
        onCleanUp();
    }

    protected void onPerformAction() {
    }

    protected void onSlideAnimationEnd() {
    }

    protected void onCleanUp() {
    }
}
