/*
 * Lays out a list of image urls as grid cells. A lone image fills nearly the screen width at a
 * fixed 170dp height; otherwise every cell is a square sized for three per row. Each cell loads
 * its url with a suffix through ImageLoader, and a tap opens the photo viewer at that index with
 * the whole list.
 */
package com.melridex.ddandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Description:  九宫格adapter
 */
public class ImageGridAdapter extends BaseAdapter {

    private ArrayList<String> urls;
    private Context context;
    private int itemSize;
    /**
     * One LayoutParams object is shared by every cell and each getView overwrites its width and
     * height; all cells of one list take the same branch, so they end up the same size.
     */
    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(0, 0);

    public ImageGridAdapter(Context context, ArrayList<String> urls) {
        this.urls = urls;
        this.context = context;
        computeItemSize();
    }

    private void computeItemSize(){
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Three cells per row with three 10dp gaps taken out: for a 1080px screen where 10dp is
        // 30px, itemSize = (1080 - 90) / 3 = 330.
        itemSize = (screenWidth - ScreenUtils.dip2px(context, 10)*3)/3;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(urls == null){
            return null;
        }
        ImageViewHolder viewHolder;
        if(convertView == null){
            convertView = new ImageView(context);
            viewHolder = new ImageViewHolder();
            viewHolder.imageView = (ImageView)convertView;
            // The holder is stored under a resource id key, because setTag with a key requires an
            // id defined by the app.
            convertView.setTag(R.string.app_name, viewHolder);
        } else {
            viewHolder = (ImageViewHolder)convertView.getTag(R.string.app_name);
        }
        if(urls.size() == 1){
            viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_START);
            // A single image spans the screen minus two 10dp margins and is drawn from the
            // top-left with FIT_START.
            layoutParams.width =ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 10)*2;
            layoutParams.height = ScreenUtils.dip2px(context, 170);
            viewHolder.imageView.setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(urls.get(position) + "!rei", viewHolder.imageView);
        } else {
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            viewHolder.imageView.setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(urls.get(position) + "!rei", viewHolder.imageView);
        }

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity for this cast; the viewer gets the plain urls
                // without the suffix.
                IntentNavigator.toPhotoViewerForResult((Activity)context, urls, position, null, 0);
            }
        });
        return convertView;
    }


    public class ImageViewHolder {
        ImageView imageView;
    }
}
