/*
 * Binds the programs of one parent major into rows showing the program's name and its English name
 * after a label. Tapping a row opens the college project info screen for that program.
 * CollegeMajorAdapter creates one of these on each bind, as the adapter of its nested list.
 */
package com.melridex.ddandroid.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.MajorListModel.ProgramModel;
import com.melridex.ddandroid.utils.IntentNavigator;

import java.util.List;

public class CollegeProgramAdapter2 extends RecyclerView.Adapter<CollegeProgramAdapter2.ProgramViewHolder> {

    /**
     * The program list of a single MajorListModel, held by reference.
     */
    private List<ProgramModel> programs;
    private Activity activity;

    public CollegeProgramAdapter2(Activity act, List<ProgramModel> programlistEntityList) {
        this.programs = programlistEntityList;
        activity = act;
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout= LayoutInflater.from(activity).inflate(R.layout.item_college_school_majorchild,parent,false);
        return new ProgramViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, final int position) {
        holder.nameView.setText(programs.get(position).getMajor_name());
        holder.programView.setText("项目: " + programs.get(position).getMajor_name_eng());
        // The handler captures the bind-time position and looks the program up when clicked,
        // passing its id to IntentNavigator. A rebind replaces the listener, so it then points at
        // the newly bound position.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.toCollegeProjectInfoActivity(activity, programs.get(position).getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    /**
     * Looks up the row's two text views and its clickable container once per created row.
     */
    public class ProgramViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView programView;
        public LinearLayout layoutView;
        public ProgramViewHolder(View itemView) {
            super(itemView);
            getLayoutPosition();
            nameView = (TextView)itemView.findViewById(R.id.text_fragment_college_name);
            programView =  (TextView)itemView.findViewById(R.id.text_fragment_college_program);
            layoutView =  (LinearLayout) itemView.findViewById(R.id.layout_item_college_school);
        }
    }

}
