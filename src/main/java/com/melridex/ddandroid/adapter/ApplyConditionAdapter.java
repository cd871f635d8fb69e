/*
 * Binds each application condition to a row that shows its name, the school's pass line, the
 * user's score and a bar grid drawn by ScoreBarAdapter. On each bind, getView reads the three
 * scores from the model and scales them into bar-cell units. It hands those units to a new
 * ScoreBarAdapter, then uses that adapter's cell width to set the left margins of the two score
 * labels so each label sits over its point on the bar. Rows are recycled through a ViewHolder kept
 * as the view tag, so every visibility and margin is set again on each bind.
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
import com.melridex.ddandroid.model.SingleProgramNewModel;
import com.melridex.ddandroid.utils.ScreenUtils;

import java.util.List;

/** 申请条件Adapter */
public class ApplyConditionAdapter extends BaseAdapter {

  private Context context;
  private List<SingleProgramNewModel.ApplyCondition> applyConditionList;
  private int itemWidth;

  public ApplyConditionAdapter(Context mContext, List<SingleProgramNewModel.ApplyCondition> applyConditionModelList) {
    this.context = mContext;
    this.applyConditionList = applyConditionModelList;
    itemWidth = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 39)) / 20;
  }

  public void bindDatas(List<SingleProgramNewModel.ApplyCondition> applyConditionModelList) {
    // Only swaps the list reference; no observer is notified here, so shown rows change when the
    // list next asks the adapter again.
    this.applyConditionList = applyConditionModelList;
  }

  @Override
  public int getCount() {
    // A null list counts as empty, so getView and getItem are never asked for a row.
    return applyConditionList == null ? 0 : applyConditionList.size();
  }

  @Override
  public Object getItem(int position) {
    return applyConditionList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.item_apply_condition, null);
      holder.nameView = (TextView) convertView.findViewById(R.id.tv_apply_name);
      holder.noStandardView = (TextView) convertView.findViewById(R.id.tv_no_standard);
      holder.schoolScoreView = (TextView) convertView.findViewById(R.id.tv_school_score);
      holder.scoreGridView = (GridView) convertView.findViewById(R.id.gv_apply_score);
      holder.userScoreView = (TextView) convertView.findViewById(R.id.tv_my_score);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // 获取学校的要求和用户的分数，设置柱形图
    if (applyConditionList.size() != 0) {

      SingleProgramNewModel.ApplyCondition applyConditionModel = applyConditionList.get(position);
      //填充标题
      holder.nameView.setText(applyConditionModel.getName());
      //填充及格线
      holder.schoolScoreView.setText("" + applyConditionModel.getSchool_score());
      holder.userScoreView.setText("" + applyConditionModel.getUser_score());
      // 设置gridview的宽度，根据当前屏幕的分辨率
      ViewGroup.LayoutParams layoutParams = holder.scoreGridView.getLayoutParams();
      // The grid spans the screen width less 10dp on each side; on a 1080px screen at 3x density
      // that is 1080 - 60 = 1020px.
      layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 10) * 2;
      holder.scoreGridView.setLayoutParams(layoutParams);

      int userScore = applyConditionModel.getUser_score();
      //及格线
      int schoolScore = applyConditionModel.getSchool_score();
      int maxScore = applyConditionModel.getMax_score();

      //进度条大小
      double itemScore = maxScore / 20 + 1;
      //精确个人分数
      double userScoreItem = userScore / itemScore;
      //精确及格线
      double schoolScoreItem = schoolScore / itemScore;

      // A zero user score pins the bar position at 0 and hides its label; the else branch makes
      // the label visible again on a recycled row.
      if (userScore == 0) {
        userScoreItem = 0;
        holder.userScoreView.setVisibility(View.INVISIBLE);
      } else {
        holder.userScoreView.setVisibility(View.VISIBLE);
      }

      // A zero school score means no pass line yet, so the pending text shows in place of the
      // number. Otherwise it is hidden again, as the row may be recycled.
      if (schoolScore == 0) {
        schoolScoreItem = 0;
        holder.schoolScoreView.setVisibility(View.INVISIBLE);
        //显示待定
        holder.noStandardView.setVisibility(View.VISIBLE);
      } else {
        holder.schoolScoreView.setVisibility(View.VISIBLE);
        holder.noStandardView.setVisibility(View.GONE);
      }
      ScoreBarAdapter gvApplyConditionAdapter = new ScoreBarAdapter(context,
          userScoreItem , schoolScoreItem );

      holder.scoreGridView.setAdapter(gvApplyConditionAdapter);
      //设置及格线字体的位置，防止超界
      ViewGroup.MarginLayoutParams tvSchoolScoreLayoutParams = (ViewGroup.MarginLayoutParams)
          holder.schoolScoreView.getLayoutParams();
      ViewGroup.MarginLayoutParams tvUserScoreLayoutParams = (ViewGroup.MarginLayoutParams)
          holder.userScoreView.getLayoutParams();
      //每个item的宽度
      int gvItemWidth = gvApplyConditionAdapter.getItemWidth();
      // When the bar adapter reports a zero cell width, the label margins keep whatever a previous
      // bind set.
      if (gvItemWidth != 0) {

        holder.schoolScoreView.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
        int itemSchoolWidth;
        // Labels longer than three characters are shifted left by half their drawn width. Example:
        // with a 30px cell, position 14.29 rounds up to 15 cells, a 450px margin, and a 40px text
        // brings it to 430.
        if(holder.schoolScoreView.length()>3) {
          itemSchoolWidth= (int) (gvItemWidth * Math.ceil(schoolScoreItem)-measureTextWidth(holder.schoolScoreView)/2);;
        }else{
          itemSchoolWidth= (int) (gvItemWidth * Math.ceil(schoolScoreItem));
        }

        tvSchoolScoreLayoutParams.leftMargin = itemSchoolWidth;
        holder.schoolScoreView.setLayoutParams(tvSchoolScoreLayoutParams);

        int itemMyScoreWidth;
        if(holder.userScoreView.length()>3) {
          itemMyScoreWidth= (int) (gvItemWidth * Math.ceil(userScoreItem)-measureTextWidth(holder.userScoreView)/2);;
        }else{
          itemMyScoreWidth= (int) (gvItemWidth * Math.ceil(userScoreItem));
        }

        tvUserScoreLayoutParams.leftMargin = itemMyScoreWidth;
        holder.userScoreView.setLayoutParams(tvUserScoreLayoutParams);
      }
    }


    return convertView;
  }

  /**
   * 根据TextView 获取字体的长度
   *
   * @param mTextView
   * @return
   */
  private float measureTextWidth(TextView mTextView) {
    TextPaint paint = mTextView.getPaint();
    String str = mTextView.getText().toString();
    return paint.measureText(str);
  }

  /**
   * Caches the row's child views, found once at inflation and read back from the tag on reuse.
   */
  class ViewHolder {
    TextView nameView;
    TextView schoolScoreView;
    GridView scoreGridView;
    TextView userScoreView;
    TextView noStandardView;
  }

}
