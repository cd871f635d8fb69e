/*
 * Binds a list of parent-major entries to list rows that show each entry's name and icon, and
 * greys the background of the one row whose position equals the stored selection index. Rows are
 * recycled, with their child views cached in a holder kept in the row's tag.
 * setCurrSelectItemIndex only stores the index, so rows repaint with the new selection when they
 * are next bound, for example after notifyDataSetChanged.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.ParentMajorsModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ParentMajorAdapter extends BaseAdapter {
    /**
     * Raw list: getView casts each element to ParentMajorsModel, so any other element type throws
     * ClassCastException when its row is bound.
     */
    private List dataList;
    private Context context;
    /**
     * Starts at 0, so the first row is highlighted until a caller picks another index.
     */
    private int currSelectItemIndex = 0;
    public ParentMajorAdapter(Context context, List dataList) {
        this.context=context;
        this.dataList = dataList;
    }

    public List<ParentMajorsModel> getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public int getCurrSelectItemIndex() {
        return currSelectItemIndex;
    }

    public void setCurrSelectItemIndex(int currSelectItemIndex) {
        this.currSelectItemIndex = currSelectItemIndex;
    }

    /**
     * 点击项 变色
     */
    public void setSelectionItem(int position,View view) {
        // Both branches set a colour because a recycled row may still carry the highlight from the
        // position it showed before.
        if(position == currSelectItemIndex) {
            view.setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never asked for a position.
        return dataList==null?0:dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParentMajorViewHolder viewHolder;
        // Lookups run only when a row is inflated; recycled rows reuse the holder from their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_parent_major, null);
            viewHolder = new ParentMajorViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_major_name);
            viewHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_parent_major);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_parent_major_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ParentMajorViewHolder) convertView.getTag();
        }
        ParentMajorsModel parentMajorsModel = (ParentMajorsModel) dataList.get(position);
        // A null entry skips all binding, so the row keeps whatever it last showed.
        if (null != parentMajorsModel) {
            viewHolder.nameText.setText(parentMajorsModel.parent_name);
            // The icon is only loaded for a non-empty URL. Without one, a recycled row's icon and
            // its pending load are cleared (an empty URI shows no image).
            if (!TextUtils.isEmpty(parentMajorsModel.major_icon_image)) {
                ImageLoader.getInstance().displayImage(parentMajorsModel.major_icon_image,viewHolder.iconView);
            } else {
                ImageLoader.getInstance().displayImage(null, viewHolder.iconView);
            }
            // The highlight goes on the row's RelativeLayout, not on the returned root view.
            setSelectionItem(position,viewHolder.rowLayout);
        }
        return convertView;
    }


    class ParentMajorViewHolder {
        TextView nameText;
        RelativeLayout rowLayout;
        ImageView iconView;
    }
}
