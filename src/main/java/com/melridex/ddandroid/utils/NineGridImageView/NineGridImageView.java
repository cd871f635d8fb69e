/*
 * Lays out image cells in a grid. setImagesData rebuilds the children from the list through the
 * adapter. onMeasure gives every cell the same square size and sets the height to the rows in use.
 * onLayout places child i at column i % columnCount and row i / columnCount. columnCount is state
 * shared by these steps: setImagesData sets it, and both measure and layout read it.
 */
package com.melridex.ddandroid.utils.NineGridImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows up to 9 images as square cells, three to a row; 4 images are shown two by two. The cells
 * come from the NineGridAdapter, which also binds each image and handles taps. With no images the
 * grid is hidden.
 */
public class NineGridImageView<T> extends ViewGroup {

    private static final int MAX_COUNT = 9;

    /**
     * 4 dp truncated to whole pixels, e.g. 4 * 2.75 = 11 px.
     */
    private final int gap;

    private int columnCount;

    private List<T> imagesData;

    private NineGridAdapter<T> adapter;

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Must be set before setImagesData receives a non-empty list, which calls the adapter without
     * a null check.
     */
    public void setAdapter(NineGridAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setImagesData(List<T> list) {
        removeAllViews();
        imagesData = list;
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Items past the ninth are not shown but stay in imagesData.
        int count = Math.min(list.size(), MAX_COUNT);
        columnCount = count == 4 ? 2 : 3;
        for (int i = 0; i < count; i++) {
            // A final copy of i, so each listener keeps its own position.
            final int index = i;
            ImageView imageView = adapter.createImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at tap time, so the whole current list is passed, including
                    // items past the ninth.
                    adapter.onItemClick(getContext(), index, imagesData);
                }
            });
            addView(imageView);
            adapter.bindImageView(getContext(), imageView, list.get(i));
        }
    }

    /**
     * A cell is a third of the width less the gaps, also when 4 images use two columns.
     */
    private int cellSize(int width) {
        return (width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellSize = cellSize(width);
        // Ceiling division: 5 children in 3 columns give (5 + 2) / 3 = 2 rows. The zero guard
        // keeps columnCount, still 0 before any data, out of the division.
        int rowCount = getChildCount() == 0 ? 0 : (getChildCount() + columnCount - 1) / columnCount;
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Gaps sit only between rows: 2 rows of 100 px with an 11 px gap give 211 px.
        int height = rowCount == 0 ? 0 : rowCount * cellSize + (rowCount - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellSize = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // With 4 images in 2 columns, child 3 goes to column 1, row 1.
            int left = getPaddingLeft() + (i % columnCount) * (cellSize + gap);
            int top = getPaddingTop() + (i / columnCount) * (cellSize + gap);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }
}
