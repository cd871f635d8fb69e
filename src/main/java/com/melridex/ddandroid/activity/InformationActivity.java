/*
 * Message centre screen whose rows open the user's dynamic list in different modes. The "my" row
 * passes AppConstants.SORT_DATE, the "praise me" row passes 1, and the back arrow closes the
 * screen.
 */
package com.melridex.ddandroid.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.utils.AppConstants;
import com.melridex.ddandroid.utils.IntentNavigator;

/**
 *    @description: 消息中心
 */

public class InformationActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout messageCenterLayout;
    private RelativeLayout myLayout;
    private RelativeLayout praiseLayout;
    private TextView textView;

    @Override
    public int setLayout() {
        return R.layout.activity_information;
    }

    @Override
    protected void findViews() {
        messageCenterLayout = (RelativeLayout)findViewById(R.id.message_center);
        myLayout = (RelativeLayout)findViewById(R.id.my);
        praiseLayout = (RelativeLayout)findViewById(R.id.praise_my);
        textView = (TextView)findViewById(R.id.text);
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
        messageCenterLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The title is set on the shared action bar text from BaseActivity.
        centerText.setText("消息中心");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.my:
                // Both rows open the same screen and differ only in the second argument: SORT_DATE
                // here and the literal 1 below.
                IntentNavigator.toMyDynamic(this, AppConstants.SORT_DATE);
                break;
            case R.id.praise_my:
                IntentNavigator.toMyDynamic(this, 1);
                break;
            case R.id.actionbar_left_icon:
                finish();
                break;
            default:
                break;
        }
    }
}
