/*
 * Binds college models to simpler cards with background and logo images, city and state, Chinese
 * and English names, school rank and a source label, with no nested list. Tapping the background
 * image opens the school detail screen through IntentNavigator with the row's id, background URL
 * and names.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.CollegesZongHeModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollegesZongHeAdapter extends RecyclerView.Adapter<CollegesZongHeAdapter.CollegesZongHeViewHolder> {

    private Context context;
    /**
     * Used by reference; getItemCount and onBindViewHolder read it directly, so positions must
     * stay within its current size.
     */
    private List<CollegesZongHeModel> collegesList;

    public CollegesZongHeAdapter(Context context, List<CollegesZongHeModel> collegesModelList) {
        this.context = context;
        this.collegesList = collegesModelList;
    }

    /**
     * Finds the card's child views once per inflated row; locationText is the view with the degree
     * id and gets city and state.
     */
    public class CollegesZongHeViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView schoolIcon;
        public ImageView backgroundImage;
        public TextView locationText;
        public TextView schoolNameCn;
        public TextView schoolNameEn;
        public TextView schoolRankText;
        public TextView sourceNameText;
        public CollegesZongHeViewHolder(View itemView) {
            super(itemView);

            schoolIcon = (CircleImageView)itemView.findViewById(R.id.iv_college_schoolIcon);
            backgroundImage = (ImageView)itemView.findViewById(R.id.iv_college_bg);
            locationText = (TextView)itemView.findViewById(R.id.text_college_degree);
            schoolNameCn = (TextView)itemView.findViewById(R.id.text_college_schoolCN);
            schoolNameEn = (TextView)itemView.findViewById(R.id.text_college_schoolEN);
            schoolRankText = (TextView)itemView.findViewById(R.id.text_college_school_ranking);
            sourceNameText = (TextView)itemView.findViewById(R.id.test_college_source_name);

        }
    }


    @Override
    public CollegesZongHeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false, so the view takes the parent's layout params but the RecyclerView
        // adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_college_zonghe, parent, false);

        // 这个view会通过参数传到ViewHolder中.
        return new CollegesZongHeViewHolder(view);

    }

    /**
     * holder is final so the anonymous click listener can use it.
     */
    @Override
    public void onBindViewHolder(final CollegesZongHeViewHolder holder, final int position) {
        // 在这里进行数据的加载,setText() setOnclickListener()


        final String background_url = collegesList.get(position).getBackground_url();
        // Each value comes from the model at position and stays final for the click listener
        // below.
        final String logo_url = collegesList.get(position).getLogo_url();
        final String source_name = collegesList.get(position).getSource_name();
        final String city = collegesList.get(position).getCity();
        final String state = collegesList.get(position).getState();
        final String name_chinese = collegesList.get(position).getName_chinese();
        final String name_english = collegesList.get(position).getName_english();
        final int school_rank = collegesList.get(position).getSchool_rank();
        final int school_id = collegesList.get(position).getSchool_id();

        ImageLoader.getInstance().displayImage(background_url, holder.backgroundImage);

        ImageLoader.getInstance().displayImage(logo_url,holder.schoolIcon);

        // A null or empty source name falls back to the fixed default label.
        if ("".equals(source_name)||source_name==null){
            holder.sourceNameText.setText("USNews");
        }
        else
        holder.sourceNameText.setText(source_name);
        // For example, city Austin and state TX show as "Austin,TX".
        holder.locationText.setText(city+","+state);
        holder.schoolNameCn.setText(name_chinese);
        holder.schoolNameEn.setText(name_english);
        // The rank is appended to "" so setText gets a string; setText(int) would look up a string
        // resource.
        holder.schoolRankText.setText(school_rank+"");

        // Replaced on each bind, so a recycled card opens the school it currently shows.
        holder.backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = holder.getLayoutPosition();
                IntentNavigator.toCollegeSchoolDetailActivity(context,school_id, background_url,name_chinese,name_english);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.collegesList.size();
    }

    public void setListData(List<CollegesZongHeModel> collegesModelList){
        this.collegesList=collegesModelList;
    }
}
