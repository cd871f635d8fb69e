/*
 * Shows one program's screen: a header with a background image and English and Chinese names taken
 * from the launching Intent, plus tabbed pages from ProgramPagerAdapter built with the program and
 * school ids. onCreate reads the extras before building views, because initViews and setupAdapter
 * use them. A side drawer is locked closed while the first tab shows and is unlocked on every
 * other tab through onPageSelected.
 */
package com.melridex.ddandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.ProgramPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * Description:  专业项目界面
 */
public class ZhuanYeProjectActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private int programId;
    private int schoolId;
    private String backgroundUrl;
    private String nameEnglish;
    private String nameChinese;
    private ImageView backButton;
    private DrawerLayout drawerLayout;

    private TabLayout tabLayout;
    private ViewPager viewPager;


    /**
     * 读取传过来的值
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // The keys differ in style (programId versus school_id) and must match what the caller
        // put; a missing int falls back to 0 and a missing string to null.
        programId = intent.getIntExtra("programId", 0);
        schoolId = intent.getIntExtra("school_id", 0);
        backgroundUrl = intent.getStringExtra("background_url");
        nameEnglish = intent.getStringExtra("name_english");
        nameChinese = intent.getStringExtra("name_chinese");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_college_zhuanye);
        readIntentExtras();
        initViews();
        setupAdapter();
        bindListeners();
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_main);
        ImageView tvToolBarBg = (ImageView) findViewById(R.id.toobar_bg);
        TextView tvNameEN = (TextView) findViewById(R.id.tv_name_english);
        TextView tvNameCH = (TextView) findViewById(R.id.toolbar_title);
        backButton = (ImageView)findViewById(R.id.toobar_back);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        ImageLoader.getInstance().displayImage(backgroundUrl, tvToolBarBg);
        tvNameCH.setText(nameChinese);
        tvNameEN.setText(nameEnglish);
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(this);
        backButton.setOnClickListener(this);
    }


    private void setupAdapter() {
        // The adapter receives the ids read from the Intent, so readIntentExtras must run before
        // this.
        viewPager.setAdapter(new ProgramPagerAdapter(getSupportFragmentManager(), programId, schoolId));
        // Locked closed at start because the pager opens on page 0; onPageSelected keeps the lock
        // in step afterwards.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Tabs take their count and titles from the pager's adapter, so the adapter has to be set
        // before this call.
        tabLayout.setupWithViewPager(viewPager);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled for a caller that started this screen for a result.
        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar back arrow closes the screen without setting a result.
            case R.id.toobar_back:
                finish();
                break;
        }
    }

    public void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 keeps the drawer shut and blocks opening it by swipe; any other page lets it
        // open.
        if (position == 0) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
