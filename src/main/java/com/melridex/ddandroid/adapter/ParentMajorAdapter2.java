/*
 * Backs a ListView of parent majors in which one row, chosen by a stored index, is shaded light
 * grey and the rest are white. The data list is untyped, and getView casts each entry to
 * ParentMajorsModel. Callers swap the list or move the selection through setters, which do not
 * refresh the view themselves.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.ParentMajorsModel;

import java.util.List;

public class ParentMajorAdapter2 extends BaseAdapter {

    private Context context = null;
    private List dataList = null;
    /**
     * Starts at 0, so the first row is highlighted until another index is set.
     */
    private int selectedIndex = 0;

    public ParentMajorAdapter2(Context mContext, List data) {
        this.context = mContext;
        this.dataList = data;
    }

    public List getDataList() {
        return this.dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public int getCurrSelectItemIndex() {
        return this.selectedIndex;
    }

    /**
     * Only stores the index. Rows repaint with the new highlight the next time getView runs for
     * them, for example after notifyDataSetChanged.
     */
    public void setCurrSelectItemIndex(int currSelectItemIndex) {
        this.selectedIndex = currSelectItemIndex;
    }

    /**
     * Sets the background on every row, not only the selected one, because a reused row view would
     * otherwise keep an old grey.
     */
    public void setSelectionItem(int index, View view) {
        if(index == this.selectedIndex) {
            view.setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            view.setBackgroundColor(Color.WHITE);
        }

    }

    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return this.dataList == null?0:this.dataList.size();
    }

    public Object getItem(int i) {
        return this.dataList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ParentMajorViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_college_parent_major, null);
            viewHolder = new ParentMajorViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_major_name);
            viewHolder.layoutView = (RelativeLayout)convertView.findViewById(R.id.rl_parent_major);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ParentMajorViewHolder) convertView.getTag();
        }
        ParentMajorsModel parentMajorsModel = (ParentMajorsModel) dataList.get(position);

        // A null entry skips binding, leaving whatever text and background the reused view already
        // had.
        if (parentMajorsModel != null) {
            viewHolder.nameView.setText(parentMajorsModel.parent_name);
            setSelectionItem(position, viewHolder.layoutView);
        }
        return convertView;
    }

    class ParentMajorViewHolder {
        TextView nameView;
        RelativeLayout layoutView;
    }

}
