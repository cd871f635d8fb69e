package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.CollegesZhuanYeModel;
import com.melridex.ddandroid.utils.IntentNavigator;

import java.util.List;

/**
 * Lists a college's programs. Each row opens its program's page and passes school fields from the
 * model set through setCollegesZhuanYeModel.
 */
public class CollegeProgramAdapter extends RecyclerView.Adapter<CollegeProgramAdapter.CollegeProgramViewHolder> {

    private Context context;
    private List<CollegesZhuanYeModel.ProgramModel> programs;
    private CollegesZhuanYeModel program;

    /**
     * Must be called before any row is clicked, since the click handler dereferences this model.
     */
    public void setCollegesZhuanYeModel(CollegesZhuanYeModel collegesZhuanYeModel){
        this.program = collegesZhuanYeModel;
    }

    public CollegeProgramAdapter(Context mContext,List<CollegesZhuanYeModel.ProgramModel> programlistEntityList) {
        this.context = mContext;
        this.programs = programlistEntityList;
    }

    @Override
    public CollegeProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollegeProgramViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_college_zhuanye,parent,false));
    }

    @Override
    public void onBindViewHolder(CollegeProgramViewHolder holder, int position) {
        holder.programNameText.setText(programs.get(position).getName_english());
        // Captured at bind time, so a click opens the program of the row as it was bound.
        final int programId = programs.get(position).getProgram_id();
        holder.programLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the program id varies per row; the school id, background and both names
                // come from the one shared model.
                IntentNavigator.toZhuanYeProjectActivity(context,programId,
                        program.getSchool_id(),program.getBackground_url(),
                        program.getName_english(),program.getName_chinese());
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    class CollegeProgramViewHolder extends RecyclerView.ViewHolder {

        public TextView programNameText;
        public LinearLayout programLayout;

        public CollegeProgramViewHolder(View itemView) {
            super(itemView);
            programNameText = (TextView) itemView.findViewById(R.id.tv_college_program);
            programLayout = (LinearLayout) itemView.findViewById(R.id.ll_recyle_singleschool_child);
        }
    }
}
