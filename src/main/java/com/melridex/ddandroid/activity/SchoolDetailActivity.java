/*
 * Shows one school's detail screen, with tabs over a pager of project pages for the school id, and
 * returns an apply choice to the caller. Name, image URL, id and the isApply and checked flags
 * come from the launching intent. onCreate must read the extras before finding and filling the
 * views, because those views consume them. Swiping off the first page reveals a content bar and
 * unlocks the side drawer, and public getters hand out those views, the drawer's list and its
 * count label. Applying adds the passed school model to the live SelectSchoolActivity's
 * selectedSchools and finishes with RESULT_OK.
 */
package com.melridex.ddandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.ProjectPagerAdapter;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.model.SchoolListModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class SchoolDetailActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener
        , View.OnClickListener{

    private TabLayout tabs;
    private ViewPager viewPager;

    private RelativeLayout rlShowContent;
    private ListView lvContent;
    private DrawerLayout drawerLayout;
    private TextView tvContentNum;
    private LinearLayout llSearchSchool;
    private TextView textSchool;

    /**
     * Taken from the application's activity registry rather than passed in, so the apply click can
     * write into that activity's selection list directly.
     */
    private SelectSchoolActivity selectSchoolActivity;

    private int schoolId;
    private String imgUrl;
    private String chineseName;
    private String englishName;
    private boolean isApply;
    private View toolbarBack;
    private View toolbarApply;
    private Boolean checked;
    private SchoolListModel schoolListModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholl_detail);
        getExtraData();
        initViews();
        setupViews();
        bindListeners();
    }

    public void getExtraData(){
        Bundle extras = this.getIntent().getExtras();
        if(extras != null){
            isApply = extras.getBoolean("isApply",false);
            englishName = extras.getString("englishName");
            chineseName = extras.getString("chineseName");
            imgUrl = extras.getString("imgUrl");
            schoolId = extras.getInt("schoolId");
            checked = extras.getBoolean("checked",false);
            // This serialized model is the object the apply click adds to the selection list.
            schoolListModel = (SchoolListModel) extras.getSerializable("schoolListModel");
        }
    }

    private void initViews(){
        tabs = (TabLayout) this.findViewById(R.id.tabs);
        viewPager = (ViewPager) this.findViewById(R.id.vp_main);

        ImageView tvToolBarBg = (ImageView) this.findViewById(R.id.toobar_bg);
        TextView tvNameEn = (TextView) this.findViewById(R.id.tv_name_english);
        TextView tvNameCn = (TextView) this.findViewById(R.id.tv_name_chinese);

        toolbarBack = this.findViewById(R.id.toobar_back);
        toolbarApply = this.findViewById(R.id.toobar_apply);
        rlShowContent = (RelativeLayout) this.findViewById(R.id.rl_show_content);
        lvContent = (ListView) this.findViewById(R.id.lv_contentList);
        tvContentNum = (TextView) this.findViewById(R.id.tv_contentNum);
        drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        textSchool = (TextView) this.findViewById(R.id.text_school);
        llSearchSchool = (LinearLayout) this.findViewById(R.id.ll_search_school);
        // Universal Image Loader loads imgUrl into the header image view without blocking this
        // method.
        ImageLoader.getInstance().displayImage(imgUrl,tvToolBarBg);
        tvNameCn.setText(chineseName);
        tvNameEn.setText(englishName);
    }

    private void setupViews(){
        selectSchoolActivity = (SelectSchoolActivity)DDApplication.getInstance()
                .getActivity(SelectSchoolActivity.class);
        // When not applying, the search bar shows the schools being applied to, and an already
        // checked school also loses its apply button; in apply mode the apply button is hidden in
        // every case.
        if(!isApply){
            llSearchSchool.setVisibility(View.VISIBLE);
            textSchool.setText("你正在申请的学校");
            if(checked){
                toolbarApply.setVisibility(View.INVISIBLE);
            }
        }else {
            toolbarApply.setVisibility(View.INVISIBLE);
        }
        viewPager.setAdapter(new ProjectPagerAdapter(getSupportFragmentManager(),this.schoolId));
        // The pager starts on page 0, so the drawer stays locked closed and the content bar hidden
        // until onPageSelected moves off the first page.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rlShowContent.setVisibility(View.INVISIBLE);
        // Linking the tabs after the adapter is set lets TabLayout build its tabs from the
        // adapter's pages.
        tabs.setupWithViewPager(viewPager);
    }

    private void bindListeners(){
        viewPager.addOnPageChangeListener(this);
        toolbarBack.setOnClickListener(this);
        toolbarApply.setOnClickListener(this);
        llSearchSchool.setOnClickListener(this);
    }

    public ListView getLvContent(){
        return lvContent;
    }

    public DrawerLayout getDrawerLayout(){
        return this.drawerLayout;
    }

    public TextView getTvContentNum(){
        return tvContentNum;
    }

    public RelativeLayout getRlShowContent(){
        return this.rlShowContent;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 has no side content; every other page shows the bar and lets the drawer be
        // opened.
        if(position == 0){
            rlShowContent.setVisibility(View.INVISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }else {
            rlShowContent.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // Setting RESULT_CANCELED before finishing tells the caller that no school was applied.
        this.setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toobar_back:
                this.setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.toobar_apply:
                // The model is added before the result is set, so it is already in selectedSchools
                // when the caller receives RESULT_OK with apply=true.
                selectSchoolActivity.selectedSchools.add(schoolListModel);
                Intent intent = new Intent();
                intent.putExtra("apply",true);
                this.setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.ll_search_school:
                IntentNavigator.toNowApplyActivity(this);
                // Called right after starting the next activity so this drop animation replaces
                // the default transition.
                overridePendingTransition(R.anim.drop_view_up,R.anim.drop_view_down);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics session covers the time this
        // screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
