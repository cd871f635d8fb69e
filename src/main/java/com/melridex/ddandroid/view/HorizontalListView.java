/*
 * Horizontal adapter-backed list that builds a view for every adapter item, measures each at its
 * own width and places them side by side, then scrolls the row through scrollX. setAdapter and the
 * data observer both call fillViews, which rebuilds all children and asks for a new layout.
 * onLayout records contentWidth, which maxScrollX uses to bound every scroll. Touch handling takes
 * a sideways drag from the children only once it passes the touch slop, moves the row while the
 * finger moves, and on release hands the measured velocity to the Scroller, whose fling
 * computeScroll plays out frame by frame.
 */
package com.melridex.ddandroid.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Lays out one view per adapter item from left to right and scrolls them sideways by drag and
 * fling. Every item view is created when the adapter is set or its data changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;

    /**
     * Drives the fling started on release; computeScroll reads it each frame.
     */
    private final Scroller scroller;

    private final int touchSlop;

    /**
     * Obtained on the first touch event and recycled on up or cancel, so each gesture gets a fresh
     * tracker.
     */
    private VelocityTracker velocityTracker;

    /**
     * X of the last handled event; each move scrolls by the difference from it.
     */
    private float lastX;

    /**
     * Set once a move passes the slop; returning it from onInterceptTouchEvent sends the rest of
     * the gesture to onTouchEvent.
     */
    private boolean dragging;

    /**
     * Right edge of the last item, padding included.
     */
    private int contentWidth;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter must stop notifying, or its changes would still rebuild this list.
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter always starts at the left edge.
        scrollTo(0, 0);
        fillViews();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Scrolls the item to the left edge, as far as the end allows.
        View child = getChildAt(position);
        // The child index equals the adapter position because fillViews adds one child per item,
        // in order.
        if (child != null) {
            scrollTo(Math.min(child.getLeft(), maxScrollX()), 0);
        }
    }

    private void fillViews() {
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // No convert view is passed, so each item view is created fresh.
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // Added without a layout request each time; a single requestLayout follows the loop.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Items take their own width; the list may be as wide as they all are.
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // resolveSize keeps the summed width within an AT_MOST or EXACTLY bound from the parent.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x + getPaddingRight();
        // Fewer items after a data change may leave the old scroll past the new end.
        if (getScrollX() > maxScrollX()) {
            scrollTo(maxScrollX(), 0);
        }
    }

    private int maxScrollX() {
        // Example: content 1000 px wide in a 400 px view allows scrolling to 600; content narrower
        // than the view gives 0.
        return Math.max(0, contentWidth - getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Clickable items keep taps; a sideways drag past the slop is taken for scrolling.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastX) > touchSlop) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the row is being dragged, parents may not take over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Example: lastX 100 and the finger now at 80 grows scrollX by 20; the result is
                // then clamped to 0..maxScrollX.
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, maxScrollX())), 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Velocity is in px per second and negated because scrollX grows as the finger
                // moves left; the fling stays within 0..maxScrollX.
                scroller.fling(getScrollX(), 0, (int) -velocityTracker.getXVelocity(), 0, 0, maxScrollX(), 0, 0);
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each step moves the row and asks for another frame until the Scroller is done.
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
