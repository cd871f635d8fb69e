/*
 * Shows the schools held in SelectSchoolActivity.selectedSchools in a swipeable list, with a
 * header that counts them. The list comes from a SelectSchoolActivity instance that DDApplication
 * still holds, and rows are removed from that list directly, so the other activity sees the
 * change. Tapping a swipe button under a row deletes it, and tapping a pinned row unpins it. The
 * bottom bar or the back key closes the screen with a drop animation.
 */
package com.melridex.ddandroid.activity;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.SchoolListAdapter;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.model.SchoolListModel;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;

public class NowApplyActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter itemAdapter;
    private RecyclerView.Adapter wrappedAdapter;

    private com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager touchGuardManager;
    private RecyclerViewSwipeManager swipeManager;
    private LinearLayout bottomLayout;
    /**
     * Another live activity, looked up in initData. Its selectedSchools list backs the adapter and
     * is edited in place by unpinItem and removeItem.
     */
    private SelectSchoolActivity selectSchoolActivity;
    private TextView schoolTextView;

    @Override
    public int setLayout() {
        return R.layout.activity_now_apply;
    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        bottomLayout = (LinearLayout) findViewById(R.id.line_down);
        schoolTextView = (TextView) findViewById(R.id.text_school);
    }

    @Override
    protected void setListeners() {
        bottomLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A SelectSchoolActivity must still be registered with DDApplication when this screen
        // opens, and the cast assumes getActivity returns that type.
        selectSchoolActivity = (SelectSchoolActivity) DDApplication.getInstance().getActivity(SelectSchoolActivity.class);
        // With 3 selected schools the header count is 3; removeItem rebuilds the same text after
        // every removal.
        schoolTextView.setText("您正在申请 " + selectSchoolActivity.selectedSchools.size() + " 所理想学校");
        layoutManager = new LinearLayoutManager(this);
        touchGuardManager = new com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager();
        touchGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        touchGuardManager.setEnabled(true);
        swipeManager = new RecyclerViewSwipeManager();

        // The adapter is built over selectedSchools, and unpinItem and removeItem index that list
        // by adapter position, so the two must keep the same order.
        SchoolListAdapter myItemAdapter = new SchoolListAdapter(selectSchoolActivity.selectedSchools, this);
        myItemAdapter.setEventListener(new SchoolListAdapter.SchoolListEventListener() {
            @Override
            public void onItemPinned(int position) {

            }

            @Override
            public void onItemViewClicked(View v) {
                unpinItem(v);
            }

            @Override
            public void onUnderSwipeableViewButtonClicked(View v) {
                onSwipeDeleteClicked(v);
            }
        });
        // itemAdapter keeps the plain adapter for notify calls, while the list is given the swipe
        // manager's wrapper around it.
        itemAdapter = myItemAdapter;
        wrappedAdapter = swipeManager.createWrappedAdapter(myItemAdapter);

        final com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator animator = new SwipeDismissItemAnimator();

        animator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(animator);

        if (isLollipopOrLater()) {
        }

        touchGuardManager.attachRecyclerView(recyclerView);
        swipeManager.attachRecyclerView(recyclerView);
    }

    private void unpinItem(View v) {

        // A view whose adapter position is unknown gives NO_POSITION, and such a tap is ignored.
        final int position = recyclerView.getChildAdapterPosition(v);
        if (position != RecyclerView.NO_POSITION) {
            final SchoolListModel swipeModel = selectSchoolActivity.selectedSchools.get(position);
            // Only a pinned item reacts; tapping an unpinned row changes nothing.
            if (swipeModel.isPinned()) {
                // unpin if tapped the pinned item
                swipeModel.setPinned(false);
                notifyItemChanged(position);
            }
        }
    }

    private void onSwipeDeleteClicked(View v) {
        final int position = recyclerView.getChildAdapterPosition(v);
        if (position != RecyclerView.NO_POSITION) {
            removeItem(position);
        }
    }

    /**
     * Removes by index and then refreshes the whole adapter, not a single-row removal. For
     * example, removing index 1 of 3 items leaves 2, and the header then shows 2.
     */
    private void removeItem(int position) {
        selectSchoolActivity.selectedSchools.remove(position);
        itemAdapter.notifyDataSetChanged();
        schoolTextView.setText("您正在申请 " + selectSchoolActivity.selectedSchools.size() + " 所理想学校");
    }

    private boolean isLollipopOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    public void notifyItemChanged(int posotion) {
        itemAdapter.notifyItemChanged(posotion);
    }

    /**
     * Scrolls to the new row so it is visible after the insert.
     */
    public void notifyItemInserted(int position) {
        itemAdapter.notifyItemInserted(position);
        recyclerView.scrollToPosition(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key closes the screen, and overridePendingTransition
        // right after finish replaces the default exit transition with the drop animations.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.drop_view_down2, R.anim.drop_view_up2);
        }
        // Returns false for every key, the handled back press included, so the event is reported
        // as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The bottom bar closes the screen with the same drop animations as the back key.
            case R.id.line_down:
                finish();
                overridePendingTransition(R.anim.drop_view_down2, R.anim.drop_view_up2);
                break;
        }
    }

}
