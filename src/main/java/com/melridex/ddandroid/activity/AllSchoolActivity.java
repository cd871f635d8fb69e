/*
 * Shows a page whose heading depends on the nameScl intent extra, and closes when its cancel
 * button is tapped.
 */
package com.melridex.ddandroid.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melridex.ddandroid.R;

public class AllSchoolActivity extends BaseActivity implements View.OnClickListener{

    private Button cancelButton;
    private TextView  schoolText;


    @Override
    public int setLayout() {
        return R.layout.activity_all_school;
    }

    @Override
    protected void findViews() {
       cancelButton= (Button) findViewById(R.id.bt_cancel);
        schoolText= (TextView) findViewById(R.id.tv_allschool);
    }

    @Override
    protected void initData() {
        // A missing extra defaults to 1, so callers that pass nothing get the school library
        // heading (院校库); any other value, e.g. 2, shows the guide heading (攻略).
        final int allSchool=getIntent().getIntExtra("nameScl",1);
        if (allSchool==1){
            schoolText.setText("院校库");
        }else{
            schoolText.setText("攻略");
        }

    }

    @Override
    protected void setListeners() {
       cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_cancel:
                finish();
              break;
        }

    }
}
