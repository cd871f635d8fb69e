/*
 * Footer for the pull list: a layout wrapping an inflated content view that holds a progress bar
 * and hint text. setState chooses which of the two shows and sets the hint text for each numeric
 * state. The content view's bottom margin is the pull distance that the list stretches and
 * animates, and hide and show collapse or restore its height.
 */
package com.melridex.ddandroid.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;

public class XFooterView extends LinearLayout {

    /**
     * Duration in milliseconds for both rotate animations built in init.
     */
    private final int animDuration = 180;

    private View contentView;

    private View progressBar;

    private TextView hintText;

    /**
     * Starts at 0, so setState(0) on a new footer returns early and the hint keeps the text from
     * its layout.
     */
    private int state = 0;

    private Animation rotateUp;

    private Animation rotateDown;

    public XFooterView(Context context) {
        super(context);
        init(context);
    }

    public XFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // init container view
        contentView = LayoutInflater.from(context).inflate(R.layout.pull_refresh_footer, null);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(contentView);

        progressBar = contentView.findViewById(R.id.footer_progressbar);
        hintText = (TextView) contentView.findViewById(R.id.footer_hint_text);

        // Both rotations pivot on the view's centre, and setFillAfter makes them hold their end
        // angle.
        rotateUp = new RotateAnimation(0f, 180, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(animDuration);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(180, 0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(animDuration);
        rotateDown.setFillAfter(true);
    }

    /**
     * states: 0 normal, 1 ready, 2 loading, 3 nothing more to load
     */
    public void setState(int state) {
        // A repeated state is ignored, so the calls made on every pull move change nothing once
        // the state is reached.
        if (state == this.state) return;

        // Only state 2 shows the progress bar; every other value shows the hint, and a value
        // outside 0 to 3 keeps the old hint text.
        if (state == 2) {
            progressBar.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.INVISIBLE);
        } else {
            hintText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch(state) {
            case 0:
                hintText.setText(R.string.pull_refresh_footer_hint_load_normal);
                break;
            case 1:
                if (this.state != 1) {
                    hintText.setText(R.string.pull_refresh_footer_hint_load_ready);
                }
                break;
            case 3:
                hintText.setText(R.string.pull_refresh_not_any_more);
                break;
        };

        this.state = state;
    }

    /**
     * Negative values are dropped, so the margin keeps its previous value and never goes below 0
     * during pulls or animations.
     */
    public void setBottomMargin(int bottomMargin) {
        if (bottomMargin < 0) return;
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = bottomMargin;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * normal status
     */
    public void normal() {
        // Uses GONE, not the INVISIBLE used by setState, so the hidden view gives up its space.
        hintText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * loading status
     */
    public void loading() {
        hintText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * hide footer when disable pull load more
     */
    public void hide() {
        // Collapses only the content view; the outer layout stays, and show restores WRAP_CONTENT.
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    /**
     * show footer
     */
    public void show() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

}
