/*
 * Turns a list of application conditions into rows. Each row shows a condition name, a bar of 20
 * grid cells, and a school-score label and a user-score label placed over that bar. getView binds
 * the name and both scores, then maps each score to a fractional cell index on a scale built from
 * the lower score and the maximum score. It hands those indexes to a ScoreBarAdapter to draw the
 * bar, then shifts the two labels by left margin so they sit above their cells. bindDatas only
 * stores the list and does not notify observers.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.SingleProgramModel;
import com.melridex.ddandroid.utils.ScreenUtils;

import java.util.List;

public class ApplyConditionAdapter2 extends BaseAdapter {
    private Context context;
    private List<SingleProgramModel.ApplyCondition> applyConditions;
    private int itemWidth;

    public ApplyConditionAdapter2(Context mContext) {
        this.context = mContext;
        //计算每个item的距离
        itemWidth = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 39.0F)) / 20;
    }

    /**
     * 数据绑定适配器
     */
    public void bindDatas(List<SingleProgramModel.ApplyCondition> applyConditionModelList) {
        // Keeps the caller's list reference as it is; a null list is allowed and makes getCount
        // return 0.
        applyConditions = applyConditionModelList;
    }

    /**
     * 获得申请条件的数量
     */
    @Override
    public int getCount() {
        return applyConditions == null ? 0 : applyConditions.size();
    }

    /**
     * 获得每个申请条件
     */
    @Override
    public Object getItem(int position) {
        return applyConditions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        //视图复用
        if (convertView == null) {
            // A new row is inflated once and its child views are cached in a ViewHolder stored as
            // the tag, so recycled rows skip the findViewById lookups.
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_apply_condition, null);
            viewHolder.applyNameView = (TextView) convertView.findViewById(R.id.tv_apply_name);
            viewHolder.noStandardView = (TextView) convertView.findViewById(R.id.tv_no_standard);
            viewHolder.schoolScoreView = (TextView) convertView.findViewById(R.id.tv_school_score);
            viewHolder.scoreGridView = (GridView) convertView.findViewById(R.id.gv_apply_score);
            viewHolder.myScoreView = (TextView) convertView.findViewById(R.id.tv_my_score);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (applyConditions.size() == 0) {
            return convertView;
        }

        SingleProgramModel.ApplyCondition applyConditionModel = applyConditions.get(position);
        viewHolder.applyNameView.setText(applyConditionModel.getName());
        double schoolScoreDoubleNum = (double)applyConditionModel.getSchool_score() - (double)applyConditionModel.getSchool_score() ;
        double myScoreDoubleNum = (double)applyConditionModel.getUser_score() - (double)applyConditionModel.getUser_score();
        viewHolder.schoolScoreView.setText( schoolScoreDoubleNum > 0.0 ? ""+applyConditionModel.getSchool_score() : ""+applyConditionModel.getSchool_score());
        viewHolder.myScoreView.setText( myScoreDoubleNum > 0.0 ? ""+applyConditionModel.getUser_score() : ""+applyConditionModel.getUser_score());

        ViewGroup.LayoutParams layoutParams = viewHolder.scoreGridView.getLayoutParams();
        // The grid width is the screen width minus 10dp on each side, and it is applied again on
        // every bind.
        layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 10.0F) * 2;
        viewHolder.scoreGridView.setLayoutParams(layoutParams);

        //绑定gridview的适配器
             double userScore = applyConditionModel.getUser_score();
            double schoolScore = applyConditionModel.getSchool_score();
            int maxScore = applyConditionModel.getMax_score();
            // The lower of the two scores always lands on cell 10 and the maximum score on cell
            // 20, because the bar starts as far below the lower score as the maximum lies above
            // it. For example, with max 100, user 80 and school 60: barStart = 20, cellStep = 80 /
            // 20 = 4, userScoreItem = 15 and schoolScoreItem = 10.
            double minNum = Math.min(userScore, schoolScore);
            double barStart = (minNum - (maxScore - minNum));
            double cellStep = (maxScore - (minNum - (maxScore - minNum))) / 20;
            double userScoreItem = (userScore - barStart) / cellStep;
            double schoolScoreItem = (schoolScore - barStart) / cellStep;
        // A user score of 0 pins the user marker to cell 0 and hides its label. VISIBLE is set
        // again in the other branch because a recycled row may still carry the hidden state.
        if(userScore == 0){
            userScoreItem = 0;
            viewHolder.myScoreView.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.myScoreView.setVisibility(View.VISIBLE);
        }
        // A school score of 0 shows the no-standard hint in place of the school label. Otherwise
        // the hint is hidden again, as the row may be recycled.
        if(schoolScore == 0){
            if(userScore == 0){
                userScoreItem = 0;
            }
            schoolScoreItem = 0;
            viewHolder.schoolScoreView.setVisibility(View.INVISIBLE);
            viewHolder.noStandardView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.schoolScoreView.setVisibility(View.VISIBLE);
            viewHolder.noStandardView.setVisibility(View.GONE);
        }

        // A fresh bar adapter is built on every bind and receives the fractional cell positions of
        // both scores.
        ScoreBarAdapter gvApplyConditionAdapter = new ScoreBarAdapter(context, userScoreItem, schoolScoreItem);
        viewHolder.scoreGridView.setAdapter(gvApplyConditionAdapter);


        //need to calculate the score icon position
        ViewGroup.MarginLayoutParams tvSchoolScoreLayoutParams = (ViewGroup.MarginLayoutParams)viewHolder.schoolScoreView.getLayoutParams();
        ViewGroup.MarginLayoutParams tvUserScoreLayoutParams = (ViewGroup.MarginLayoutParams)viewHolder.myScoreView.getLayoutParams();

        // The label offsets are measured in bar cells, so they depend on the cell width that the
        // bar adapter reports.
        int gvItemWidth = gvApplyConditionAdapter.getItemWidth();

        // When the reported cell width is 0, both labels keep whatever margins they already had.
        if(gvItemWidth != 0){
            viewHolder.schoolScoreView.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            if(viewHolder.schoolScoreView.length()>3){
                // Labels longer than three characters are pulled left by half their measured
                // width, which centres them on the cell edge. For example, cell width 30,
                // schoolScoreItem 10 and a 40px label give a margin of 300 - 20 = 280.
                tvSchoolScoreLayoutParams.leftMargin = (int)(gvItemWidth * Math.ceil(schoolScoreItem) - measureTextWidth(viewHolder.schoolScoreView)/2);
            }else {
                // Shorter labels start at the cell edge itself: the cell width times the score's
                // index rounded up.
                tvSchoolScoreLayoutParams.leftMargin = (int) (gvItemWidth * Math.ceil(schoolScoreItem));
            }
            viewHolder.schoolScoreView.setLayoutParams(tvSchoolScoreLayoutParams);

            if(viewHolder.schoolScoreView.length()>3){
                tvUserScoreLayoutParams.leftMargin = (int) (gvItemWidth * Math.ceil(userScoreItem) - measureTextWidth(viewHolder.myScoreView)/2);
            }else {
                tvUserScoreLayoutParams.leftMargin = (int) (gvItemWidth * Math.ceil(userScoreItem));
            }
            viewHolder.myScoreView.setLayoutParams(tvUserScoreLayoutParams);

        }

        return convertView;
    }

    //计算文字的长度
    private float measureTextWidth(TextView tv){
        TextPaint paint = tv.getPaint();
        String str =  tv.getText().toString();
        return paint.measureText(str);
    }

    /**
     * Holds the child views of one inflated row, so getView can rebind a recycled row without
     * searching its view tree again.
     */
    class ViewHolder{
        /** 申请条件名称 */
        TextView applyNameView;
        /** 学校分数 */
        TextView schoolScoreView;
        /** 我的分数 */
        TextView myScoreView;
        /** 装条的GridView */
        GridView scoreGridView;
        /** 无标准提示 */
        TextView noStandardView;
    }


}
