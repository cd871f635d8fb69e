/*
 * Settings screen: it wires several rows to one click handler and hides the change-password row
 * for accounts the stored user info marks as isWeixin. The switch in onClick has cases only for
 * change password, which opens that screen, logout, which shows an exit dialog, and the action bar
 * back icon, which closes the screen.
 */
package com.melridex.ddandroid.activity;

import android.view.View;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.dialog.ExitDialog;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView modifyPasswordText, exitLoginText;
    private TextView versionText;
    private View thisVersionLayout;
    private View clearCacheLayout;
    private TextView complainText;

    @Override
    public int setLayout() {
        return R.layout.activity_settting;
    }

    @Override
    protected void findViews() {
        // leftIcon comes from the base activity's action bar and is handled by the
        // actionbar_left_icon case, which finishes the screen.
        leftIcon.setOnClickListener(this);
        modifyPasswordText = (TextView) findViewById(R.id.tv_modifyPassword);
        thisVersionLayout = findViewById(R.id.rl_thisVersion);
        clearCacheLayout = findViewById(R.id.rl_clearCache);
        complainText = (TextView) findViewById(R.id.tv_complain);
        versionText = (TextView) findViewById(R.id.tv_version);
        exitLoginText = (TextView) findViewById(R.id.tv_exit_login);
    }

    @Override
    protected void initData() {
        versionText.setText("1.5.1");//版本号
        centerText.setText("设置");

        // getUserInfo is dereferenced directly, so this screen expects stored user info to exist;
        // the existing comment marks isWeixin as WeChat login.
        if(PreferenceUtils.getUserInfo().isWeixin){//当前用户为微信登陆
            modifyPasswordText.setVisibility(View.GONE);
        }


    }

    @Override
    protected void setListeners() {
        // Five views share this listener, but onClick's switch has cases only for
        // tv_modifyPassword and tv_exit_login besides the back icon.
        modifyPasswordText.setOnClickListener(this);
        thisVersionLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        complainText.setOnClickListener(this);
        exitLoginText.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modifyPassword:
                IntentNavigator.toModifyPassword(this);
                break;
            case R.id.tv_exit_login:
                // A new dialog is created on each logout tap.
                ExitDialog dialog = new ExitDialog(this);
                dialog.show();
                break;
            case R.id.actionbar_left_icon:
                finish();
                break;
        }
    }
}
