package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.SchoolListModel;
import com.melridex.ddandroid.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Rows come straight from the caller's list and are indexed by position; the swipe callbacks below
 * hand back positions that index the same list.
 */
public class SchoolListAdapter extends RecyclerView.Adapter<SchoolListAdapter.SchoolListViewHolder> implements com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter<SchoolListAdapter.SchoolListViewHolder> {

    public interface SchoolListEventListener {
        void onItemPinned(int position);

        void onItemViewClicked(View v);

        void onUnderSwipeableViewButtonClicked(View v);
    }

    public static class SchoolListViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder {
        public FrameLayout container;
        public Button leaveButton;
        public ImageView backgroundImage;
        public ImageView authorImage;
        public TextView applyText;
        public TextView titleText;
        public TextView projectText;
        public TextView dateText;
        public TextView updatedText;

        public SchoolListViewHolder(View v) {
            super(v);
            container = (FrameLayout) v.findViewById(R.id.container);
            // This uses the framework id android.R.id.button1, so the row layout must give its
            // leave button that id rather than an app id.
            leaveButton = (Button) v.findViewById(android.R.id.button1);
            backgroundImage = (ImageView) v.findViewById(R.id.back_view);
            authorImage = (ImageView) v.findViewById(R.id.pic_author);
            applyText = (TextView) v.findViewById(R.id.text_apply);
            titleText = (TextView) v.findViewById(R.id.text_title);
            projectText = (TextView) v.findViewById(R.id.text_project);
            dateText = (TextView) v.findViewById(R.id.text_date);
            updatedText = (TextView) v.findViewById(R.id.text_updated);
        }

        @Override
        public View getSwipeableContainerView() {
            return container;
        }
    }

    private static class UnpinResultAction extends com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault {
        private SchoolListAdapter owner;
        private final int position;

        UnpinResultAction(SchoolListAdapter adapter, int position) {
            owner = adapter;
            this.position = position;
        }

        /**
         * Unpins the row at the position captured when the swipe finished; if the list was
         * reordered since then, a different row changes. It rebinds only when the state actually
         * flips.
         */
        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            final SchoolListModel item = owner.schools.get(position);
            if (item.isPinned()) {
                item.setPinned(false);
                owner.notifyItemChanged(position);
            }
        }

