/*
 * Machine-experience tab screen that supplies its layout id and looks up a view pager and a table
 * layout from it.
 */
package com.melridex.ddandroid.activity;

import android.support.v4.view.ViewPager;
import android.widget.TableLayout;

import com.melridex.ddandroid.R;

/**
 * 机经页面
 */
public class TabJiJingActivity extends BaseActivity {
    /**
     * Both views are only looked up in findViews. initData and setListeners add nothing.
     */
    private ViewPager viewPager;
    private TableLayout tabLayout;

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void findViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_tab_jijing);
        tabLayout = (TableLayout) findViewById(R.id.tl_tab_jijing);

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_tab_jijing;
    }
}
