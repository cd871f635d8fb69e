/*
 * Binds a list of programs to compact rows that show each program's school logo and the time
 * remaining until its due date. Each element is cast to ManagerIndexModel.ProgramModel when its
 * row is bound. Rows are recycled, with their child views cached in a holder kept in the row's
 * tag.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.ExperienceAndStrategyModel;
import com.melridex.ddandroid.model.ManagerIndexModel;
import com.melridex.ddandroid.utils.DateUtils;
import com.melridex.ddandroid.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UniversityAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list; an element that is not a ManagerIndexModel.ProgramModel throws ClassCastException
     * in getView.
     */
    private List dataList;

    /**
     * constructor
     * @param context parentContext
     * @param sourceDataList programList to display
     */
    public UniversityAdapter(Context context, List sourceDataList) {
        this.context = context;
        this.dataList = sourceDataList;
    }

    public List<ExperienceAndStrategyModel> getSourceDataList() {
        return dataList;
    }

    /**
     * Only swaps the list reference; the view changes once notifyDataSetChanged is called or rows
     * are rebound.
     */
    public void refreshListData(ArrayList sourceDataList) {
        this.dataList = sourceDataList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView never indexes it.
        return dataList==null?0:dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UniversityViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (UniversityViewHolder) convertView.getTag();
        } else {
            viewHolder = new UniversityViewHolder();
            convertView = View.inflate(context,
                    R.layout.item_horizontal_list_view_university, null);
            viewHolder.iconView = (CircleImageView) convertView
                    .findViewById(R.id.civ_university_icon);
            viewHolder.remainderText = (TextView) convertView
                    .findViewById(R.id.tv_remainder_day);

            convertView.setTag(viewHolder);
        }
        // A null entry skips binding, so the recycled row keeps its earlier logo and text.
        ManagerIndexModel.ProgramModel programModel = (ManagerIndexModel.ProgramModel) dataList.get(position);
        if (programModel != null) {
            // The logo loads only when schoolInfo is present; otherwise the image view is left
            // untouched.
            if (null != programModel.schoolInfo)
            ImageLoader.getInstance().displayImage(programModel.schoolInfo.logo_url, viewHolder.iconView);
            // due_date is in seconds and getRemainTime takes milliseconds: 1,500,000,000 becomes
            // 1,500,000,000,000, and the long literal keeps the product from overflowing int.
            viewHolder.remainderText.setText(DateUtils.getRemainTime(programModel.due_date*1000L));
        }
        return convertView;
    }

    class UniversityViewHolder {
        CircleImageView iconView;
        TextView remainderText;
    }
}
