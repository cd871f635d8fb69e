/*
 * Binds college models to cards that show background and logo images, city and state, Chinese and
 * English names, school and major rank, and a source label. Each card holds its own vertical
 * RecyclerView of that school's programs, fed by a CollegeProgramAdapter rebuilt on every bind
 * from the row's model. Tapping the background image opens the school detail screen through
 * IntentNavigator with the row's id, background URL and both names.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.CollegesZhuanYeModel;
import com.melridex.ddandroid.pullRefresh.RecycleView.DividerItemDecoration;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollegesZhuanYeAdapter extends RecyclerView.Adapter<CollegesZhuanYeAdapter.CollegesZhuanYeViewHolder> {



    private Context context;
    /**
     * Held by reference, not copied; onBindViewHolder indexes straight into it, so every bound
     * position must lie within its current size.
     */
    private List<CollegesZhuanYeModel> collegesList;
    /**
     * Overwritten on every bind, so after scrolling it and programList refer to whichever row was
     * bound last.
     */
    private CollegeProgramAdapter programAdapter;

    List<CollegesZhuanYeModel.ProgramModel> programList = new ArrayList<>();


    public CollegesZhuanYeAdapter(Context context, List<CollegesZhuanYeModel> collegesModelList) {
        this.context = context;
        this.collegesList = collegesModelList;
    }



    /**
     * Looks up each child view once per inflated row so binds only set values.
     */
    public class CollegesZhuanYeViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView schoolIcon;
        public ImageView backgroundImage;
        public TextView degreeText;
        public TextView schoolNameCn;
        public TextView schoolNameEn;
        public TextView schoolRankText;
        public TextView majorRankText;
        public TextView sourceNameText;
        public LinearLayout majorRankLayout;
        public RecyclerView programRecycler;

        public CollegesZhuanYeViewHolder(View itemView) {
             super(itemView);

            schoolIcon = (CircleImageView)itemView.findViewById(R.id.iv_college_schoolIcon);
            backgroundImage = (ImageView)itemView.findViewById(R.id.iv_college_bg);
            degreeText = (TextView)itemView.findViewById(R.id.text_college_degree);
            schoolNameCn = (TextView)itemView.findViewById(R.id.text_college_schoolCN);
            schoolNameEn = (TextView)itemView.findViewById(R.id.text_college_schoolEN);
            schoolRankText= (TextView)itemView.findViewById(R.id.text_college_school_ranking);
            majorRankText = (TextView)itemView.findViewById(R.id.tv_college_major_ranking);
            sourceNameText = (TextView)itemView.findViewById(R.id.test_college_source_name);
            majorRankLayout = (LinearLayout)itemView.findViewById(R.id.ll_college_major_rank);
            programRecycler=(RecyclerView) itemView.findViewById(R.id.recycle_college_program);

        }
    }


    @Override
    public CollegesZhuanYeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false: the parent supplies layout params and the RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_college_zhuanye,parent,false);

        return new CollegesZhuanYeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollegesZhuanYeViewHolder holder, int position) {

        // The values are final so the click listener below can capture them.
        final String background_url = collegesList.get(position).getBackground_url();
        final String logo_url = collegesList.get(position).getLogo_url();
        final String source_name = collegesList.get(position).getSource_name();
        final String city = collegesList.get(position).getCity();
        final String state = collegesList.get(position).getState();
        final String name_chinese = collegesList.get(position).getName_chinese();
        final String name_english = collegesList.get(position).getName_english();
        final int major_rank = collegesList.get(position).getMajor_rank();
        final int school_rank = collegesList.get(position).getSchool_rank();
        final int school_id = collegesList.get(position).getSchool_id();


        ImageLoader.getInstance().displayImage(background_url, holder.backgroundImage);
        ImageLoader.getInstance().displayImage(logo_url,holder.schoolIcon);
        // A null or empty source name shows the fixed default label instead.
        if ("".equals(source_name)||source_name==null){
            holder.sourceNameText.setText("USNews");
        }
        else
            holder.sourceNameText.setText(source_name);
        // Joined as "city,state"; Java concatenation turns a null part into the text "null".
        holder.degreeText.setText(city+","+state);
        holder.schoolNameCn.setText(name_chinese);
        holder.schoolNameEn.setText(name_english);
        // Ranks become strings first because TextView.setText(int) would read the number as a
        // string resource id; rank 7 shows as "7".
        holder.schoolRankText.setText(school_rank+"");
        holder.majorRankText.setText(major_rank+"");

        // Each bind gives the nested list a fresh list, adapter, layout manager and the row's own
        // model, so the program rows follow the school bound at this position.
        programList = new ArrayList<>();
        // Copying keeps the nested adapter off the model's own list; a null program list would
        // make addAll throw NullPointerException.
        programList.addAll(collegesList.get(position).getProgramList());
        programAdapter = new CollegeProgramAdapter(context,programList);
        programAdapter.setCollegesZhuanYeModel(collegesList.get(position));
        // A LayoutManager can be attached to only one RecyclerView, so each bind builds a new one
        // rather than sharing one across rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context,DividerItemDecoration.VERTICAL);
        // A recycled row already has its divider.
        if (holder.programRecycler.getItemDecorationCount() == 0)
            holder.programRecycler.addItemDecoration(itemDecoration);
        holder.programRecycler.setLayoutManager(linearLayoutManager);
        holder.programRecycler.setAdapter(programAdapter);

        // Set on every bind so a recycled card opens the school it now shows, not the one it
        // showed before.
        holder.backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.toCollegeSchoolDetailActivity(context,school_id, background_url,name_chinese,name_english);
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.collegesList.size();
    }

    /**
     * Swaps the reference only and sends no change notification, so the caller has to refresh the
     * RecyclerView.
     */
    public void setListData(List<CollegesZhuanYeModel> collegesModelList){
        this.collegesList=collegesModelList;
    }


}
