package com.melridex.ddandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Two pages stacked vertically: the first XML child fills the view and the second sits below it.
 * setState picks the direction and the timer then slides the pages a step per tick until the
 * other page fills the view.
 */
public class ScrollViewContainer extends RelativeLayout {

    /**
     * Slide up, to the second page.
     */
    public static final int AUTO_UP = 0;

    /**
     * Slide down, back to the first page.
     */
    public static final int AUTO_DOWN = 1;

    public static final int DONE = 2;

    private int state = DONE;

    /**
     * How far the pages are shifted up: 0 shows the first page, the first page's height the second.
     */
    private int moveLen;

    private final int step;

    private final MyTimer mTimer = new MyTimer();

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        step = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setState(int state) {
        this.state = state;
    }

    public MyTimer getmTimer() {
        return mTimer;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View topView = getChildAt(0);
        View bottomView = getChildAt(1);
        topView.layout(0, -moveLen, r - l, topView.getMeasuredHeight() - moveLen);
        bottomView.layout(0, topView.getBottom(), r - l, topView.getBottom() + bottomView.getMeasuredHeight());
    }

    /**
     * Moves one step in the current direction. Returns false once a page is reached.
     */
    private boolean moveStep() {
        int pageHeight = getChildAt(0).getMeasuredHeight();
        if (state == AUTO_UP) {
            moveLen = Math.min(moveLen + step, pageHeight);
            if (moveLen == pageHeight) {
                state = DONE;
            }
        } else if (state == AUTO_DOWN) {
            moveLen = Math.max(moveLen - step, 0);
            if (moveLen == 0) {
                state = DONE;
            }
        }
        requestLayout();
        return state != DONE;
    }

    /**
     * Ticks on the UI thread every period ms while the pages are moving.
     */
    public class MyTimer implements Runnable {

        private long period;

        public void schedule(long period) {
            this.period = period;
            removeCallbacks(this);
            post(this);
        }

        @Override
        public void run() {
            if (moveStep()) {
                postDelayed(this, period);
            }
        }
    }
}
