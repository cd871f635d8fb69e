/*
 * ScrollView that changes where its touches go. When it is at its top and the finger has moved
 * down since the press, or at its bottom and the finger has moved up, it sends the touch straight
 * to its first child instead of scrolling. That lets a nested pull view handle the overscroll;
 * otherwise it dispatches normally.
 */
package com.melridex.ddandroid.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class RefreshableScrollView extends ScrollView{

    float downY = 0;
    float moveY = 0;

    public RefreshableScrollView(Context context) {
        super(context);
    }

    public RefreshableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Other actions such as UP and CANCEL leave downY and moveY unchanged, so a release is
        // routed the same way as the last move.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // A new gesture has not moved yet, so the last one's moveY must not steer it.
                moveY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = ev.getY();
                break;
        }

        Log.d("TAG", "getScrollY: " + this.getScrollY() +
                ", downY: " + downY + ", moveY: " + moveY);
        // Bottom means scrollY plus the visible height reaches the scroll range: with a range of
        // 1500 and a height of 800, that happens once scrollY reaches 700.
        if (this.getScrollY() == 0 && (moveY-downY) > 0f) {
            // Top
            return this.getChildAt(0).dispatchTouchEvent(ev);
        }
        else if (this.getScrollY()+this.getHeight() >= this.computeVerticalScrollRange() && (moveY-downY) < 0f) {
            // Bottom
            return this.getChildAt(0).dispatchTouchEvent(ev);
        }
        else {
            // Middle
            return super.dispatchTouchEvent(ev);
        }

    }
}
