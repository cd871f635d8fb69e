/*
 * Fills one group's grid of circles inside the expandable circle list, showing each circle's name,
 * member count, post count and logo. The group position fixed at construction picks the source
 * list: 0 reads the followed circles, and any other value n reads the child circles of parent n -
 * 1.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.CircleListModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CircleGridAdapter extends BaseAdapter {

  private Context context;
  private List<CircleListModel.FocusCircleModel> focusList;
  private List<CircleListModel.ParentCircleModel> parentList;
  private int groupPosition;

  public CircleGridAdapter(Context context, List<CircleListModel.FocusCircleModel> focusData, List<CircleListModel.ParentCircleModel> parentData, int groupPosition) {
    this.context = context;
    this.focusList = focusData;
    this.parentList = parentData;
    this.groupPosition = groupPosition;
  }

  @Override
  public int getCount() {
    // The count follows the same group rule as getView, so cell positions line up with the list
    // the view reads.
    return groupPosition == 0 ? focusList.size() : parentList.get(groupPosition - 1).getChildCircle().size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // New cells are inflated without a parent; recycled ones reuse the holder stored in their tag.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.channel_gridview_item, null);
      viewHolder.memberCountView = (TextView) convertView.findViewById(R.id.num_member);
      viewHolder.postCountView= (TextView) convertView.findViewById(R.id.num_post);
      viewHolder.nameView = (TextView) convertView.findViewById(R.id.channel_gridview_item);
      viewHolder.logoView = (ImageView) convertView.findViewById(R.id.pic_camera);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // Counts are shown with fixed suffix text; the logo URL is handed to the shared ImageLoader
    // instance, which loads it into the cell's image view.
    if (groupPosition == 0) {
      viewHolder.memberCountView.setText(focusList.get(position).getFocus_counts()+" 成员");
      viewHolder.postCountView.setText(focusList.get(position).getPost_count()+" 帖子");
      viewHolder.nameView.setText(focusList.get(position).getName());
      ImageLoader.getInstance().displayImage(focusList.get(position).getLogo_url(), viewHolder.logoView);
    } else {
      viewHolder.memberCountView.setText(parentList.get(groupPosition - 1).getChildCircle().get(position).getFocus_counts()+" 成员");
      viewHolder.postCountView.setText(parentList.get(groupPosition - 1).getChildCircle().get(position).getPost_count()+" 帖子");
      viewHolder.nameView.setText(parentList.get(groupPosition - 1).getChildCircle().get(position).getName());
      ImageLoader.getInstance().displayImage(parentList.get(groupPosition - 1).getChildCircle().get(position).getLogo_url(),
              viewHolder.logoView);
    }
    return convertView;
  }


  /**
   * Holds the four child views found when a cell is first inflated, reused through the view tag.
   */
  public class ViewHolder {
    TextView nameView;
    TextView memberCountView;
    TextView postCountView;
    ImageView logoView;
  }

}
