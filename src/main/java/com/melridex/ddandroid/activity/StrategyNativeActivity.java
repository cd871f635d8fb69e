/*
 * Hosts a GuideFragment in R.id.frame. The intent's isOnLine and isZan flags both choose the
 * action bar title and are passed on as fragment arguments. initData fetches the tips DAO through
 * the application's DAO session.
 */
package com.melridex.ddandroid.activity;

import android.os.Bundle;
import android.view.View;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.fragment.GuideFragment;
import com.example.junweiup.greendaodem.TipsDao;

public class StrategyNativeActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int setLayout() {
        return R.layout.activity_strategy_native;
    }

    @Override
    protected void findViews() {
        // Both flags default to true when absent.
        boolean isOnLine = getIntent().getBooleanExtra("isOnLine", true);
        boolean isZan = getIntent().getBooleanExtra("isZan", true);
        leftIcon.setOnClickListener(this);
        if (!isOnLine) {
            centerText.setText("我下载的攻略");
        }

        // This check runs after the isOnLine one, so with isOnLine false and isZan true the title
        // ends up as the isZan text.
        if(isZan) {
            centerText.setText("我赞过的攻略");
        }
        GuideFragment tipsFragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOnLine", isOnLine);
        bundle.putBoolean("isZan", isZan);
        // The fragment reads the same two flags from its arguments.
        tipsFragment.setArguments(bundle);
        // A recreated screen gets its fragment back from the saved state.
        if (getSupportFragmentManager().findFragmentById(R.id.frame) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame, tipsFragment).commit();
        }
    }

    @Override
    protected void setListeners() {

    }
    @Override
    protected void initData() {
        getTipsDao().queryBuilder().build();
        getTipsDao().getAllColumns();
    }
    private TipsDao getTipsDao(){
        // Relies on the application context being a DDApplication.
        return ((DDApplication)getApplicationContext()).getDaoSession().getTipsDao();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_left_icon:
                finish();
                break;
            default:
                break;
        }

    }
}
