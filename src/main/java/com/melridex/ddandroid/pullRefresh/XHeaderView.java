package com.melridex.ddandroid.pullRefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;

/**
 * Header whose pull distance is stored as the content view's height. The layout's root keeps
 * header_content at its bottom, so the content slides in from the top as the header grows.
 */
public class XHeaderView extends LinearLayout {

    private View contentView;

    private View progressBar;

    private TextView hintText;

    private int state = 0;

    public XHeaderView(Context context) {
        super(context);
        // init container view, collapsed until pulled
        contentView = LayoutInflater.from(context).inflate(R.layout.pull_refresh_header, null);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        progressBar = contentView.findViewById(R.id.header_progressbar);
        hintText = (TextView) contentView.findViewById(R.id.header_hint_text);
    }

    /**
     * states: 0 normal, 1 ready, 2 refreshing
     */
    public void setState(int state) {
        if (state == this.state) return;

        if (state == 2) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case 0:
                hintText.setText("下拉刷新");
                break;
            case 1:
                hintText.setText("松开刷新数据");
                break;
            case 2:
                hintText.setText("正在加载...");
                break;
        }

        this.state = state;
    }

    public void setVisibleHeight(int height) {
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = height;
        contentView.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        return contentView.getLayoutParams().height;
    }
}
