/*
 * Draws a horizontal bar of 20 equal cells, each colored by comparing its index with a user score
 * and an apply score. Cells below the smaller score take that score's color, cells between the two
 * take the larger score's color, and the rest stay gray. Cell width is fixed once, at
 * construction, from the screen width.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.utils.ScreenUtils;

public class ScoreBarAdapter extends BaseAdapter {
    private Context context;
    private int itemWidth;
    private double userScore;
    private double applyScore;

    /**
     * One instance serves every cell and is reset to itemWidth by 30dp on each getView call.
     */
    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(0, 0);

    public int getItemWidth() {
        return itemWidth;
    }

    public ScoreBarAdapter(Context mContext, double userScore, double applyScore) {
        super();
        context = mContext;
        this.userScore = userScore;
        this.applyScore = applyScore;
        computeItemWidth();
    }

    private void computeItemWidth() {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // The 20dp margin comes off the screen width and the rest splits in 20 by integer
        // division; a 1080px screen with a 60px margin gives 51px cells.
        itemWidth = ((screenWidth - ScreenUtils.dip2px(context, 20.0F)) / 20);
    }

    @Override
    public int getCount() {
        // Always 20 cells, matching the divisor in computeItemWidth; getItem and getItemId carry
        // no data.
        return 20;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Double scores are compared with the int position: userScore 12.5 and applyScore 8 paint
     * cells 0 to 7 black, 8 to 12 pink and 13 to 19 gray.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreBarViewHolder holder = null;
        if (convertView == null) {
            holder = new ScoreBarViewHolder();
            convertView = new View(context);
            holder.view = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ScoreBarViewHolder) convertView.getTag();
        }

        holder.view.setBackgroundColor(context.getResources().getColor(R.color.gray_f2f2));
        layoutParams.width = itemWidth;
        layoutParams.height = ScreenUtils.dip2px(context, 30.0F);
        holder.view.setLayoutParams(layoutParams);
        if (applyScore == 0) {
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.gray_f2f2));
        }

        // The smaller score is painted last so its range overlays the larger one; with equal
        // scores, pink wins.
        if (userScore > applyScore) {
            if (position < userScore) {
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.bg_pink));
            }
            if (position < applyScore) {
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.black_222));
            }
        } else {
            if (position < applyScore) {
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.black_222));
            }
            if (position < userScore) {
                holder.view.setBackgroundColor(context.getResources().getColor(R.color.bg_pink));
            }
        }

        return convertView;
    }

    class ScoreBarViewHolder {
        View view;
    }

}
