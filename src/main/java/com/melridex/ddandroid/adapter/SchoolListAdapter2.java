/*
 * Expandable list in which each group is a school (ProjectListModel) and each child is one of its
 * programs. Checking a child's box adds a SchoolListModel, built from the school and the program,
 * to SelectSchoolActivity.selectedSchools, a static list shared with the activity. Unchecking
 * removes matching entries, and either way the activity's schoolCountText shows the new size.
 * Selections are matched to programs by semester id. Tapping a child's person layout opens the
 * school detail screen for a result, passing a freshly built model and the program's checked flag.
 */
package com.melridex.ddandroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.activity.SelectSchoolActivity;
import com.melridex.ddandroid.model.ProjectListModel;
import com.melridex.ddandroid.model.SchoolListModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SchoolListAdapter2 extends BaseExpandableListAdapter {

    LayoutInflater inflater;
    /**
     * Scratch holder fields, valid only inside the current getGroupView or getChildView call. The
     * click listeners below read schoolList by position, not these fields.
     */
    GroupViewHolder groupHolder;
    ChildViewHolder childHolder;
    private SelectSchoolActivity activity;

    /**
     * getGroupCount and getChildrenCount call size() on this list, so it has to stay non-null.
     */
    public List<ProjectListModel> schoolList = new ArrayList<>();

    public SchoolListAdapter2(SelectSchoolActivity activity,
                              ArrayList<ProjectListModel> mData) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.schoolList = mData;
    }


    /**
     * Replaces the list reference and notifies the view so groups and children are rebuilt.
     */
    public void setmData(List<ProjectListModel> mData) {
        this.schoolList = mData;
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return schoolList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 before any get on an empty list, and also for a school whose program list is
        // null.
        if (schoolList.size() == 0) {
            return 0;
        } else {
            if (schoolList.get(groupPosition).getProgram_list() == null) {
                return 0;
            } else {
                return schoolList.get(groupPosition).getProgram_list().size();
            }

        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return schoolList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes the program list is non-null, which holds whenever getChildrenCount reported
        // children for this group.
        return schoolList.get(groupPosition).getProgram_list().get(
                childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions. hasStableIds returns false, so the list does not rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            groupHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_one_school, null);
            groupHolder.backgroundView = (ImageView) convertView
                    .findViewById(R.id.back_view);
            groupHolder.logoView = (ImageView) convertView
                    .findViewById(R.id.pic_author);
            groupHolder.schoolRankView = (TextView) convertView
                    .findViewById(R.id.school_rank);
            groupHolder.majorRankView = (TextView) convertView
                    .findViewById(R.id.major_rank);
            groupHolder.schoolNameView = (TextView) convertView
                    .findViewById(R.id.text_school);
            groupHolder.arrowView = (ImageView) convertView
                    .findViewById(R.id.imageView4);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        // The arrow is set on every call, so a recycled group row shows the current group's
        // expanded state.
        if (isExpanded) {
            groupHolder.arrowView.setImageResource(R.mipmap.guanliqi_shouqi);
        } else {
            groupHolder.arrowView.setImageResource(R.mipmap.guanliqi_down1);
        }

        // Both images load asynchronously through Universal Image Loader.
        ImageLoader.getInstance().displayImage(schoolList.get(groupPosition).getBackground_url(), groupHolder.backgroundView);
        ImageLoader.getInstance().displayImage(schoolList.get(groupPosition).getLogo_url(), groupHolder.logoView);
        // The empty-string prefix turns each value into text for setText.
        groupHolder.schoolRankView.setText("" + schoolList.get(groupPosition).getSchool_rank());
        groupHolder.majorRankView.setText("" + schoolList.get(groupPosition).getMajor_rank());
        groupHolder.schoolNameView.setText("" + schoolList.get(groupPosition).getName_chinese());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            childHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_one, null);
            childHolder.majorNameView = (TextView) convertView
                    .findViewById(R.id.major_name);
            childHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox);
            childHolder.personLayout = (RelativeLayout) convertView
                    .findViewById(R.id.person);
            childHolder.relativeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.relative);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        // Cleared first because a recycled row may still be checked from another program. The loop
        // below checks it again only if this program is selected.
        childHolder.checkBox.setChecked(false);
        childHolder.majorNameView.setText(schoolList.get(groupPosition)
                .getProgram_list().get(childPosition).getName_english());
        // Check the program if it is already among the selected schools
        for (int i = 0; i < SelectSchoolActivity.selectedSchools.size(); i++) {
            if (schoolList.get(groupPosition).getProgram_list()
                    .get(childPosition).getSchool_program_semester_id() == SelectSchoolActivity.selectedSchools
                    .get(i).getSemester_id()) {
                // The model is marked too, so the click handler below takes the remove branch for
                // this program.
                childHolder.checkBox.setChecked(true);
                schoolList.get(groupPosition).getProgram_list().get(
                        childPosition).setChecked(true);
            }
        }
        // Rebuilt on every bind and capturing this row's group and child positions, so a recycled
        // checkbox acts on the program now shown.
        childHolder.checkBox
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The branch follows the model's checked flag, not the CheckBox, which has
                        // already toggled itself by the time onClick runs.
                        if (schoolList.get(groupPosition).getProgram_list()
                                .get(childPosition).isChecked()) {
                            schoolList.get(groupPosition).getProgram_list()
                                    .get(childPosition).setChecked(false);
                            // Iterator.remove deletes entries while looping without a
                            // ConcurrentModificationException. Every entry whose semester_id
                            // matches is removed, not only the first.
                            for (Iterator<SchoolListModel> it = SelectSchoolActivity.selectedSchools
                                    .iterator(); it.hasNext(); ) {
                                SchoolListModel value = it.next();
                                if (value.getSemester_id() == schoolList
                                        .get(groupPosition).getProgram_list()
                                        .get(childPosition)
                                        .getSchool_program_semester_id()) {
                                    it.remove();
                                    System.out.println("-----成功删除");
                                }
                            }
                            // A second pass matches on each entry's school_program_semester_id
                            // field instead, so entries that carry the id in that field are
                            // removed as well.
                            for (Iterator<SchoolListModel> it = SelectSchoolActivity.selectedSchools
                                    .iterator(); it.hasNext(); ) {
                                SchoolListModel value = it.next();
                                if (value.getSchool_program_semester_id() == schoolList
                                        .get(groupPosition).getProgram_list()
                                        .get(childPosition)
                                        .getSchool_program_semester_id()) {
                                    it.remove();
                                }
                            }

                        } else {
                            schoolList.get(groupPosition).getProgram_list()
                                    .get(childPosition).setChecked(true);
                            // Builds the same fields as buildSchoolModel, taking the background,
                            // logo and Chinese name from the school and the English name, due date
                            // and semester id from the program.
                            SchoolListModel lastSchoolModel = new SchoolListModel();
                            lastSchoolModel.setBackground_url(schoolList
                                    .get(groupPosition).getBackground_url());
                            lastSchoolModel.setLogo_url(schoolList.get(
                                    groupPosition).getLogo_url());
                            lastSchoolModel.setName_chinese(schoolList.get(
                                    groupPosition).getName_chinese());
                            lastSchoolModel.setName_english(schoolList.get(
                                    groupPosition).getProgram_list()
                                    .get(childPosition).getName_english());
                            lastSchoolModel.setDue_date(schoolList.get(
                                    groupPosition).getProgram_list()
                                    .get(childPosition).getDue_date());
                            lastSchoolModel.setSemester_id(schoolList.get(
                                    groupPosition).getProgram_list()
                                    .get(childPosition)
                                    .getSchool_program_semester_id());
                            SelectSchoolActivity.selectedSchools
                                    .add(lastSchoolModel);
                        }

                        // Runs after either branch, so the text always matches the shared list's
                        // size after the change.
                        activity.schoolCountText
                                .setText("您正在申请 "
                                        + SelectSchoolActivity.selectedSchools
                                        .size() + " 所理想学校");
                    }
                });

        childHolder.personLayout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Arguments in order: false, the school's Chinese and English names,
                        // background URL, school id, the program id, a newly built model and the
                        // program's current checked flag.
                        IntentNavigator.toSchoolDetailActivityForResult(
                                activity, false, schoolList.get(groupPosition)
                                        .getName_chinese(), schoolList.get(
                                        groupPosition).getName_english(),
                                schoolList.get(groupPosition)
                                        .getBackground_url(), schoolList
                                        .get(groupPosition).getSchool_id(),
                                schoolList.get(groupPosition).getProgram_list()
                                        .get(childPosition).getProgram_id(),
                                buildSchoolModel(groupPosition, childPosition),
                                schoolList.get(groupPosition)
                                                .getProgram_list()
                                                .get(childPosition).isChecked());
                    }
                });

        return convertView;
    }

    /**
     * Returns a new object on each call. It is not added to selectedSchools, so the receiving
     * screen gets a model that is independent of the shared list.
     */
    private SchoolListModel buildSchoolModel(int groupPosition, int childPosition) {
        SchoolListModel lastSchoolModel = new SchoolListModel();
        lastSchoolModel.setBackground_url(schoolList
                .get(groupPosition).getBackground_url());
        lastSchoolModel.setLogo_url(schoolList.get(
                groupPosition).getLogo_url());
        lastSchoolModel.setName_chinese(schoolList.get(
                groupPosition).getName_chinese());
        lastSchoolModel.setName_english(schoolList.get(
                groupPosition).getProgram_list()
                .get(childPosition).getName_english());
        lastSchoolModel.setDue_date(schoolList.get(
                groupPosition).getProgram_list()
                .get(childPosition).getDue_date());
        lastSchoolModel.setSemester_id(schoolList.get(
                groupPosition).getProgram_list()
                .get(childPosition).getSchool_program_semester_id());
        return lastSchoolModel;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows fire no child-click events. All child interaction goes through the checkbox
        // and person layout listeners set in getChildView.
        return false;
    }

    /**
     * Static, so holders keep no reference to the adapter. They are stored in each row view's tag.
     */
    static class GroupViewHolder {
        ImageView backgroundView;
        ImageView logoView;
        TextView schoolRankView;
        TextView majorRankView;
        TextView schoolNameView;
        ImageView arrowView;

    }

    static class ChildViewHolder {
        TextView majorNameView;
        RelativeLayout relativeLayout;
        CheckBox checkBox;
        RelativeLayout personLayout;

    }

}
