package com.melridex.ddandroid.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Wraps one CustomerNestedScrollView, its only child in XML. Pulling the content down past the
 * header height while it is at the top calls onRefresh; pulling it up past the footer height at the
 * bottom calls onLoadMore. The header or footer then stays open until refreshFinish or
 * loadmoreFinish shows the result, and closes a second later.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public static final int SUCCEED = 0;

    public static final int FAIL = 1;

    /**
     * Texts for: pulling, ready to release, running, succeeded, failed.
     */
    private String[] refreshWords = {"下拉刷新", "释放立即刷新", "正在刷新...", "刷新成功", "刷新失败"};

    private String[] loadMoreWords = {"上拉加载更多", "释放立即加载", "正在加载...", "加载成功", "加载失败"};

    private TextView headerText;

    private TextView footerText;

    private CustomerNestedScrollView pullableView;

    private RefreshListener refreshListener;

    private final int triggerHeight;

    private float lastY;

    /**
     * Positive while pulled down, negative while pulled up.
     */
    private float pullY;

    /**
     * True from the release that starts a refresh or load until its finish call.
     */
    private boolean busy;

    private ValueAnimator animator;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headerText = addStateText(ALIGN_PARENT_TOP);
        footerText = addStateText(ALIGN_PARENT_BOTTOM);
    }

    private TextView addStateText(int rule) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, triggerHeight);
        params.addRule(rule);
        addView(text, params);
        return text;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 2: the XML child comes after the header and footer added in the constructor.
        pullableView = (CustomerNestedScrollView) getChildAt(2);
        moveTo(0);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshWords(String pull, String release, String refreshing, String succeed, String fail) {
        refreshWords = new String[]{pull, release, refreshing, succeed, fail};
    }

    public void setLoadMoreWord(String pull, String release, String loading, String succeed, String fail) {
        loadMoreWords = new String[]{pull, release, loading, succeed, fail};
    }

    /**
     * @param result SUCCEED or FAIL
     */
    public void refreshFinish(int result) {
        finish(headerText, refreshWords[result == SUCCEED ? 3 : 4]);
    }

    /**
     * @param result SUCCEED or FAIL
     */
    public void loadmoreFinish(int result) {
        finish(footerText, loadMoreWords[result == SUCCEED ? 3 : 4]);
    }

    private void finish(TextView stateText, String word) {
        stateText.setText(word);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                busy = false;
                animateTo(0);
            }
        }, 1000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the finger distance, so the pull feels resisted.
                float delta = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (busy) {
                    break;
                }
                // While pulled, moves go to the pull and not to the content.
                if (pullY > 0 || (pullY == 0 && delta > 0 && pullableView.canPullDown())) {
                    moveTo(Math.max(0, pullY + delta));
                    return true;
                } else if (pullY < 0 || (pullY == 0 && delta < 0 && pullableView.canPullUp())) {
                    moveTo(Math.min(0, pullY + delta));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!busy && pullY != 0) {
                    release();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        if (pullY > triggerHeight) {
            busy = true;
            headerText.setText(refreshWords[2]);
            animateTo(triggerHeight);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (-pullY > triggerHeight) {
            busy = true;
            footerText.setText(loadMoreWords[2]);
            animateTo(-triggerHeight);
            if (refreshListener != null) {
                refreshListener.onLoadMore(this);
            }
        } else {
            animateTo(0);
        }
    }

    private void animateTo(float y) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(pullY, y);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Shifts the content by y, with the header sitting just above it and the footer just below.
     */
    private void moveTo(float y) {
        pullY = y;
        headerText.setTranslationY(y - triggerHeight);
        footerText.setTranslationY(y + triggerHeight);
        pullableView.setTranslationY(y);
        if (!busy) {
            headerText.setText(refreshWords[y > triggerHeight ? 1 : 0]);
            footerText.setText(loadMoreWords[-y > triggerHeight ? 1 : 0]);
        }
    }

    public interface RefreshListener {
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout);
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
