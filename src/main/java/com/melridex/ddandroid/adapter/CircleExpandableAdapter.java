/*
 * Drives a two-level list of circles: group 0 holds the circles the user follows, and each later
 * group holds one parent circle's child circles. Every group has a single child row, a GridView
 * whose CircleGridAdapter lists all circles of that group. Taps in that grid open the circle's
 * detail screen. Group positions map to parentCircles by subtracting one, and the header, child,
 * grid and click code all use that same offset.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.CircleListModel;
import com.melridex.ddandroid.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.List;

public class CircleExpandableAdapter extends BaseExpandableListAdapter {

  private Context context;
  public List<CircleListModel.FocusCircleModel> focusCircles = new ArrayList<>();
  public List<CircleListModel.ParentCircleModel> parentCircles = new ArrayList<>();
  LayoutInflater inflater;
  /**
   * Shared across all getGroupView and getChildView calls; it holds only the holder of the row
   * most recently bound.
   */
  ViewHolder viewHolder;

  public CircleExpandableAdapter(Context context, List<CircleListModel.FocusCircleModel> focusData, List<CircleListModel.ParentCircleModel> parentData) {
    inflater = LayoutInflater.from(context);
    this.focusCircles = focusData;
    this.parentCircles = parentData;
    this.context = context;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public int getGroupCount() {
    // The extra group is the followed-circles one; with no parent circles the count is 0, so
    // followed circles are not shown either. Example: 3 parents give 4 groups.
    return parentCircles.size() == 0 ? 0 : parentCircles.size() + 1;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Each group has exactly one child row holding the whole grid, however many circles the group
    // has.
    return 1;
  }

  @Override
  public Object getGroup(int groupPosition) {
    return groupPosition == 0 ? focusCircles : parentCircles.get(groupPosition-1);
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = inflater.inflate(R.layout.channel_expandablelistview, null);
      viewHolder.groupNameView = (TextView) convertView.findViewById(R.id.channel_group_name);
      viewHolder.orientationImage = (ImageView) convertView.findViewById(R.id.channel_imageview_orientation);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // The arrow icon follows the expanded state and is set on every bind because header rows are
    // recycled.
    if (isExpanded) {
      viewHolder.orientationImage.setImageResource(R.mipmap.list);
    } else {
      viewHolder.orientationImage.setImageResource(R.mipmap.list1);
    }

    // Headers show the group name with its circle count; a parent with 5 child circles reads as
    // its name followed by (5).
    if (groupPosition == 0) {

      viewHolder.groupNameView.setText("我关注的圈子(" + focusCircles.size() + ")");
    } else {
      CircleListModel.ParentCircleModel group = (CircleListModel.ParentCircleModel) getGroup(groupPosition);
      viewHolder.groupNameView.setText(group.getName() + "(" + parentCircles.get(groupPosition - 1).getChildCircle().size() + ")");
    }
    return convertView;
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return groupPosition == 0 ? focusCircles.get(childPosition) : parentCircles.get(groupPosition - 1).getChildCircle().get(childPosition);
  }

  @Override
  public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = inflater.inflate(R.layout.channel_expandablelistview_item, null);
      viewHolder.childGridView = (GridView) convertView.findViewById(R.id.channel_item_child_gridView);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    // A fresh grid adapter is built on each bind, so the grid reflects the lists as they are at
    // that moment.
    CircleGridAdapter circleAdapter = new CircleGridAdapter(context, focusCircles, parentCircles, groupPosition);
    // The listener is replaced on every bind so a recycled row always reports its current group.
    setChildItemClickListener(viewHolder.childGridView, groupPosition, childPosition);
    viewHolder.childGridView.setAdapter(circleAdapter);
    return convertView;
  }

  private void setChildItemClickListener(final GridView gridView, final int groupPosition, final int childPosition) {
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Grid positions index into the same list the grid adapter read from; only item views that
        // are LinearLayouts open a detail screen.
        if (view instanceof LinearLayout) {
          TextView nameView = (TextView) ((LinearLayout) view).findViewById(R.id.channel_gridview_item);
          int circleId;
          if (groupPosition == 0) {
            circleId = focusCircles.get(position).getId();
          } else {
            circleId = parentCircles.get(groupPosition - 1).getChildCircle().get(position).getId();
          }
          IntentNavigator.toDetailCircleActivity(context,circleId);
        }
      }
    });

  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  static class ViewHolder {
    ImageView orientationImage;
    TextView groupNameView;
    GridView childGridView;
  }


}
