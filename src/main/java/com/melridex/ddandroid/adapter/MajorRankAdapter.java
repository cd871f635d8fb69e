/*
 * ListView adapter for a ranking list of MajorModel2 rows: rank number, English and Chinese names,
 * source name and source year. Data arrives through bindMajorRank, not the constructor, so the
 * count stays 0 until it is called. Row views are reused through a holder stored in each view's
 * tag.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.MajorModel2;

import java.util.List;

public class MajorRankAdapter extends BaseAdapter {

    private Context context;
    private List<MajorModel2> majorRanks;

    public MajorRankAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the list reference. A ListView already showing this adapter refreshes only
     * when the caller notifies it.
     */
    public void bindMajorRank(List<MajorModel2> majorRankList) {
        this.majorRanks = majorRankList;
    }

    @Override
    public int getCount() {
        return majorRanks == null ? 0 : majorRanks.size();
    }

    @Override
    public Object getItem(int position) {
        // AdapterView.getItemAtPosition therefore gives null for every row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MajorRankViewHolder majorRankViewHolder;
        // A new row is inflated once and its child views are cached in the tag. A recycled row
        // reuses the cached holder and skips findViewById.
        if (convertView == null) {
            majorRankViewHolder = new MajorRankViewHolder();
            // Inflating with a null root drops the root layout params from item_rank.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_rank, null);
            majorRankViewHolder.rankNumberView = (TextView) convertView.findViewById(R.id.tv_num);
            majorRankViewHolder.englishNameView = (TextView) convertView.findViewById(R.id.tv_rank_english_name);
            majorRankViewHolder.chineseNameView = (TextView) convertView.findViewById(R.id.tv_rank_chinese_name);
            majorRankViewHolder.sourceNameView = (TextView) convertView.findViewById(R.id.tv_source_name);
            majorRankViewHolder.sourceYearView = (TextView) convertView.findViewById(R.id.tv_source_year);
            convertView.setTag(majorRankViewHolder);
        } else {
            majorRankViewHolder = (MajorRankViewHolder) convertView.getTag();
        }

        MajorModel2 majorModel = majorRanks.get(position);
        // Concatenating makes the rank a String, so setText does not take it as a resource id.
        majorRankViewHolder.rankNumberView.setText(majorModel.getRank() + "");
        majorRankViewHolder.englishNameView.setText(majorModel.getEnglish_name());
        majorRankViewHolder.chineseNameView.setText(majorModel.getChinese_name());
        majorRankViewHolder.sourceNameView.setText(majorModel.getSource_name());
        majorRankViewHolder.sourceYearView.setText(majorModel.getRank_source_year());
        return convertView;
    }

    class MajorRankViewHolder {

        TextView rankNumberView;
        TextView englishNameView;
        TextView chineseNameView;
        TextView sourceNameView;
        TextView sourceYearView;
    }
}
