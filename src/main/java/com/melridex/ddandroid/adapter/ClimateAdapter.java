/*
 * Shows climate preference options as a multi-select grid of cells, four per row, and keeps them
 * in step with an "unlimited" view owned by the caller. Selection lives in the checked flag of
 * each PreferenceModel. bindDatas can preload that flag from saved climate ids, getView paints
 * each cell from it, and the click handlers flip it and call notifyDataSetChanged so every cell is
 * redrawn. Selecting any option deselects and restyles the unlimited view.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.PreferenceModel;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ClimateAdapter extends BaseAdapter {
    private Context context;
    private TextView unlimitedView;
    /**
     * True until the first getView call; while it is true, saved selections are not restored in
     * bindDatas.
     */
    private boolean firstApply;
    private boolean defaultSelected = false;
    private int itemWidth;
    /**
     * Shared by all rows: getView resets it to 0 and the click handler counts checked options into
     * it.
     */
    private int checkedCount;

    public List<PreferenceModel> preferences = new ArrayList<>();

    public ClimateAdapter(Context context, TextView unlimitedView, boolean firstApply) {
        this.context = context;
        this.unlimitedView = unlimitedView;
        this.firstApply = firstApply;
        if (firstApply) {
            defaultSelected = true;
        }
        // Four cells share the screen width after seven 10dp gaps. For example, a 1080px screen at
        // 3px per dp gives (1080 - 210) / 4 = 217 with integer division.
        itemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 10.0F) * 7) / 4; // 计算每个item的宽度
    }

    public void bindDatas(List<PreferenceModel> climateModelList) {
        // The saved value is a comma-separated list of ids, and every entry must parse as an int.
        // Each id is matched against every model, so an id that matches no model is skipped.
        if (!firstApply) {
            String[] strings = PreferenceUtils.getClimatePost().split(",");
            for (int i = 0; i < strings.length; i++) {
                for (int j = 0; j < climateModelList.size(); j++) {
                    if (climateModelList.get(j).getId() == Integer.parseInt(strings[i])) {
                        climateModelList.get(j).setChecked(true);
                    }
                }
            }
        }
        // Replaces the list reference, so later clicks change the caller's model objects directly.
        this.preferences = climateModelList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return preferences == null ? 0 : preferences.size();
    }

    @Override
    public Object getItem(int position) {
        return preferences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_like_climate, null);
            viewHolder.choiceLayout = (LinearLayout) convertView.findViewById(R.id.ll_choice);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_rv_climate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ViewGroup.LayoutParams layoutParams = viewHolder.choiceLayout.getLayoutParams();

        // The width is written into the row layout's existing params object.
        layoutParams.width = itemWidth;

        viewHolder.contentView.setText(preferences.get(position).getContent());

        // firstApply is cleared on the first bind whatever its position, so the unlimited view is
        // selected only when that first bind is for position 0.
        if (firstApply) {
            if (position == 0) {
                unlimitedView.setSelected(true);
            }
            firstApply = false;
        }

        // The checked state at bind time is captured here and used by the click listener. Each
        // click redraws the grid, so the value is refreshed on the next bind.
        boolean isChecked = preferences.get(position).getChecked();
        viewHolder.contentView.setSelected(isChecked);
        viewHolder.choiceLayout.setSelected(isChecked);

        // Both the selected and unselected styles are set explicitly, because a recycled row may
        // still carry the other style.
        if (viewHolder.contentView.isSelected()) {
            viewHolder.contentView.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.choiceLayout.setBackgroundColor(context.getResources().getColor(R.color.black_222));
        } else {
            viewHolder.contentView.setTextColor(context.getResources().getColor(R.color.black_222));
            viewHolder.choiceLayout.setBackgroundResource(R.drawable.bg_black_border);
        }

        checkedCount = 0;
        viewHolder.contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isChecked) {
                    for (int i = 0; i < preferences.size(); i++) {
                        if (preferences.get(i).getChecked()) {
                            checkedCount++;
                        }
                    }
                    // An option is unchecked only if more than one is checked, so the last
                    // selected option cannot be turned off by tapping it.
                    if (checkedCount > 1) {
                        preferences.get(position).setChecked(false);
                    }
                } else {
                    // Choosing an option gives the unlimited view its unselected look: black text
                    // and a bordered background.
                    preferences.get(position).setChecked(true);
                    unlimitedView.setSelected(false);
                    unlimitedView.setTextColor(context.getResources().getColor(R.color.black_222));
                    unlimitedView.setBackgroundResource(R.drawable.bg_black_border);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Unchecks every option and redraws the grid; the unlimited view is left unchanged.
     */
    public void clearSelection() {
        for (int i = 0; i < preferences.size(); i++) {
            preferences.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        private LinearLayout choiceLayout;
        private TextView contentView;
    }
}
