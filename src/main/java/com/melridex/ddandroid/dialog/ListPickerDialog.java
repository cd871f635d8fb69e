/*
 * Single-wheel picker dialog. The constructor inflates the layout, finds the views, fills the
 * wheel with items and wires the buttons. Turning the wheel only updates selectedIndex. Commit
 * passes that index to the listener from setWheelListeners and then dismisses, while cancel
 * dismisses without reporting.
 */
package com.melridex.ddandroid.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.view.loopview.LoopView;
import com.melridex.ddandroid.view.loopview.OnItemSelectedListener;

import java.util.ArrayList;

/**
 * One-wheel picker. Commit reports the position in items and closes the dialog.
 */
public class ListPickerDialog extends CustomDialog implements View.OnClickListener {
    private TextView cancelButton;
    private TextView commitButton;
    private TextView titleView;
    private LoopView loopView;
    private ArrayList<String> items;
    private String title;
    /**
     * Starts at 0, so the wheel opens on the first item, and committing without scrolling reports
     * 0.
     */
    private int selectedIndex;
    OnListSelectListener listener;

    public ListPickerDialog(Context context, ArrayList<String> items, String title) {
        super(context, Gravity.CENTER, 0, CustomDialog.AnimationDirection.VERTICLE);
        // Must come before bindViews, since findViewById searches this layout.
        setContentView(R.layout.dialog_list_picker);

        this.items = items;
        this.title = title;

        bindViews();
        initViews();
        bindListeners();
    }

    private void bindViews() {
        cancelButton = (TextView) findViewById(R.id.cancel);
        commitButton = (TextView) findViewById(R.id.commit);
        titleView = (TextView) findViewById(R.id.picker_title);
        loopView = (LoopView) findViewById(R.id.loopview_list);
    }

    private void initViews() {
        titleView.setText(title);
        loopView.setTextSize(15);
        loopView.setItems(items);
        // selectedIndex is still 0 here, and no constructor argument sets another starting item.
        loopView.setInitPosition(selectedIndex);
    }

    public static interface OnListSelectListener {
        public void onWheelSelected(int index);
    }

    public void setWheelListeners(OnListSelectListener listener) {
        this.listener = listener;
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedIndex = index;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // The index is reported before dismiss runs, and it is the position in items, not
                // the item's text.
                listener.onWheelSelected(selectedIndex);
                this.dismiss();
                break;
            case R.id.cancel:
                this.dismiss();
                break;
        }
    }
}
