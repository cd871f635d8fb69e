/*
 * Shows the user agreement screen; BaseActivity builds it, initData sets its title, and tapping
 * the left action bar icon finishes the activity.
 */
package com.melridex.ddandroid.activity;

import android.view.View;

import com.melridex.ddandroid.R;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public int setLayout() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initData() {
        centerText.setText("用户协议");
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        // leftIcon is null unless the layout includes the rl_action_bar view that BaseActivity
        // looks up.
        leftIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_left_icon:
                finish();
                break;
        }
    }
}
