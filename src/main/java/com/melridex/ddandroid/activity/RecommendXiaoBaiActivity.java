/*
 * Hosts a tabbed ViewPager of guide pages whose tabs are linked to the pager. The page to open
 * comes from a currentItem extra, and the back icon closes the screen.
 */
package com.melridex.ddandroid.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.GuidePagerAdapter;

public class RecommendXiaoBaiActivity extends BaseActivity{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;
    private int currentItem;

    @Override
    protected void initData() {
        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
        // Defaults to 0, the first page.
        currentItem = getIntent().getIntExtra("currentItem",0);
        // The page is selected before the tabs are linked, so the TabLayout starts on the same
        // page as the pager.
        viewPager.setCurrentItem(currentItem);
        tabLayout.setupWithViewPager(viewPager);



    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_liuxue);
        tabLayout = (TabLayout) findViewById(R.id.tabs_liuxue);
        backButton = (ImageView)findViewById(R.id.iv_liuxue_back);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_recommend_xiaobai;
    }
}
