/*
 * Fills a grid or list of recommended majors from a list of RecommendMajorModel. Each row shows
 * the major's name, its percentage as text and on a round progress bar, and a background image
 * loaded through ImageLoader. A selected major gets a check mark and a partly opaque cover. Row
 * views are reused through a tag-held holder, so getView sets every visual state it depends on for
 * each bind.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.RecommendMajorModel;
import com.melridex.ddandroid.view.RoundProgressBarRate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专业列表
 */
public class MajorAdapter extends BaseAdapter {
    /**
     * Declared as a raw List; getView casts each element to RecommendMajorModel, so every entry
     * must be of that type.
     */
    private List dataList;
    private Context context;

    /**
     * Returns the same list unchecked as List<RecommendMajorModel>, so the type is only true if
     * the stored elements are of that type.
     */
    public List<RecommendMajorModel> getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public MajorAdapter(Context context, List dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return null == dataList ? 0 : dataList.size();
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
        MajorViewHolder holder;
        // A new row is inflated and its child views looked up once; recycled rows get the holder
        // back from the tag.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_senior_choose_major_list, null);
            holder = new MajorViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_describe_bottom);
            holder.percentView = (TextView) convertView.findViewById(R.id.tv_rate_value);
            holder.progressBar = (RoundProgressBarRate) convertView.findViewById(R.id.pb_senior_selected_rate);
            holder.bgImageView=(ImageView) convertView.findViewById(R.id.iv_recommend_major_bg);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.iv_selected);
            holder.coverView = convertView.findViewById(R.id.view_cover);
            convertView.setTag(holder);
        } else {
            holder = (MajorViewHolder) convertView.getTag();
        }
        RecommendMajorModel recommendMajor = (RecommendMajorModel) dataList.get(position);
        // An empty or null name skips setText, so a recycled row keeps the name it showed before.
        if (!TextUtils.isEmpty(recommendMajor.name)) {
            holder.nameView.setText(recommendMajor.name);
        }
        holder.percentView.setText(recommendMajor.percentage + "%");
        holder.progressBar.setMax(100);
        // Values above 100 skip setProgress, so the bar keeps its earlier progress while the text
        // still shows the raw number, for example "120%".
        if (recommendMajor.percentage <= 100) {
            holder.progressBar.setProgress(recommendMajor.percentage);
        }

        if(!TextUtils.isEmpty(recommendMajor.major_image)){
            ImageLoader.getInstance().displayImage(recommendMajor.major_image,holder.bgImageView);
        }

        // Both branches set both the check mark and the cover alpha, so a recycled row never keeps
        // the selection look of the major it showed before.
        if (recommendMajor.isSelected) {
            holder.selectedView.setVisibility(View.VISIBLE);
            holder.coverView.setAlpha(0.74f);
        } else {
            holder.selectedView.setVisibility(View.GONE);
            holder.coverView.setAlpha(0f);
        }
        return convertView;
    }

    class MajorViewHolder {
        TextView nameView;
        TextView percentView;
        RoundProgressBarRate progressBar;
        ImageView bgImageView;
        ImageView selectedView;
        View coverView;
    }
}
