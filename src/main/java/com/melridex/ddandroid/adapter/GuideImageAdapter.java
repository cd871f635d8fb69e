package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.GuideImageModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A tap on a cover opens either the introduction or the detail screen, chosen by the isOnLine flag
 * given at construction.
 */
public class GuideImageAdapter extends BaseAdapter {

    private ArrayList<GuideImageModel> imageModels;

    private Context context;
    boolean isOnLine = true;
    public GuideImageAdapter(Context context, ArrayList<GuideImageModel> imageModels, boolean isOnLine){
        this.imageModels = imageModels;
        this.context = context;
        this.isOnLine = isOnLine;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do that after swapping the list.
     */
    public void setImageModels (ArrayList<GuideImageModel> imageModels){
        this.imageModels = imageModels;
    }

    public  ArrayList<GuideImageModel> getImageModels(){
        return  imageModels;
    }

    @Override
    public int getCount() {

        // A null list shows as empty.
        return imageModels == null ?  0 : imageModels.size();
    }

    @Override
    public Object getItem(int position) {
        return imageModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GuideImageViewHolder holder = null;

        // Recycled views carry their holder as the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null){

            holder = new GuideImageViewHolder();
            convertView = View.inflate(context, R.layout.item_guide_img, null);
            holder.imageView = (ImageView)convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        }else {

            holder = (GuideImageViewHolder)convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(imageModels.get(position).bookimg_url + "!212x310", holder.imageView);

        // The listener is reset on every call because the view may be recycled from another
        // position. The list is read at click time, so a list swapped in meanwhile is the one
        // indexed.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (isOnLine){
                    IntentNavigator.toTipsIntroduceActivity(context,imageModels.get(position).id);
                }else {
                    IntentNavigator.toTipsDetailActivity(context, imageModels.get(position).id, imageModels.get(position).name,imageModels.get(position).bookimg_url, imageModels.get(position).guidemark_id);
                }

            }
        });
        return convertView;
    }

    public class GuideImageViewHolder{

        ImageView imageView;
    }
}
