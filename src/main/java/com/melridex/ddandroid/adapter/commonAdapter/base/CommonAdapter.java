/*
 * Drives a RecyclerView whose row layout and binding come from ItemView objects supplied by a
 * subclass. The type key of each item is mapped to an int and also kept for onCreateViewHolder,
 * which hands it to getItemView. Each holder inflates its ItemView's layout and calls onBindViews
 * then onSetViews once, and each bind calls onUpdateViews.
 */
package com.melridex.ddandroid.adapter.commonAdapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melridex.ddandroid.adapter.commonAdapter.ItemView;
import com.melridex.ddandroid.adapter.commonAdapter.viewtype.ViewTypeMapper;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter {

    private final boolean stableIds = false;
    private Context context;
    private List<T> dataList;
    private Object itemType;
    /**
     * Turns the Object type keys into the int view types RecyclerView works with.
     */
    private ViewTypeMapper typeMapper = new ViewTypeMapper();

    protected CommonAdapter(List<T> dataList, Context context) {
        this.context = context;
        this.dataList = dataList;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Unlike updateData, this does not notify, so the caller must refresh the view.
     */
    public void setmDataList(List<T> mDataList) {
        dataList = mDataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void updateData(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Ids equal positions, so they follow the index rather than the item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @Deprecated
    public int getItemViewType(int position) {
        // remembers the last queried type for the following onCreateViewHolder call
        itemType = getItemViewType(dataList.get(position));
        return typeMapper.getIntType(itemType);
    }


    /**
     * The default null puts every item under one key, and getItemView then receives null.
     */
    public Object getItemViewType(T t) {
        return null;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one.
        return new ItemViewHolder(parent.getContext(), parent, getItemView(itemType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).getItem().onUpdateViews(dataList.get(position), position);

    }

    /**
     * Each holder keeps the instance returned here and binds its views into it, so a new instance
     * per call keeps holders apart.
     */
    public abstract ItemView<T> getItemView(Object itemType);

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private ItemView<T> item;
        public boolean enabled = true;

        protected ItemViewHolder(Context context, ViewGroup parent, ItemView<T> item) {
            super(LayoutInflater.from(context).inflate(item.getLayoutResId(), parent, false));
            this.item = item;
            this.item.onBindViews(itemView);
            this.item.onSetViews();
        }

        protected ItemView<T> getItem() {
            return item;
        }
    }
}
