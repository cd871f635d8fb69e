/*
 * Lays out header views, then data items, then footer views as one list. Header and footer rows
 * get the view type position*100000. These types are recorded so onCreateViewHolder can recognise
 * them and divide them back to a view index. Data rows take types from getAdvanceViewType. Binding
 * calls convert only for data rows, with the header count taken off the position.
 */
package com.melridex.ddandroid.pullRefresh.RecycleView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected Context context;

    protected LayoutInflater inflater;

    protected List<T> datas;

    protected final int itemLayoutId;

    /**
     * HeaderView container
     */
    private ArrayList<View> headerViews = new ArrayList();
    /**
     * FooterView container
     */
    private ArrayList<View> footerViews = new ArrayList();
    /**
     * HeaderViewTypes container
     */
    private ArrayList<Integer> headerViewTypes = new ArrayList();
    /**
     * FooterViewTypes container
     */
    private ArrayList<Integer> footerViewTypes = new ArrayList();

    protected HeaderFooterRecyclerAdapter(Context context,List<T> mDatas, int itemLayoutId) {

        this.context = context;
        inflater = LayoutInflater.from(this.context);        datas = mDatas;

        this.itemLayoutId = itemLayoutId;
    }

    /**
     *  Add header view
     */
    public void addHeaderView(View headerView) {

        headerViews.add(headerView);
    }

    /**
     * Add footer view
     */
    public void addFooterView(View footerView) {

        footerViews.add(footerView);
    }

    @Override
    public int getItemViewType(int position) {

        int viewType;
        if (headerViews.size() > 0 && position < headerViews.size()) {

            // With 2 headers and 3 items, positions 0 and 1 get types 0 and 100000, and position 2
            // goes to getAdvanceViewType(0).
            headerViewTypes.add(position * 100000);
            viewType = position * 100000;
        } else if (footerViews.size() > 0 && position > getDataSize() - 1 + headerViews.size()) {

            // A footer row is any position past the last data row: with 2 headers and 3 items,
            // that is position 5 onward, so its type is 500000.
            footerViewTypes.add(position * 100000);
            viewType = position * 100000;
        } else {

            if (headerViews.size() > 0) {

                viewType = getAdvanceViewType(position - headerViews.size());
            } else {

                viewType = getAdvanceViewType(position);
            }
        }

        return viewType;
    }

    /**
     * Override this to your custom viewtypes
     */
    public int getAdvanceViewType(int position) {

        // Every data row shares type 1 by default. An override must avoid values recorded as
        // header or footer types, or onCreateViewHolder builds a header or footer holder instead.
        return 1;
    }

    private int getDataSize() {

        // A null list counts as empty.
        return datas != null ? datas.size() : 0;
    }

    /**
     *  Notice child class realize this method, so as to get the custom ViewHolder of the item view
     */
    public abstract void convert(CommonViewHolder holder, T item);


    /**
     * Convert item
     */
    private void convertItem(CommonViewHolder holder, int position) {

        convert(holder, datas.get(position));
    }

    protected CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed. CommonViewHolder then replaces the layout params with match-parent
        // width and wrap-content height.
        View v = inflater.inflate(itemLayoutId, null);
        return new CommonViewHolder(v, this);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder = null;
        if (headerViewTypes.contains(viewType)) {

            // A header's position equals its index, so type 100000 gives header 1.
            holder = new HeaderViewHolder(headerViews.get(viewType / (100000)));
        } else if (footerViewTypes.contains(viewType)) {

            // Type 500000 with 3 items and 2 headers gives 5-3-2 = 0, the first footer.
            holder = new FooterViewHolder(footerViews.get(viewType / (100000) - getDataSize() - headerViews.size()));
        } else {

            holder = createItemViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {

        // Footer rows are shown as added and are never passed to convert.
        if (footerViews.size() > 0 && position > getDataSize() - 1 + headerViews.size()) {
            return;
        }

        if (headerViews.size() > 0) {

            // Header rows fall through without binding. Data rows have the header count taken off
            // their position.
            if (position >= headerViews.size()) {

                convertItem(holder, position - headerViews.size());
            }
            return;
        }

        convertItem(holder, position);
    }

    @Override
    public int getItemCount() {

        // Each branch comes to data size plus headers plus footers, with empty lists adding zero.
        return (headerViews.size() > 0 && footerViews.size() > 0) ?
                getDataSize() + headerViews.size() + footerViews.size() :
                ((headerViews.size() > 0) ? getDataSize() + headerViews.size() :
                        ((footerViews.size() > 0) ? getDataSize() + footerViews.size() : getDataSize()));
    }

    public void setDatas(List<T> mDatas) {
        this.datas = mDatas;
        // Replacing the list rebinds every row.
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {

        return headerViews.size();
    }

    public int getFooterViewsCount() {

        return footerViews.size();
    }

    /**
     * HeaderView
     */
    class HeaderViewHolder extends CommonViewHolder{

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * footerViewHolder
     */
    class FooterViewHolder extends CommonViewHolder{

        public FooterViewHolder(View itemView) {

            super(itemView);
        }
    }

    /**
     *  Item click listener; positions passed to it exclude the header views
     */
    protected OnItemClickListener itemClickListener;

    /**
     * Read when each data-row holder is built.
     */
    public OnItemClickListener getItemClickListener() {

        return itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener l) {

        this.itemClickListener = l;
    }

    public interface OnItemClickListener {

        public void onItemClickListener(int position);
    }
}
