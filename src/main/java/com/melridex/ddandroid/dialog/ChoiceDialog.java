/*
 * Shows a centered radio-group dialog that stays open when the user touches outside it. Checking
 * the delete button reports 1 to the listener and checking the cancel button reports 2; either one
 * then closes the dialog. Set the listener with setWheelListeners before the user checks a button.
 */
package com.melridex.ddandroid.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.RadioGroup;

import com.melridex.ddandroid.R;

public class ChoiceDialog extends CustomDialog implements RadioGroup.OnCheckedChangeListener{
    private RadioGroup radioGroup;
    private Context context;
    WheelSelectedListener wheelListener;

    public ChoiceDialog(Context context) {
        super(context, Gravity.CENTER, 0, CustomDialog.AnimationDirection.HORIZONAL);
        // The layout is set before bindViews because findViewById only finds the radio group once
        // the content view is in place.
        setContentView(R.layout.layout_dialog_sure);
        this.context = context;
        bindViews();
        disableCancelOnTouchOutside();
        bindListeners();

    }
    private void bindViews() {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
    }

    private void bindListeners() {
        radioGroup.setOnCheckedChangeListener(this);

    }


    private void disableCancelOnTouchOutside() {
        setCanceledOnTouchOutside(false);
    }

    public final void setWheelListeners(WheelSelectedListener listener) {
        wheelListener = listener;

    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id is ignored, and the dialog stays open.
        switch (checkedId) {
            case R.id.delete:
                wheelListener.onWheelSelected(1);
                this.dismiss();
                break;
            case R.id.cancel:
                wheelListener.onWheelSelected(2);
                this.dismiss();
                break;
        }
    }




    public interface WheelSelectedListener {
        public void onWheelSelected(int selectedIndex);
    }
}
