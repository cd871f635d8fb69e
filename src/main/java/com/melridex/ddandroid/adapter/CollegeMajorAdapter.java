/*
 * Shows a vertical list of parent majors, each row holding the major's name and a nested
 * RecyclerView of that major's programs. Every bind gives the nested list a new
 * CollegeProgramAdapter2 and LinearLayoutManager built from the row's MajorListModel, so a
 * recycled row shows only the programs of the major it now holds. The nested adapter draws the
 * program rows and handles their clicks.
 */
package com.melridex.ddandroid.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.MajorListModel;
import com.melridex.ddandroid.pullRefresh.RecycleView.DividerItemDecoration;

import java.util.List;

/**
 * 父专业列表
 */
public class CollegeMajorAdapter extends RecyclerView.Adapter<CollegeMajorAdapter.MajorViewHolder> {

    /**
     * Held by reference; the item count and binding read it directly, so the caller must notify
     * the adapter after changing it.
     */
    private List<MajorListModel> majors;
    private Activity activity;

    public CollegeMajorAdapter(Activity act, List<MajorListModel> majorModels) {
        activity = act;
        majors = majorModels;
    }

    @Override
    public MajorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(activity).inflate(R.layout.item_college_school_major,parent,false);
        return new MajorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MajorViewHolder holder, int position) {
        holder.majorNameView.setText(majors.get(position).getParent_major_name());
        // The child adapter shares the host activity, which it later uses to open a program's
        // detail screen.
        CollegeProgramAdapter2 childRecycleAdapter=new CollegeProgramAdapter2(activity, majors.get(position).getProgramlist());
        // LinearLayoutManager lays items out vertically by default, so the programs stack under
        // the major name.
        LinearLayoutManager layoutManager=new LinearLayoutManager(activity);
        holder.programListView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration=new  DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        // A recycled row already has its divider.
        if (holder.programListView.getItemDecorationCount() == 0)
            holder.programListView.addItemDecoration(itemDecoration);
        holder.programListView.setAdapter(childRecycleAdapter);
    }

    @Override
    public int getItemCount() {
        return majors.size();
    }

    /**
     * Holds the major name view and the nested program list, both looked up once when the row is
     * created.
     */
    public class MajorViewHolder extends RecyclerView.ViewHolder {

        public TextView majorNameView;

        public RecyclerView programListView;

        public MajorViewHolder(View itemView) {
            super(itemView);
            majorNameView = (TextView)itemView.findViewById(R.id.text_fragment_college_major);
            programListView = (RecyclerView) itemView.findViewById(R.id.recycle_fragment_college_major);
        }
    }


}
