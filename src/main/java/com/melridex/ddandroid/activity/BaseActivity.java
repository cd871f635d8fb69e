/*
 * Shared base for the app's screens. onCreate fixes the order in which subclasses build
 * themselves: it sets the content view from setLayout, binds the optional action bar, then calls
 * findViews, setListeners and initData. It also locks portrait orientation and registers the
 * activity with DDApplication on create, calling finishActivity on destroy. It reports resume and
 * pause to Umeng analytics and gives subclasses a loading dialog helper.
 */
package com.melridex.ddandroid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Description:基础Activity类
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Activity activity;
    protected ImageView leftIcon;
    protected ImageView centerImage;
    protected TextView centerText;
    protected TextView leftText;
    protected ImageView rightIcon;
    protected TextView rightText;
    protected RelativeLayout actionBar;
    protected LinearLayout centerLayout;

    private InputMethodManager inputMethodManager;
    /**
     * getClass() gives the concrete subclass, so log lines are tagged with each screen's own name.
     */
    private String logTag = getClass().getSimpleName();
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        DDApplication.getInstance().addActivity(this);
        // Must come before initActionBar and findViews, because findViewById searches the layout
        // set here; subclasses rely on views being found before setListeners and initData use
        // them.
        setContentView(setLayout());
        initActionBar();
        findViews();
        setListeners();
        initData();
    }

    public RelativeLayout getAppActionBar() {
        return actionBar;
    }

    public void showProgressDialog(Context mContext, String msg) {
        // Each call makes a new dialog and keeps only that one, so dissmissProgressDialog closes
        // only the most recent.
        progressDialog = new LoadingDialog(mContext, msg);
        progressDialog.show();
    }

    public void dissmissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    protected void initActionBar() {
        actionBar = (RelativeLayout) findViewById(R.id.rl_action_bar);
        // When the layout has no rl_action_bar, all action bar fields stay null, and subclasses
        // must not touch them.
        if (actionBar == null) {
            Log.i(logTag, "发现没有引入TitleBar布局,无需初始化TitleBar控件");
        } else {
            leftIcon = (ImageView) findViewById(R.id.actionbar_left_icon);
            centerImage=(ImageView)findViewById(R.id.actionbar_center_imageview);
            centerText = (TextView) findViewById(R.id.actionbar_center_text);
            leftText = (TextView) findViewById(R.id.actionbar_left_text);
            rightIcon = (ImageView) findViewById(R.id.actionbar_right_icon);
            rightText = (TextView) findViewById(R.id.actionbar_right_text);
            centerLayout = (LinearLayout) findViewById(R.id.actionbar_center_layout);
        }

    }

    public void onResume() {
        super.onResume();
        // Umeng analytics expects paired onResume and onPause calls for each activity to time its
        // sessions.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 返回Activity布局文件
     *
     * @return layoutId
     */
    protected abstract int setLayout();

    /**
     * 实现Activity中视图控件绑定
     */
    protected abstract void findViews();

    /**
     * 注册事件监听器
     */
    protected abstract void setListeners();

    /**
     * 页面初始化数据
     */
    protected abstract void initData();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        DDApplication.getInstance().finishActivity(this);
    }
}
