package com.melridex.ddandroid.view.ProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with fully rounded ends: a light track with progress / max of its width
 * filled in dark from the left.
 */
public class RoundCornerProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF rect = new RectF();

    private int max = 100;

    private int progress;

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xffe5e5e5);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The filled part is never narrower than one bar height, so its rounded ends stay round.
        rect.right = Math.max(getHeight(), getWidth() * Math.min(progress, max) / (float) max);
        paint.setColor(0xff222222);
        if (progress > 0) {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
