/*
 * Shows the schools of one category (from the "class" extra, titled 保底, 匹配 or 冲刺) on tabs built by
 * SchoolPagerAdapter, and gathers the user's picks in the static selectedSchools list. initData
 * resets that list to empty each time it runs. The 完成 action joins the semester ids of
 * selectedSchools into a comma-separated string and posts it, with the user id and category,
 * through ApiClient.setProgram; on success the screen closes with result code 1. Results from
 * other screens either rebuild the pager adapter and tabs (request codes 1013 and 1112) or refresh
 * the count text (1014).
 */
package com.melridex.ddandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.SchoolPagerAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.fragment.OverseasApplicationFragment;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.SchoolListModel;
import com.melridex.ddandroid.utils.AppConstants;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectSchoolActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced with a new instance whenever onActivityResult rebuilds the tabs, so code holding an
     * older reference would see pages no longer shown.
     */
    private SchoolPagerAdapter adapter;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private EditText searchEdit;//搜索框

    public TextView schoolCountText;//所选学校数量
    public TextView likeText;//我的喜欢

    private LinearLayout lineUpLayout;
    private ImageView editImage;//编辑按钮
    private ImageView searchImage;

    /**
     * Static and shared: initData swaps in a new empty list on each start of this screen, and both
     * submitProgram and the count text read from it.
     */
    public static ArrayList<SchoolListModel> selectedSchools;

    private int schoolType;//学校类别  1：保底 2：匹配 3：冲刺

    @Override
    public int setLayout() {
        return R.layout.activity_lastschool;
    }

    @Override
    protected void findViews() {
        adapter = new SchoolPagerAdapter(getSupportFragmentManager(), SelectSchoolActivity.this);
        searchEdit = (EditText) findViewById(R.id.edit_text);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // setupWithViewPager builds the tabs from the pages of the adapter already set on the
        // pager, so the adapter has to be set first.
        tabLayout.setupWithViewPager(viewPager);
        lineUpLayout = (LinearLayout) findViewById(R.id.line_up);
        likeText = (TextView) findViewById(R.id.tv_like);
        schoolCountText = (TextView) findViewById(R.id.text_school);
        editImage = (ImageView) findViewById(R.id.edit);
        searchImage = (ImageView) findViewById(R.id.img_search);
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        lineUpLayout.setOnClickListener(this);
        editImage.setOnClickListener(this);
        likeText.setOnClickListener(this);
        searchImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Defaults to 1 when the extra is missing. A value outside 1–3 leaves the title unchanged
        // but is still sent as the category on submit.
        schoolType = getIntent().getIntExtra("class", 1);
        switch (schoolType) {
            case 1:
                centerText.setText("保底学校");
                break;
            case 2:
                centerText.setText("匹配学校");
                break;
            case 3:
                centerText.setText("冲刺学校");
                break;
        }
        centerText.setTextColor(getResources().getColor(R.color.white));
        rightText.setTextSize(18);
        centerText.setTextSize(18);
        rightText.setText("完成");
        selectedSchools = new ArrayList<>();

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.img_search:
                String keyWords = searchEdit.getText().toString();
                // getChildCount counts the pager's attached page views, so zero means no page is
                // showing, and a toast asks for schools instead of running a search.
                if(viewPager.getChildCount()==0){
                    ToastUtils.showToast(this,"请添加学校");
                }else{
                    // Fragments are looked up by position + 1, while loadSearchData gets the
                    // zero-based position. On the first tab this calls getSchoolListFragment(1)
                    // and then loadSearchData(0, keyWords).
                    adapter.getSchoolListFragment(viewPager.getCurrentItem() + 1).loadSearchData(viewPager.getCurrentItem(),keyWords);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.edit:
                IntentNavigator.toIntentionMajorForResultFromActivity(this,false);
                break;
            case R.id.tv_like:
                IntentNavigator.toMineLikeForResult(this,false);
                break;
            case R.id.line_up:
                startActivity(new Intent(this,NowApplyActivity.class));
                // overridePendingTransition must follow startActivity directly to apply these
                // animations to that transition.
                overridePendingTransition(R.anim.drop_view_up,R.anim.drop_view_down);
                break;
            case R.id.actionbar_left_icon:
                finish();
                break;
            case R.id.actionbar_right_text:
                submitProgram();
                break;
            default:
                break;
        }
    }

    /**
     * 提交项目
     */
    private void submitProgram() {
        // The first id is written alone and each later one is prefixed with a comma, so semester
        // ids 11, 12 and 13 give "11,12,13". An empty selection sends an empty string.
        String school_program_semester_ids = "";
        for (int i = 0; i < selectedSchools.size(); i++) {
            if (i == 0) {
                int school_program_semester_id = selectedSchools.get(0).getSemester_id();
                school_program_semester_ids = String.valueOf(school_program_semester_id);
            } else {
                int school_program_semester_id = selectedSchools.get(i).getSemester_id();
                String semesterId = String.valueOf(school_program_semester_id);
                school_program_semester_ids += "," + semesterId;
            }
        }
        ApiClient.getInstance().setProgram(PreferenceUtils.getUserInfo().uid, school_program_semester_ids, schoolType, new Callback<ResponseModel<Boolean>>() {
            @Override
            public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                // Only errNo 0 together with result true closes the screen. Any other response
                // leaves it open without a message.
                if (booleanResponseModel.errNo == 0)
                    if(booleanResponseModel.result){
                        ToastUtils.showToast(SelectSchoolActivity.this,"提交成功");
                        // The code is 1 rather than RESULT_OK (-1), so a caller has to check for 1
                        // to react to a submit.
                        setResult(1);
                        finish();
                    }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(SelectSchoolActivity.this, R.string.network_exception);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1013 returns majors under "SelectedMajors". They are stored on
        // AppConstants.managerIndex, transModel is run, and a new adapter replaces the pager's so
        // the tabs are rebuilt. Nothing changes when managerIndex is null.
        if (resultCode == Activity.RESULT_OK && requestCode==1013) {
            if(data.getExtras()!=null){
                ArrayList selectedMajors = (ArrayList) data.getExtras().get("SelectedMajors");
                if (AppConstants.managerIndex != null) {
                    AppConstants.managerIndex.intentionMajor = selectedMajors;
                    OverseasApplicationFragment.transModel();
                    adapter = new SchoolPagerAdapter(getSupportFragmentManager(), SelectSchoolActivity.this);
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                }
            }
        }

        // Request 1112 only rebuilds the adapter and tabs; the returned intent is not read.
        if (resultCode==Activity.RESULT_OK&&requestCode==1112){
            adapter = new SchoolPagerAdapter(getSupportFragmentManager(), SelectSchoolActivity.this);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        }

        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case 1014:
                    // For request 1014, the list and count are refreshed only when the returned
                    // intent carries apply=true.
                    if(data.getBooleanExtra("apply",false)){
                        adapter.notifyDataSetChanged();
                        schoolCountText.setText("您正在申请 "+selectedSchools.size()+" 所理想学校");
                    }
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen refreshes the count from selectedSchools and redraws the
        // current tab's list, using the same position + 1 lookup as search.
        schoolCountText.setText("您正在申请 "+selectedSchools.size()+" 所理想学校");
        adapter.getSchoolListFragment(viewPager.getCurrentItem() + 1).adapter.notifyDataSetChanged();
    }
}
