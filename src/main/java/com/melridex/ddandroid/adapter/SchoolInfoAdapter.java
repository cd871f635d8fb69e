/*
 * Shows school statistics in a RecyclerView: one row per SchoolInfoModel, with its stats name in
 * text_1 and its data in text_2. Every row uses the same layout, so the view type is ignored.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.SchoolInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 *学校统计列表
 * */
public class SchoolInfoAdapter extends RecyclerView.Adapter<SchoolInfoAdapter.SchoolInfoViewHolder> {
    private List<SchoolInfoModel> schoolInfoList;

    private Context context;

    /**
     * Keeps the given list itself, not a copy, so later changes to it show after the adapter is
     * notified.
     */
    public SchoolInfoAdapter(Context context, ArrayList<SchoolInfoModel> data) {
        this.context = context;
        this.schoolInfoList = data;

    }

    @Override
    public SchoolInfoViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The type argument is ignored; every row inflates item_school_cont against the parent
        // without attaching it.
        return new SchoolInfoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_school_cont, parent, false));
    }

    @Override
    public void onBindViewHolder(SchoolInfoViewHolder holder, final int position) {
        // Each bind reads both values from the item at this position.
        holder.statsNameView.setText(schoolInfoList.get(position).getStats_name());
        holder.dataView.setText(schoolInfoList.get(position).getData());
    }

    @Override
    public int getItemCount() {
        return schoolInfoList.size();
    }

    public class SchoolInfoViewHolder extends RecyclerView.ViewHolder {
        TextView statsNameView;
        TextView dataView;

        public SchoolInfoViewHolder(View itemView) {
            super(itemView);
            statsNameView = (TextView) itemView.findViewById(R.id.text_1);
            dataView = (TextView) itemView.findViewById(R.id.text_2);
        }

    }

}
