/*
 * Shows the about screen; BaseActivity inflates the layout and binds the action bar, initData sets
 * the title, and the left action bar icon closes the screen.
 */
package com.melridex.ddandroid.activity;

import android.view.View;

import com.melridex.ddandroid.R;

/**
 *the activity of about us
 * 关于我们
 */
public class AboutUsActivtiy extends BaseActivity implements View.OnClickListener {
    @Override
    public int setLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initData() {
        centerText.setText("关于Change");
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
        // leftIcon is bound by BaseActivity, so the layout must include its action bar.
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
