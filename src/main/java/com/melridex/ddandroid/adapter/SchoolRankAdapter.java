/*
 * Lists a school's rankings: each row shows the rank number, English and Chinese names of the
 * ranking type, the source name and the source year. The list is supplied after construction
 * through bindSchoolRank. Until then getCount is 0. Rows are reused through a holder kept in the
 * view's tag. The divider line is hidden under the last row only.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.SchoolRankModel;

import java.util.List;

/**
 * 学校排名
 */
public class SchoolRankAdapter extends BaseAdapter {
    /**
     * Null until bindSchoolRank is called; getCount treats null as an empty list.
     */
    private List<SchoolRankModel> rankList;
    private Context context;

    public SchoolRankAdapter(Context mContext) {
        context = mContext;
    }

    /**
     * Stores the list without calling notifyDataSetChanged, so a list bound after the adapter is
     * attached shows only once a refresh is triggered.
     */
    public void bindSchoolRank(List<SchoolRankModel> schoolRankList) {
        rankList = schoolRankList;
    }

    @Override
    public int getCount() {
        return null == rankList ? 0 : rankList.size();
    }

    /**
     * Returns null for every position, so getItem gives callers no row data.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolRankViewHolder holder;
        if (null == convertView) {
            holder = new SchoolRankViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank, null);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
            holder.englishNameView = (TextView) convertView.findViewById(R.id.tv_rank_english_name);
            holder.chineseNameView = (TextView) convertView.findViewById(R.id.tv_rank_chinese_name);
            holder.sourceNameView = (TextView) convertView.findViewById(R.id.tv_source_name);
            holder.sourceYearView = (TextView) convertView.findViewById(R.id.tv_source_year);
            holder.dividerView = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (SchoolRankViewHolder) convertView.getTag();
        }
        SchoolRankModel model = rankList.get(position);
        // Appending "" turns the rank into a string, so setText takes it as text. If the rank is
        // an int, the int overload of setText would read it as a resource id instead.
        holder.numView.setText(model.getRank() + "");
        holder.englishNameView.setText(model.getRank_type_english_name());
        holder.chineseNameView.setText(model.getRank_type_chinese_name());
        holder.sourceNameView.setText(model.getSource_name());
        holder.sourceYearView.setText(model.getSource_year());
        // With 3 ranks, positions 0 and 1 show the divider and position 2 (size - 1) hides it.
        // Both cases are set, so recycled rows do not keep the previous state.
        holder.dividerView.setVisibility(position == rankList.size()-1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class SchoolRankViewHolder {
        TextView numView;
        TextView chineseNameView;
        TextView englishNameView;
        TextView sourceNameView;
        TextView sourceYearView;
        View dividerView;
    }
}
