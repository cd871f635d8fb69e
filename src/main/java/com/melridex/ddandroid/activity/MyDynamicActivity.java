/*
 * Sets up a screen whose RecyclerView gets a linear layout manager, a swipe-dismiss item animator
 * and the advrecyclerview touch guard and swipe managers, and whose back icon closes it. The
 * BaseActivity hooks split the work: findViews looks up the list, setListeners wires the icon, and
 * initData builds and attaches the list helpers. initData depends on recyclerView, so findViews
 * must run before it.
 */
package com.melridex.ddandroid.activity;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melridex.ddandroid.R;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;

public class MyDynamicActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter itemAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter wrappedAdapter;

    private com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager touchGuardManager;
    private RecyclerViewSwipeManager swipeManager;

    @Override
    public int setLayout() {
        return R.layout.activity_circle_dynamic;
    }

    @Override
    protected void findViews() {
        // The cast assumes the layout's recyclerView id is a RecyclerView; initData reads this
        // field and fails if it is still null.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        centerText.setText("圈子动态");
        layoutManager = new LinearLayoutManager(this);
        touchGuardManager = new com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager();
        // While an item animation runs, vertical scrolling is intercepted, so a scroll does not
        // disturb a swipe-dismiss animation in progress.
        touchGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        touchGuardManager.setEnabled(true);
        swipeManager = new RecyclerViewSwipeManager();
        final com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator animator = new SwipeDismissItemAnimator();

        // With change animations off, notifyItemChanged rebinds a row in place and no change
        // animation plays.
        animator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(animator);

        if (isLollipopOrLater()) {
        }

        // Both managers are attached last, after the layout manager, adapter and animator are set
        // on the list.
        touchGuardManager.attachRecyclerView(recyclerView);
        swipeManager.attachRecyclerView(recyclerView);
    }

    private boolean isLollipopOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Forwards to itemAdapter, the unwrapped adapter, so the position is an index into that
     * adapter's own items.
     */
    public void notifyItemChanged(int posotion) {
        itemAdapter.notifyItemChanged(posotion);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // setListeners registers only the back icon with this listener, so this is the one
            // case handled.
            case R.id.actionbar_left_icon:
                finish();
                break;
        }
    }

}
