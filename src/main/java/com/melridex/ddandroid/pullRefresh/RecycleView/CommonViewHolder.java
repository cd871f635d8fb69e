/*
 * Holds one RecyclerView row, setting its layout params to full width and content height, and
 * caches child views by id in a SparseArray so repeated lookups skip findViewById. The chained
 * setters find their views through that cache. The adapter-aware constructor routes row clicks to
 * the adapter's listener with the position shifted past the header rows. The protected constructor
 * wires no click, which suits header and footer rows.
 */
package com.melridex.ddandroid.pullRefresh.RecycleView;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    /** View of  itemview*/
    private View itemView;

    /** Use SparesArray instead of HashMap*/
    private SparseArray<View> views;

    /**Adapter*/
    private HeaderFooterRecyclerAdapter adapter;

    protected CommonViewHolder(View itemView) {
        super(itemView);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(lp);
        this.views = new SparseArray<View>();
        this.itemView = itemView;
    }

    /**
     * The listener is checked only here, so holders built before setOnItemClickListener is called
     * never get a click handler.
     */
    public <T> CommonViewHolder(View itemView,final HeaderFooterRecyclerAdapter<T> adapter) {
        super(itemView);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(lp);
        this.views = new SparseArray<View>();
        this.itemView = itemView;

        if (adapter.getItemClickListener() != null) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position excludes headers: with 2 headers, adapter position 2 reports
                    // item 0.
                    adapter.getItemClickListener().onItemClickListener(getAdapterPosition() - adapter.getHeaderViewsCount());
                }
            });
        }

        this.adapter = adapter;
    }


    public View getConvertView() {

        return itemView;
    }

    // Use SparseArray to deposit action view, reduce find view frequency
    public <T extends View> T getView(int viewId) {

        View view = views.get(viewId);
        if (view == null) {

            // An unknown id stores null, so the next call for that id searches the row again.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }

        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) view;
    }

    /**
     * Shares the same cache as getView.
     */
    public <T extends View> T findViewById(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /** To set TextView's text*/
    public CommonViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** To set ImageView's resource*/
    public CommonViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /** To set ImageView's bitmap*/
    public CommonViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }
}
