// Stands in for PullToRefreshBase of the handmark Android-PullToRefresh library (the app's modified fork, which no
// registry serves): a LinearLayout holding the refreshable view between a text header and footer. Dragging past a
// threshold from the start (or end) while the view cannot scroll further calls onPullDownToRefresh (or
// onPullUpToRefresh); the label shows until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Turns a vertical drag at an end that the wrapped view cannot scroll past into a refresh.
 * checkPullStart records the down position and, once a move passes the touch slop towards an
 * allowed end, picks the header or footer as pullView, which makes onInterceptTouchEvent take the
 * gesture. onTouchEvent then shows the pull or release label, switching once the drag divided by
 * FRICTION exceeds threshold (48dp, so 96dp of finger travel). An ACTION_UP past that point calls
 * refresh, which blocks new pulls and shows the refreshing label until onRefreshComplete. Unlike
 * the library, the content never moves and the AnimationStyle argument is ignored, so no icon
 * animates.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

    public enum Orientation { VERTICAL }

    public enum AnimationStyle { ROTATE, FLIP }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final TextView header, footer;
    // pull, release and refreshing labels of the header and of the footer
    private final CharSequence[] startLabels = {"下拉刷新", "松开刷新", "正在加载..."};
    private final CharSequence[] endLabels = {"上拉加载更多", "松开加载更多", "正在加载..."};
    private final int touchSlop, threshold;
    // The list screens page on pull-up without setting a mode, so both ends pull unless setMode says otherwise.
    private Mode mode = Mode.BOTH;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private TextView pullView;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (48 * getResources().getDisplayMetrics().density);
        header = addLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        footer = addLabel(context);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context);
        this.mode = mode;
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    private TextView addLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, threshold / 4, 0, threshold / 4);
        label.setVisibility(GONE);
        addView(label, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            public void setPullLabel(CharSequence label) { startLabels[0] = label; }
            public void setReleaseLabel(CharSequence label) { startLabels[1] = label; }
            public void setRefreshingLabel(CharSequence label) { startLabels[2] = label; }
            public void setLoadMorePullLabel(CharSequence label) { endLabels[0] = label; }
            public void setLoadMoreReleaseLabel(CharSequence label) { endLabels[1] = label; }
            public void setLoadMoreRefreshingLabel(CharSequence label) { endLabels[2] = label; }
        };
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Refreshes as a pull from the start would (from the end when the mode is PULL_FROM_END). */
    public void setRefreshing() {
        if (!refreshing) refresh(mode != Mode.PULL_FROM_END);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void refresh(boolean fromStart) {
        refreshing = true;
        TextView label = fromStart ? header : footer;
        label.setText((fromStart ? startLabels : endLabels)[2]);
        label.setVisibility(VISIBLE);
        if (listener == null) return;
        if (fromStart) listener.onPullDownToRefresh(this);
        else listener.onPullUpToRefresh(this);
    }

    // A pull starts once a drag passes the touch slop towards an end the view cannot scroll past.
    private void checkPullStart(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pullView = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullView == null && !refreshing) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && mode != Mode.PULL_FROM_END && isReadyForPullStart()) pullView = header;
            else if (dy < -touchSlop && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) pullView = footer;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        checkPullStart(ev);
        return pullView != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        checkPullStart(ev);
        if (pullView == null) return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        boolean past = Math.abs(ev.getY() - downY) / FRICTION > threshold;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pullView.setText((pullView == header ? startLabels : endLabels)[past ? 1 : 0]);
                pullView.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullView.setVisibility(GONE);
                if (past && ev.getActionMasked() == MotionEvent.ACTION_UP) refresh(pullView == header);
                pullView = null;
                break;
        }
        return true;
    }
}
