/*
 * Feeds a list of second-level majors to a ListView, showing each name with a check icon and a
 * grey background on entries marked selected. The list is held untyped and cast to
 * ParentMajorsModel.ChildMajorsModel when read, so callers must store only that type in it.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.ParentMajorsModel;

import java.util.List;

/**
 * Description:   二级专业Adapter
 */
public class ChildMajorAdapter extends BaseAdapter {

    private Context context;
    private List dataList;

    public ChildMajorAdapter(Context context, List dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public List<ParentMajorsModel.ChildMajorsModel> getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        // Replacing the list does not refresh the view; callers must call notifyDataSetChanged
        // afterwards.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MajorViewHolder viewHolder;
        // Row views are inflated once and then reused; the holder kept in the tag avoids repeating
        // the findViewById lookups for recycled rows.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_child_major, null);
            viewHolder = new MajorViewHolder();
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_major_name);
            viewHolder.containerLayout = (RelativeLayout)convertView.findViewById(R.id.rl_child_major);
            viewHolder.selectedIcon = (ImageView)convertView.findViewById(R.id.iv_selected_icon);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (MajorViewHolder)convertView.getTag();
        }
        ParentMajorsModel.ChildMajorsModel childMajorsModel = (ParentMajorsModel.ChildMajorsModel) dataList.get(position);
        if(childMajorsModel != null){
            viewHolder.nameView.setText(childMajorsModel.child_name);
            // Icon and background are both set for either state, because a recycled row may still
            // show the other state.
            viewHolder.selectedIcon.setVisibility(childMajorsModel.isSelected ? View.VISIBLE : View.GONE);
            viewHolder.containerLayout.setBackgroundColor(childMajorsModel.isSelected ? Color.parseColor("#f2f2f2") : Color.WHITE);
        }
        return convertView;
    }

    class MajorViewHolder{
        RelativeLayout containerLayout;
        TextView nameView;
        ImageView selectedIcon;
    }
}
