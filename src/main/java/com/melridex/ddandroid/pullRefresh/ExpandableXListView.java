/*
 * Expandable list that adds pull-to-refresh at the top and pull- or click-to-load-more at the
 * bottom. Touch moves in onTouchEvent grow the header's visible height or the footer's bottom
 * margin. On release, passing a threshold sets the refreshing or loadingMore flag, updates the
 * view state and calls the RefreshListener, and a Scroller animates the header or footer back, one
 * frame at a time from computeScroll. The host must call stopRefresh and stopLoadMore when its
 * work ends, or those flags stay set. The view installs itself as its own scroll listener and
 * forwards events to any listener set through setOnScrollListener.
 */
package com.melridex.ddandroid.pullRefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.melridex.ddandroid.R;

public class ExpandableXListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private final boolean initialized;

    /**
     * -1 means there is no previous touch; onTouchEvent then seeds it from the current event, so
     * the first move yields a delta of zero.
     */
    private float lastTouchY = -1;

    private boolean pullRefreshEnabled = true;

    /**
     * While true, onTouchEvent skips all pull handling and only the base list sees touches;
     * stopRefresh clears it.
     */
    private boolean refreshing = false;

    private RefreshListener refreshListener;

    private boolean pullLoadEnabled = true;

    private boolean autoLoadEnabled = false;

    private boolean loadingMore = false;

    private boolean footerAdded = false;

    private XHeaderView headerView;

    private RelativeLayout headerContent;

    private TextView refreshTimeView;

    private XFooterView footerView;    // 尾部

    /**
     * Measured once after the first layout and 0 until then, so any positive pull before that
     * counts as past the refresh threshold.
     */
    private int headerContentHeight;

    /**
     * Wraps the footer so it can be added to the list as one footer view; it is added lazily by
     * setPullLoadEnable.
     */
    private LinearLayout footerContainer;

    private AbsListView.OnScrollListener scrollListener;

    private Scroller scroller;          // used for scroll back

    private int scrollTarget;            // 0: header, 1: footer

    /**
     * Last total reported to onScroll; onTouchEvent compares it with the last visible position to
     * tell that the list is at its bottom.
     */
    private int totalItemCount;

    public ExpandableXListView(Context context) {
        super(context);
        initialized = false;
        init(context);
    }

    public ExpandableXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialized = false;
        init(context);
    }

    public ExpandableXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialized = false;
        init(context);
    }

    /**
     * Builds the decelerating scroller, the header and the footer wrapper. The footer is not added
     * to the list here, only when setPullLoadEnable(true) first runs.
     */
    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registers through super because the overridden setOnScrollListener only stores the
        // listener; without this, onScroll and onScrollStateChanged would never run.
        super.setOnScrollListener(this);

        // init header view
        headerView = new XHeaderView(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.header_content);
        refreshTimeView = (TextView) headerView.findViewById(R.id.header_hint_time);
        addHeaderView(headerView);

        // init footer view
        footerView = new XFooterView(context);
        footerContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        footerContainer.addView(footerView, params);

        // init header height
        ViewTreeObserver observer = headerView.getViewTreeObserver();
        if (observer != null) {
            // The header content's height is known only after layout, so it is read in the first
            // global layout callback, which then removes itself.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    headerContentHeight = headerContent.getHeight();
                    ViewTreeObserver observer = getViewTreeObserver();
                    if (observer != null) {
                        // removeGlobalOnLayoutListener is the name of the same call before API 16.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                             observer.removeGlobalOnLayoutListener(this);
                        } else{
                            observer.removeOnGlobalLayoutListener(this);
                        }

                    }
                }
            });

        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {

        super.setAdapter(adapter);
    }

    /**
     * INVISIBLE keeps the header content's space, so the header still stretches when pulled, but
     * no state change or refresh follows while disabled.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        headerContent.setVisibility(pullRefreshEnabled ? VISIBLE : INVISIBLE);
    }

    /**
     * footerAdded makes sure the container is added only once, since it is never removed.
     * Disabling collapses the footer through zero margin, zero height, negative bottom padding and
     * no click handler. Enabling resets loadingMore, restores the footer and lets a click start a
     * load.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (pullLoadEnabled && !footerAdded) {
            footerAdded = true;
            addFooterView(footerContainer);
        }

        if (!pullLoadEnabled) {
            footerView.setBottomMargin(0);
            footerView.hide();
            footerView.setPadding(0, 0, 0, footerView.getHeight() * -1);
            footerView.setOnClickListener(null);
        } else {
            loadingMore = false;
            footerView.setPadding(0, 0, 0, 0);
            footerView.show();
            // footer state 0: normal
            footerView.setState(0);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    triggerLoadMore();
                }
            });
        }
    }

    public void setEmpty() {
        setPullLoadEnable(false);
    }

    /**
     * Unlike setEmpty, this keeps the footer visible in state 3 but turns loading off. Any click
     * listener stays set, yet triggerLoadMore returns early while pullLoadEnabled is false, and a
     * later setPullLoadEnable(true) restores normal loading.
     */
    public void setFull() {
        pullLoadEnabled = false;
        footerView.setBottomMargin(0);
        footerView.show();
        // footer state 3: nothing more to load
        footerView.setState(3);
    }

    /**
     * Read only in onScrollStateChanged, where it lets an idle stop at the last item start a load.
     */
    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnabled = enable;

    }

    /**
     * Acts only while refreshing. Because the flag is cleared first, releaseHeader takes 0 as its
     * target and animates the header fully closed.
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            releaseHeader();
        }
    }

    /**
     * Clearing the flag is what lets triggerLoadMore start the next load.
     */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setState(0);
        }
    }

    public void setRefreshTime(String time) {
        refreshTimeView.setText(time);
    }

    public void setExpandableXListViewListener(RefreshListener listener) {

        refreshListener = listener;
    }

    public void autoRefresh() {
        // Opens the header to its content height and notifies the listener without a touch.
        // notifyRefresh fires only if pull refresh is enabled, and only then is the list
        // refreshing, so that stopRefresh closes the header.
        headerView.setVisibleHeight(headerContentHeight);
        if (pullRefreshEnabled && !refreshing) {
                System.out.println("-----"+headerContentHeight);
            if (headerView.getVisibleHeight() > headerContentHeight) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
            refreshing = true;
        }
        // header state 2: refreshing
        headerView.setState(2);
        notifyRefresh();
    }

    /**
     * Only a listener that also implements XScrollListener hears of header and footer motion; a
     * plain OnScrollListener is not told.
     */
    private void notifyXScrolling() {
        if (scrollListener instanceof XScrollListener) {
            XScrollListener listener = (XScrollListener) scrollListener;
            listener.onXScrolling(this);
        }
    }

    /**
     * delta has already been divided by 1.8 in onTouchEvent and is added to the current height.
     * With a content height of 120, a visible height of 130 shows state 1 and 110 shows state 0.
     * setSelection(0) keeps the list pinned to the top while the header grows.
     */
    private void pullHeader(float delta) {
        headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
        if (pullRefreshEnabled && !refreshing) {
            // header state 1: ready to refresh, 0: normal
            if (headerView.getVisibleHeight() > headerContentHeight) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
        }
        setSelection(0);
    }

    /**
     * Animates the header to 0, or to headerContentHeight if refreshing and pulled beyond it. It
     * returns early when the header is closed, or when refreshing and no taller than its content,
     * so a refreshing header stays open until stopRefresh. Example: refreshing, height 200,
     * content 120 gives a scroll from 200 by -80 over 400 ms.
     */
    private void releaseHeader() {
        int height = headerView.getVisibleHeight();
        if (height == 0) {
            return;
        }

        if (refreshing && height <= headerContentHeight) {
            return;
        }

        int finalHeight = 0;
        if (refreshing && height > headerContentHeight) {
            finalHeight = headerContentHeight;
        }
        scrollTarget = 0;
        // Only the Y axis is used, and it carries the height; computeScroll writes each step back
        // to the view chosen by scrollTarget.
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    /**
     * The pull distance is kept as the footer's bottom margin, and 50 is the load threshold shared
     * with the release check in onTouchEvent. Example: a margin of 40 plus a delta of 15 gives 55,
     * so state 1. A negative result is ignored by setBottomMargin, which keeps the margin at or
     * above 0.
     */
    private void pullFooter(float delta) {
        int height = footerView.getBottomMargin() + (int) delta;

        if (pullLoadEnabled && !loadingMore) {
            // footer state 1: ready to load, 0: normal
            if (height > 50) {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }

        footerView.setBottomMargin(height);
    }

    /**
     * Animates only when some margin exists, and sets scrollTarget 1 so computeScroll updates the
     * footer.
     */
    private void releaseFooter() {
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            scrollTarget = 1;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    /**
     * Shared by the footer click, a release past the threshold and auto-load. Setting loadingMore
     * before notifying makes repeat calls no-ops until stopLoadMore.
     */
    private void triggerLoadMore() {
        // A load already running, or a list set full, takes no further load.
        if (!pullLoadEnabled || loadingMore) {
            return;
        }
        loadingMore = true;
        // footer state 2: loading
        footerView.setState(2);

        notifyLoadMore();
    }

    /**
     * Pull handling runs only while not refreshing, and every event still reaches the base list,
     * so normal scrolling and item taps keep working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!refreshing) {
            if (lastTouchY == -1) {
                lastTouchY = ev.getRawY();
            }

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaY = ev.getRawY() - lastTouchY;
                    lastTouchY = ev.getRawY();
                    // The header takes the pull at the top when it is already open or the finger
                    // moves down. The 1.8 divisor makes it lag the finger, so a 90 px move adds 50
                    // px of height.
                    if (getFirstVisiblePosition() == 0 && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                        pullHeader(deltaY / 1.8f);
                        notifyXScrolling();
                    } else if (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                        if (pullLoadEnabled) {
                            pullFooter(-deltaY / 1.8f);
                        }
                    }
                    break;
                // At the top, a header taller than its content starts the refresh before
                // releaseHeader runs, so the header settles at content height instead of closing.
                // At the bottom, a margin over 50 starts a load, and the margin is then always
                // animated back.
                case MotionEvent.ACTION_UP:
                    lastTouchY = -1;
                    if (getFirstVisiblePosition() == 0) {
                        if (pullRefreshEnabled && headerView.getVisibleHeight() > headerContentHeight) {
                            refreshing = true;
                            headerView.setState(2);
                            notifyRefresh();
                        }
                        releaseHeader();
                    } else if (getLastVisiblePosition() == totalItemCount - 1) {
                        if (pullLoadEnabled && footerView.getBottomMargin() > 50) {
                            triggerLoadMore();
                        }
                        releaseFooter();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Runs on each frame while the scroller is active, writing its current Y to the target chosen
     * by scrollTarget and asking for another frame until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                headerView.setVisibleHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyXScrolling();
        }
        super.computeScroll();
    }

    /**
     * Stores the caller's listener without handing it to the base class, which keeps this view
     * registered from init; the two callbacks below forward to it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

        // Auto-load fires only when scrolling comes to rest with the last position visible.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (autoLoadEnabled && getLastVisiblePosition() == getCount() - 1) {
                triggerLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached for onTouchEvent's bottom check.
        this.totalItemCount = totalItemCount;

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Both notifiers check their enable flag again, so a disabled feature never reaches the
     * listener even if the flags were set.
     */
    private void notifyRefresh() {
        if (pullRefreshEnabled && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void notifyLoadMore() {
        if (pullLoadEnabled && refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    /**
     * onRefresh comes from a header release or autoRefresh, and onLoadMore from triggerLoadMore;
     * the host ends each with stopRefresh or stopLoadMore.
     */
    public interface RefreshListener {
        public void onRefresh();
        public void onLoadMore();
    }

    /**
     * Extends the scroll listener with onXScrolling, called during header pulls and on each
     * scroller animation frame.
     */
    public interface XScrollListener extends OnScrollListener {

        public void onXScrolling(View view);

    }
}
