package com.melridex.ddandroid.utils.NineGridImageView;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * Supplies NineGridImageView's cells: makes each ImageView, shows one item in it, and handles a tap.
 */
public abstract class NineGridAdapter<T> {

    protected abstract void bindImageView(Context context, ImageView imageView, T t);

    /**
     * @param context the grid's context
     * @param index   position of the tapped image in list
     */
    protected void onItemClick(Context context, int index, List<T> list) {
    }

    protected ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
