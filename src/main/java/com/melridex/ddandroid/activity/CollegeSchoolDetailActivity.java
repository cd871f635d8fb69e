/*
 * Shows one school's detail screen. The launching intent supplies a school id, English and Chinese
 * names and a background image URL; the image and names fill the toolbar, and the id goes to
 * SchoolPagerAdapter2, whose fragments page in a ViewPager linked to the tabs. onCreate runs its
 * steps in a fixed order: extras are read before views are filled and the adapter is built, and
 * views are found before the pager and listeners use them. A page-change listener keeps the drawer
 * locked closed on the first page and unlocked on the rest. onResume and onPause report the screen
 * to Umeng analytics.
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
import com.melridex.ddandroid.adapter.SchoolPagerAdapter2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class CollegeSchoolDetailActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Falls back to 0 when the intent has no "school_id" extra, and is handed unchanged to the
     * pager adapter.
     */
    private int schoolId;
    private String nameEnglish;
    private String nameChinese;
    private String backgroundUrl;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_college_schooldetail);

        // The four steps depend on each other: initViews needs the extras, and setupViewPager and
        // setListeners need the views that initViews found.
        loadIntentExtras();
        initViews();
        setupViewPager();
        setListeners();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        schoolId = intent.getIntExtra("school_id", 0);
        backgroundUrl = intent.getStringExtra("background_url");
        nameEnglish = intent.getStringExtra("name_english");
        nameChinese = intent.getStringExtra("name_chinese");
    }

    private void initViews() {
        tabLayout = (TabLayout) this.findViewById(R.id.tabs);
        viewPager = (ViewPager) this.findViewById(R.id.vp_main);
        ImageView tvToolBarBg = (ImageView) findViewById(R.id.toobar_bg);
        TextView tvNameEN = (TextView) findViewById(R.id.tv_name_english);
        TextView tvNameCH = (TextView) findViewById(R.id.toolbar_title);
        backButton = (ImageView) findViewById(R.id.toobar_back);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


        ImageLoader.getInstance().displayImage(backgroundUrl, tvToolBarBg);
        tvNameCH.setText(nameChinese);
        tvNameEN.setText(nameEnglish);
    }


    private void setListeners() {
        viewPager.addOnPageChangeListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupViewPager() {
        SchoolPagerAdapter2 adapter =
                new SchoolPagerAdapter2(getSupportFragmentManager(), schoolId);
        viewPager.setAdapter(adapter);
        // Locked here because onPageSelected only runs on a page change, so the first page shown
        // at start would otherwise leave the drawer unlocked.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Exposes the drawer whose lock mode this activity switches on each page change.
     */
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED to any caller waiting for a result before the screen closes.
        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toobar_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: swiping from page 0 to page 1 unlocks the drawer, and swiping back to 0 locks
        // it closed again.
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
