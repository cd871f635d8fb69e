// Stands in for RecyclerViewSwipeManager of the advrecyclerview library (its 0.x API on android.support is not
// served by any registry). A sideways drag on a row that its SwipeableItemAdapter lets swipe slides the row's
// container with the finger; on release, a drag longer than the threshold is a swipe left or right (else
// cancelled), onSwipeItem gives the result action, which is performed and decides where the row rests.
// Tests can swipe a row by dispatching DOWN, MOVE and UP MotionEvents to the RecyclerView.
package com.h6ah4i.android.widget.advrecyclerview.swipeable;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;

public class RecyclerViewSwipeManager {

    public static final int REACTION_CAN_SWIPE_LEFT = 2;
    public static final int REACTION_CAN_SWIPE_RIGHT = 2 << 12;
    public static final int RESULT_CANCELED = 1;
    public static final int RESULT_SWIPED_LEFT = 2;
    public static final int RESULT_SWIPED_RIGHT = 4;
    public static final int DRAWABLE_SWIPE_NEUTRAL_BACKGROUND = 0;
    public static final int DRAWABLE_SWIPE_LEFT_BACKGROUND = 1;
    public static final int DRAWABLE_SWIPE_RIGHT_BACKGROUND = 3;

    private SwipeableItemAdapter adapter;
    private AbstractSwipeableItemViewHolder holder;
    private int reaction, touchSlop;
    private float downX, downY, startAmount;
    private boolean swiping;

    /** The stand-in swipes the adapter's own rows, so the adapter is used as it is. */
    public RecyclerView.Adapter createWrappedAdapter(RecyclerView.Adapter adapter) {
        return adapter;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return onTouch(rv, e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                onTouch(rv, e);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    // Returns whether a swipe is under way (the RecyclerView then sends the gesture here).
    private boolean onTouch(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                holder = null;
                swiping = false;
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                RecyclerView.ViewHolder vh = child != null ? rv.getChildViewHolder(child) : null;
                if (!(rv.getAdapter() instanceof SwipeableItemAdapter) || !(vh instanceof AbstractSwipeableItemViewHolder)
                        || vh.getAdapterPosition() == RecyclerView.NO_POSITION) break;
                adapter = (SwipeableItemAdapter) rv.getAdapter();
                reaction = adapter.onGetSwipeReactionType(vh, vh.getAdapterPosition(),
                        (int) (e.getX() - child.getLeft()), (int) (e.getY() - child.getTop()));
                if (reaction == 0) break;
                holder = (AbstractSwipeableItemViewHolder) vh;
                downX = e.getX();
                downY = e.getY();
                startAmount = holder.getSwipeItemHorizontalSlideAmount();
                break;
            case MotionEvent.ACTION_MOVE:
                if (holder == null) break;
                float dx = e.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)
                        && (reaction & (dx < 0 ? REACTION_CAN_SWIPE_LEFT : REACTION_CAN_SWIPE_RIGHT)) != 0) {
                    swiping = true;
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    adapter.onSetSwipeBackground(holder, holder.getAdapterPosition(),
                            dx < 0 ? DRAWABLE_SWIPE_LEFT_BACKGROUND : DRAWABLE_SWIPE_RIGHT_BACKGROUND);
                }
                if (swiping) {
                    holder.setSwipeItemHorizontalSlideAmount(
                            startAmount + dx / Math.max(1, holder.getSwipeableContainerView().getWidth()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) finishSwipe(e.getActionMasked() == MotionEvent.ACTION_UP ? e.getX() - downX : 0);
                holder = null;
                swiping = false;
                break;
        }
        return swiping;
    }

    private void finishSwipe(float dx) {
        int result = Math.abs(dx) <= 5 * touchSlop ? RESULT_CANCELED : dx < 0 ? RESULT_SWIPED_LEFT : RESULT_SWIPED_RIGHT;
        int position = holder.getAdapterPosition();
        adapter.onSetSwipeBackground(holder, position, DRAWABLE_SWIPE_NEUTRAL_BACKGROUND);
        SwipeResultAction action = adapter.onSwipeItem(holder, position, result);
        float restAmount = 0;
        if (action instanceof SwipeResultActionMoveToSwipedDirection && result != RESULT_CANCELED) {
            restAmount = result == RESULT_SWIPED_LEFT ? holder.getMaxLeftSwipeAmount() : holder.getMaxRightSwipeAmount();
        }
        if (action != null) action.performAction();
        holder.setSwipeItemHorizontalSlideAmount(restAmount);
        if (action != null) {
            action.slideAnimationEnd();
            action.cleanUp();
        }
    }
}
