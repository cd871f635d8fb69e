/*
 * Feeds a ListView with one row per application option, showing the option's term and its due date
 * as formatted by DateUtils. Each row view is inflated once and then reused through a holder kept
 * in the view's tag.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.SingleProgramNewModel;
import com.melridex.ddandroid.utils.DateUtils;

import java.util.List;

public class CollegeDateAdapter extends BaseAdapter {

    /**
     * Held by reference to the caller's list, not copied, so changes show once the list view
     * refreshes.
     */
    private List<SingleProgramNewModel.ApplyInfo.SelectOption> dataList = null;
    private Context context;

    public CollegeDateAdapter(Context mContext, List<SingleProgramNewModel.ApplyInfo.SelectOption> data) {
        this.dataList = data;
        this.context = mContext;
    }

    @Override
    public int getCount() {
        return dataList.size();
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
        DateViewHolder dateHolder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its two
        // text views are looked up once and cached in the tag.
        if (convertView == null) {
            dateHolder=new DateViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_college_info_date,null);
            dateHolder.semesterView = (TextView) convertView.findViewById(R.id.tv_apply_semester);
            dateHolder.deadlineView = (TextView) convertView.findViewById(R.id.tv_deadline);
            convertView.setTag(dateHolder);
        } else {
            dateHolder = (DateViewHolder) convertView.getTag();
        }
        dateHolder.semesterView.setText(dataList.get(position).getApply_term());
        // DateUtils.getMillisecondToTime receives the due date as a long, so the option's due date
        // value must convert with Long.valueOf.
        dateHolder.deadlineView.setText(DateUtils.getMillisecondToTime(Long.valueOf(dataList.get(position).getDue_date())));

        return convertView;
    }

    /**
     * Caches a row's two text views so that getView skips findViewById when it reuses the row.
     */
    static class DateViewHolder {
        public TextView semesterView;
        public TextView deadlineView;
    }

}
