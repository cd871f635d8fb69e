package com.melridex.ddandroid.view.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker. The items are drawn in a column with the selected one centred between two lines,
 * and the wheel wraps around past either end. A drag or fling turns it; once it settles on an item
 * the listener gets that item's index.
 */
public class LoopView extends View {

    private static final int VISIBLE_COUNT = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint linePaint = new Paint();

    private final Scroller scroller;

    private final GestureDetector gestureDetector;

    private List<String> items = new ArrayList<>();

    private OnItemSelectedListener listener;

    private int itemHeight;

    /**
     * Scroll position in px. Item i is centred at offsetY == i * itemHeight; it grows past the ends
     * while the wheel wraps.
     */
    private int offsetY;

    private int selectedItem;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                offsetY += (int) distanceY;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(0, offsetY, 0, (int) -velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                // The fling ends exactly on an item.
                scroller.setFinalY(nearestItemOffset(scroller.getFinalY()));
                invalidate();
                return true;
            }
        });
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffd5d5d5);
        setTextSize(16);
    }

    /**
     * @param size text size in sp
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        itemHeight = (int) (textPaint.getTextSize() * 2);
        offsetY = selectedItem * itemHeight;
        requestLayout();
        invalidate();
    }

    /**
     * Keeps the current position, moved to the last item if the new list is shorter; the listener
     * is told of that move.
     */
    public void setItems(List<String> items) {
        this.items = items;
        if (selectedItem >= items.size()) {
            setInitPosition(Math.max(0, items.size() - 1));
            if (listener != null) {
                listener.onItemSelected(selectedItem);
            }
        }
        invalidate();
    }

    /**
     * Centres the item at position without notifying the listener.
     */
    public void setInitPosition(int position) {
        scroller.forceFinished(true);
        selectedItem = position;
        offsetY = position * itemHeight;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int nearestItemOffset(int y) {
        return Math.round((float) y / itemHeight) * itemHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Without a fling the wheel eases to the nearest item.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            scroller.startScroll(0, offsetY, 0, nearestItemOffset(offsetY) - offsetY, 200);
            invalidate();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offsetY = scroller.getCurrY();
            if (scroller.isFinished()) {
                onSettled();
            }
            invalidate();
        }
    }

    private void onSettled() {
        int count = items.size();
        if (count == 0) {
            return;
        }
        selectedItem = ((offsetY / itemHeight) % count + count) % count;
        offsetY = selectedItem * itemHeight;
        if (listener != null) {
            listener.onItemSelected(selectedItem);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_COUNT, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        int count = items.size();
        if (count > 0) {
            int centreIndex = Math.round((float) offsetY / itemHeight);
            int shift = offsetY - centreIndex * itemHeight;
            // Text baseline that centres a line on a given y.
            float baseline = -(textPaint.descent() + textPaint.ascent()) / 2;
            for (int i = -VISIBLE_COUNT / 2 - 1; i <= VISIBLE_COUNT / 2 + 1; i++) {
                int index = ((centreIndex + i) % count + count) % count;
                float y = centerY + i * itemHeight - shift;
                textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? 0xff313131 : 0xffafafaf);
                canvas.drawText(items.get(index), getWidth() / 2f, y + baseline, textPaint);
            }
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }
}
