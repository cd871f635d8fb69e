/*
 * Shows a list of guide-mark tags in an AdapterView, one row per GuideMarkModel, with one selected
 * row drawn with a different background and text color. The list comes either from the caller or,
 * in the one-argument constructor, from PreferenceUtils.getGuideModel(). setDatalist and
 * setSelectedPos each store their value and redraw every row. Rows reuse their view through a
 * holder kept in the view's tag.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.GuideMarkModel;
import com.melridex.ddandroid.utils.PreferenceUtils;

import java.util.List;

public class GuideMarkAdapter extends BaseAdapter {
    private List<GuideMarkModel> guideMarks;
    /**
     * Index of the highlighted row. It starts at 0 and is pulled down in getView when the list is
     * shorter than it.
     */
    private int selectedPos;
    private Context context;

    public List<GuideMarkModel> getDatalist() {
        return guideMarks;
    }

    /**
     * The list parameter is a raw List, so its element type is not checked here. A null list gives
     * a count of 0.
     */
    public GuideMarkAdapter(Context context, List list) {
        this.guideMarks = list;
        this.context = context;
    }

    public GuideMarkAdapter(Context context) {
        this.context = context;
        guideMarks = PreferenceUtils.getGuideModel();
    }

    public void setDatalist(List<GuideMarkModel> list) {
        this.guideMarks = list;
        notifyDataSetChanged();
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    @Override
    public int getCount() {
        return guideMarks == null ? 0 : guideMarks.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the model's id, not the model, so a caller of getItem receives that id.
        return guideMarks.get(position).id;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParentViewHolder holder = null;

        if (convertView == null) {
            holder = new ParentViewHolder();

            convertView = View.inflate(context, R.layout.layout_item_tips_parent, null);
            holder.parentNameView = (TextView) convertView.findViewById(R.id.tv_parentName);

            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }

        // Clamps the selection to the last index, for example 5 with 3 items becomes 2, so the
        // last row is highlighted after the list shrinks.
        if(selectedPos > guideMarks.size() -1) {
            selectedPos = guideMarks.size() -1;
        }

        holder.parentNameView.setText(guideMarks.get(position).tag);

        if(selectedPos == position) {
            holder.parentNameView.setBackgroundResource(R.drawable.strategy_box);
            holder.parentNameView.setTextColor(Color.parseColor("#ff8570"));
        } else {
            holder.parentNameView.setBackgroundResource(R.drawable.strategy_box_no);
            holder.parentNameView.setTextColor(Color.parseColor("#222222"));
        }
        return convertView;
    }

    class ParentViewHolder {
        private TextView parentNameView;
    }

}
