/*
 * Shows a single text label for a deadline-status row: 已截止 when the item was built with statusType
 * 1, and 申请中 for any other value.
 */
package com.melridex.ddandroid.adapter.adapterItem;

import android.view.View;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.commonAdapter.base.CommonAdapter;
import com.melridex.ddandroid.adapter.commonAdapter.ItemView;
import com.melridex.ddandroid.model.LastSchoolModel;

public class DeadlineStatusItem implements ItemView<LastSchoolModel> {

    private TextView statusText;
    private int statusType;

    public DeadlineStatusItem(CommonAdapter<LastSchoolModel> commonAdapter, int statusType) {
        this.statusType = statusType;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_item;
    }


    @Override
    public void onBindViews(View root) {
        statusText = (TextView) root.findViewById(R.id.text);
    }

    @Override
    public void onSetViews() {
    }


    @Override
    public void onUpdateViews(LastSchoolModel model, int position) {
        // The label depends only on the type fixed in the constructor. Neither the model nor the
        // position is read, so every row bound by one item shows the same text.
        if (statusType == 1) {
            statusText.setText("已截止");
        } else {
            statusText.setText("申请中");
        }
    }
}