        /**
         * Drops the adapter reference; onPerformAction() reads owner, so onPerformAction() must not run after this.
         */
        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            owner = null;
        }
    }

    private static class PinResultAction extends com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection {
        private SchoolListAdapter owner;
        private final int position;
        /**
         * Set only when onPerformAction() flipped the row from unpinned to pinned, so onSlideAnimationEnd() reports fresh pins and
         * stays silent for rows that were already pinned.
         */
        private boolean pinnedByAction;

        PinResultAction(SchoolListAdapter adapter, int position) {
            owner = adapter;
            this.position = position;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            final SchoolListModel item = owner.schools.get(position);

            if (!item.isPinned()) {
                item.setPinned(true);
                owner.notifyItemChanged(position);

                pinnedByAction = true;
            }
        }

        /**
         * Needs owner still set, so this must run before onCleanUp().
         */
        @Override
        protected void onSlideAnimationEnd() {
            super.onSlideAnimationEnd();

            if (pinnedByAction && (owner.eventListener != null)) {
                owner.eventListener.onItemPinned(position);
            }
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            owner = null;
        }
    }

    private ArrayList<SchoolListModel> schools;
    private SchoolListEventListener eventListener;
    private Context context;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener underSwipeClickListener;

    public SchoolListAdapter(ArrayList<SchoolListModel> dataProvider, Context context) {
        this.context = context;
        schools = dataProvider;
        // One listener instance is shared by every row; the row is recovered from the clicked view
        // rather than captured per position.
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemViewClick(v);
            }
        };

        underSwipeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUnderSwipeClick(v);
            }
        };
        // RecyclerView rejects this call once an observer is registered, so it has to happen here,
        // before the adapter is attached.
        setHasStableIds(true);
    }

    /**
     * Clicks are dropped while no event listener is set.
     */
    private void handleItemViewClick(View v) {
        if (eventListener != null) {
            eventListener.onItemViewClicked(com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils.getParentViewHolderItemView(v));
            // 부모 항목 뷰를 취득하여 OnItemClickListener에 대한 이벤트 리스너를 호출합니다.
        }
    }

    private void handleUnderSwipeClick(View v) {
        if (eventListener != null) {
            eventListener.onUnderSwipeableViewButtonClicked(com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils.getParentViewHolderItemView(v));
            // 부모 항목 보기 할 수 있는지를 OnUnderSwipeableViewButtonClicked 을 취득하여 이벤트 리스너를 호출 하는 경우,
            // 뷰 버튼을 누르면 아래에 클릭이 스 와이프.
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id shifts whenever rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public SchoolListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_with_leave_button, parent, false);
        return new SchoolListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SchoolListViewHolder holder, int position) {
        final SchoolListModel item = schools.get(position);
        holder.container.setOnClickListener(itemClickListener);
        holder.leaveButton.setOnClickListener(underSwipeClickListener);
        //加载大图
        ImageLoader.getInstance().displayImage(item.getBackground_url(), holder.backgroundImage);
        //加载头像
        ImageLoader.getInstance().displayImage(item.getLogo_url(), holder.authorImage);
        //显示学校名字
        holder.titleText.setText(item.getName_chinese());
        //显示申请项目
        holder.projectText.setText("\u7533\u8bf7\u9879\u76ee: " + item.getName_english());
        //显示最后申请日期
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // The due date is formatted at UTC offset 0, so the printed day does not move with the
        // device's zone.
        TimeZone utcFormatZone = TimeZone.getTimeZone("Etc/GMT+0");
        // getDue_date is treated as seconds. The long multiplication keeps large values from
        // overflowing int, e.g. 1,500,000,000 s becomes 1,500,000,000,000 ms.
        Date curDate = new Date(item.getDue_date() * 1000L);
        dateFormatter.setTimeZone(utcFormatZone);
        String dueDateString = dateFormatter.format(curDate);

        holder.dateText.setText("\u7533\u8bf7\u622a\u6b62\u65e5\u671f\uff1a" + dueDateString);

        // 表示更新的日期
        TimeZone utcZone = TimeZone.getTimeZone("Etc/GMT+0");
        Calendar calendar = Calendar.getInstance(utcZone);
        long now = calendar.getTimeInMillis();
        // Epoch milliseconds do not depend on the calendar's zone, so this is simply the current
        // instant.
        long distance = (item.getDue_date() * 1000L - now);


        // Integer division truncates toward zero. With 36 hours left, 129,600,000 / 86,400,000
        // gives 1. At 12 hours past due it gives 0, and at 36 hours past due it gives -1.
        holder.updatedText.setText("\u8ddd\u622a\u6b62\u65e5\uff1a" + distance / (1000 * 24 * 60 * 60) + "\u5929");
        // 设置“下”留在右向左滑动
        holder.setMaxLeftSwipeAmount(-0.28f);

        // 要设置“下”向右滑动，留在左边的右滑动
        holder.setMaxRightSwipeAmount(0.f);

        // 设置标志左滑动，如果项被固定的
        holder.setSwipeItemHorizontalSlideAmount(item.isPinned() ? -0.5f : 0);
    }

    @Override
    public int getItemCount() {
        return schools.size();
    }

    @Override
    public int onGetSwipeReactionType(SchoolListViewHolder holder, int position, int x, int y) {
        // 检查测试是否触摸位置的容器
        if (ViewUtils.hitTest(holder.getSwipeableContainerView(), x, y)) {
            // Returned only when the touch falls inside the swipeable container; touches anywhere
            // else get 0.
            return RecyclerViewSwipeManager.REACTION_CAN_SWIPE_LEFT | RecyclerViewSwipeManager.REACTION_CAN_SWIPE_RIGHT;
        } else {
            return 0;
        }
    }

    @Override
    public void onSetSwipeBackground(SchoolListViewHolder holder, int position, int type) {
        // Every type is ignored, so the background never changes with the swipe state.
        switch (type) {
            default:
                // do not anything
                break;
        }
    }

    @Override
    public com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction onSwipeItem(SchoolListViewHolder holder, int position, int result) {
        Log.d("MySwipeableItemAdapter", "onSwipeItem(position = " + position + ", result = " + result + ")");

        switch (result) {
            // A left swipe pins the row and any other result unpins it. NO_POSITION yields no action
            // at all.
            case RecyclerViewSwipeManager.RESULT_SWIPED_LEFT:
                return new PinResultAction(this, position);

            default:
                return position != RecyclerView.NO_POSITION ?
                        new UnpinResultAction(this, position) : null;

        }
    }

    public SchoolListEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(SchoolListEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
