/*
 * Shows one school application. initData reads a LastSchoolModel from the "Info" extra and fills
 * the header with the school's images, names and deadline. loadApplyDetails then asks the server
 * for the applicant count and the required materials. The materials go into a list shared with
 * MaterialListAdapter, which is refreshed through setmData together with the applying-program id.
 * Tapping the school header opens the school detail screen for a result, and that result is only
 * logged.
 */
package com.melridex.ddandroid.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.MaterialListAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.ApplyDetailsModel;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.LastSchoolModel;
import com.melridex.ddandroid.model.SchoolListModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApplyDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout schoolInfoLayout;//学校信息框架

    private ListView listView;
    private ImageView backgroundView;
    private ImageView logoView;
    private TextView chineseNameText;
    private TextView englishNameText;
    private TextView dateText;
    private ArrayList<ApplyDetailsModel.MustMaterialsEntity> materials;//申请材料
    private MaterialListAdapter adapter;
    private String chineseName;
    private String englishName;
    private String backgroundUrl;
    private int schoolId;
    private int programId;

    /**
     * Id of the user's applying program; it stays 0 until initData reads it from the intent, and
     * it is the key for the details request.
     */
    private int applyingProgramId=0;

    private TextView applyNumberText;


    private LastSchoolModel lastSchool;


    /**
     * Never changed here, so the school detail screen is always opened with true.
     */
    private boolean canApply = true;//是否可申请,默认可申请

    @Override
    public int setLayout() {
        return R.layout.activity_applydetail;
    }

    @Override
    protected void findViews() {
        applyNumberText=(TextView)findViewById(R.id.apply_number);

        schoolInfoLayout = (RelativeLayout) findViewById(R.id.rl_apply_school_info);
        backgroundView = (ImageView) findViewById(R.id.back_view);
        logoView = (ImageView) findViewById(R.id.pic_author);
        chineseNameText = (TextView) findViewById(R.id.text_school);
        englishNameText = (TextView) findViewById(R.id.text_english);
        dateText = (TextView) findViewById(R.id.text_date);
        listView = (ListView) findViewById(R.id.listView);

    }

    @Override
    protected void setListeners() {
        schoolInfoLayout.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        materials = new ArrayList<>();
        // The adapter is built before the extras are read, so it starts with id 0;
        // loadApplyDetails later passes the real id through setmData.
        adapter = new MaterialListAdapter(ApplyDetailActivity.this, materials,applyingProgramId);
        listView.setAdapter(adapter);
        centerText.setText("申请详情");
        // Without extras the header stays empty and no request is made.
        if (getIntent().getExtras() != null) {
            lastSchool = (LastSchoolModel) getIntent().getSerializableExtra("Info");
            /**学校信息*/
            chineseName = lastSchool.getSchoolInfo().getName_chinese();
            englishName = lastSchool.getSchoolInfo().getName_english();
            backgroundUrl = lastSchool.getSchoolInfo().getBackground_url();
            schoolId = lastSchool.getSchoolInfo().getId();
            programId = lastSchool.getProgramInfo().getId();
            ImageLoader.getInstance().displayImage(lastSchool.getSchoolInfo().getBackground_url(), backgroundView);
            ImageLoader.getInstance().displayImage(lastSchool.getSchoolInfo().getLogo_url(), logoView);
            chineseNameText.setText(lastSchool.getSchoolInfo().getName_chinese());
            englishNameText.setText(lastSchool.getSchoolInfo().getName_english());

            applyingProgramId=lastSchool.getUser_applying_program_id();

            //转换日期格式
            DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            // Formats in GMT so the deadline date does not shift with the device's time zone.
            TimeZone gmt = TimeZone.getTimeZone("Etc/GMT+0");
            // due_date is taken as seconds since the epoch, and Date needs milliseconds, e.g.
            // 1700000000 becomes 1700000000000.
            Date curDate = new Date(lastSchool.getDue_date() * 1000);
            dateFormatter.setTimeZone(gmt);
            dateText.setText("申请截止日期：" + dateFormatter.format(curDate));
            loadApplyDetails();

        }
    }

    /**
     * 加载申请详情
     */
    private void loadApplyDetails() {
        ApiClient.getInstance().getApplyDetails(PreferenceUtils.getUserInfo().uid, applyingProgramId, new Callback<ResponseModel<ApplyDetailsModel>>() {
            @Override
            public void success(ResponseModel<ApplyDetailsModel> Model, Response response) {
                if(Model.errNo==0){
                    // Builds text such as "12人申请此学校" from the applicant count.
                    applyNumberText.setText(Model.result.getApply_number()+"人"+"申请此学校");
                if(Model.result.getMustMaterials()!=null){
                    // Appends to the list the adapter already holds, then setmData passes that
                    // same list and the applying id to refresh it; a null materials list leaves it
                    // as it was.
                    materials.addAll(Model.result.getMustMaterials());
                    adapter.setmData(materials,applyingProgramId);
                }

                }

            }

            // Network failures are ignored, so the header stays without a count or materials.
            @Override
            public void failure(RetrofitError error) {

            }

        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_apply_school_info:
                // Opens school detail with the names, background and ids saved in initData, an
                // empty SchoolListModel and false; its result returns to onActivityResult.
                IntentNavigator.toSchoolDetailActivityForResult(this, canApply, chineseName, englishName, backgroundUrl, schoolId,
                        programId, new SchoolListModel(), false);
                break;
            case R.id.actionbar_left_icon:
                onBackPressed();
                break;
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode为回传的标记
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK with request code 1014 is handled, and it only prints the apply flag,
            // which defaults to false.
            switch (requestCode) {
                case 1014:
                    System.out.println("=======data==申请完毕===" + data.getBooleanExtra("apply", false));
                    break;
            }
        }
        // super is still called so that fragments hosted by this FragmentActivity receive their
        // results.
        super.onActivityResult(requestCode, resultCode, data);
    }



}
