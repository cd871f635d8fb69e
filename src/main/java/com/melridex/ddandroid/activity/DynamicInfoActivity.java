/*
 * Shows a swipeable list, titled in the toolbar, whose rows are the selectedSchools list held by a
 * SelectSchoolActivity reference. The adapter, the tap handler and the delete handler all read
 * that one list by position, so removing a row here edits that list itself. A tap only closes a
 * row that was swiped open, and the row's under-swipe button removes it. Both the back key and the
 * toolbar back icon finish with the same drop-view transition.
 */
package com.melridex.ddandroid.activity;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.SchoolListAdapter;
import com.melridex.ddandroid.model.SchoolListModel;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;

public class DynamicInfoActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView recyclerView;//选中学校列表

    private RecyclerView.LayoutManager layoutManager;

    private RecyclerViewSwipeManager itemManager;
    private RecyclerViewTouchActionGuardManager touchGuardManager;
    /**
     * The swipe manager's wrapper around adapter; the RecyclerView holds this wrapper while
     * notifications go to adapter.
     */
    private RecyclerView.Adapter wrappedAdapter;

    private RecyclerView.Adapter adapter;


    private TextView countText;//选了几个学校
    private SelectSchoolActivity selectSchoolActivity;

    @Override
    public int setLayout() {
        return R.layout.activity_circle_dynamic;
    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);

    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        centerText.setText("圈子动态");

        layoutManager = new LinearLayoutManager(this);

        touchGuardManager = new RecyclerViewTouchActionGuardManager();
        touchGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        touchGuardManager.setEnabled(true);

        itemManager = new RecyclerViewSwipeManager();

        // The adapter works directly on selectedSchools, so positions from the RecyclerView index
        // that same list.
        SchoolListAdapter myItemAdapter = new SchoolListAdapter(selectSchoolActivity.selectedSchools, this);
        myItemAdapter.setEventListener(new SchoolListAdapter.SchoolListEventListener() {
            @Override
            public void onItemPinned(int position) {

            }

            @Override
            public void onItemViewClicked(View v) {
                onItemClicked(v);
            }

            @Override
            public void onUnderSwipeableViewButtonClicked(View v) {
                onDeleteButtonClicked(v);
            }
        });
        adapter = myItemAdapter;
        wrappedAdapter = itemManager.createWrappedAdapter(myItemAdapter);


        com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator animator = new SwipeDismissItemAnimator();
        animator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(animator);

        if (isAndroidLollipopOrLater()) {
        }

        touchGuardManager.attachRecyclerView(recyclerView);
        itemManager.attachRecyclerView(recyclerView);
    }

    private void onItemClicked(View v) {
        int position = recyclerView.getChildAdapterPosition(v);
        if (position != RecyclerView.NO_POSITION) {
            SchoolListModel swipeModel = selectSchoolActivity.selectedSchools.get(position);

                // Tapping only unpins a row that was swiped open and redraws it; a tap on an
                // unpinned row does nothing.
                if (swipeModel.isPinned()) {
                    swipeModel.setPinned(false);
                    notifyItemChanged(position);
                }

        }
    }

    private void onDeleteButtonClicked(View v) {
        int position = recyclerView.getChildAdapterPosition(v);
        if (position != RecyclerView.NO_POSITION) {
            removeSchool(position);
        }
    }



    private void removeSchool(int position) {
        // Removes from the list itself and redraws the whole list rather than animating one
        // removal.
        selectSchoolActivity.selectedSchools.remove(position);
        adapter.notifyDataSetChanged();
        // Shows the remaining count, e.g. 3 after deleting one of four. This screen's layout has
        // no count line, so countText is unset here and only the list changes.
        if (countText != null) countText.setText("您正在申请 " + selectSchoolActivity.selectedSchools.size() + " 所理想学校");
    }

    private boolean isAndroidLollipopOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * Besides announcing the new row, scrolls it into view, e.g. a row inserted at position 5 is
     * brought on screen.
     */
    public void notifyItemInserted(int position) {
        adapter.notifyItemInserted(position);
        recyclerView.scrollToPosition(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press finishes, so a held key does not repeat it;
        // false is returned for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            // Android applies a custom transition only when it is set right after finish(), so
            // this call must follow it.
            overridePendingTransition(R.anim.drop_view_down2, R.anim.drop_view_up2);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_left_icon:
                finish();
                overridePendingTransition(R.anim.drop_view_down2, R.anim.drop_view_up2);
                break;
        }
    }
}
