/*
 * Backs a list of page names, one plain TextView row per name, built in code and reused through
 * convertView. setSelectPos stores which row to highlight and asks the list to redraw, and getView
 * compares each row's position with that stored index to pick its color, so only one row is pink
 * at a time.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 目录列表
 * One row per page name; the row at selectPos is shown in pink.
 */
public class CatalogAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> names;
    /**
     * Starts at 0, so the first row is highlighted until setSelectPos is called.
     */
    private int selectPos;

    public CatalogAdapter(Context context, ArrayList<String> names) {
        this.context = context;
        this.names = names;
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        // The redraw rebinds every visible row, so the old row loses its pink and the new one gets
        // it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameView = (TextView) convertView;
        // Padding and text size are set only when a row is created, because a recycled row keeps
        // them. Text and color are set on every call, because a recycled row still holds another
        // position's values.
        if (nameView == null) {
            nameView = new TextView(context);
            int padding = ScreenUtils.dip2px(context, 15);
            nameView.setPadding(padding, padding, padding, padding);
            nameView.setTextSize(15);
        }
        nameView.setText(names.get(position));
        nameView.setTextColor(context.getResources().getColor(position == selectPos ? R.color.bg_pink : R.color.black_222));
        return nameView;
    }
}
