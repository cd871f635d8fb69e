/*
 * Shows one study program's details from a single request and lets the user apply to it through a
 * dialog. initData reads "programId", attaches two adapters to lists the activity shares with
 * them, and loadDatas then fills those lists, the text views and, when there is text, the two
 * WebViews. The action bar's right text builds a new dialog holding up to four term slots; tapping
 * a slot sets selectedTerm and highlights it, and tapping one of three rows calls applyProgram
 * with class id 3, 2 or 1. The apply button opens applyUrl with any app that can view it.
 */
package com.melridex.ddandroid.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.ApplyConditionAdapter;
import com.melridex.ddandroid.adapter.CollegeDateAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.SingleProgramNewModel;
import com.melridex.ddandroid.utils.DateUtils;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.AdjustHeightListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CollegeProjectInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView englishCollegeNameView;
    private TextView tuitionView;
    private TextView majorRankView;
    private TextView feeView;
    private TextView applySemesterView;
    private TextView deadlineView;
    private TextView collegeView;
    private TextView degreeView;
    private Button applyUrlButton;
    private WebView applyConditionWebView;
    private WebView programRemarkWebView;
    private AdjustHeightListView applyConditionListView;
    private ApplyConditionAdapter applyConditionAdapter;
    /**
     * Shared with applyConditionAdapter; filled by loadDatas, after which the adapter is notified.
     */
    private List<SingleProgramNewModel.ApplyCondition> applyConditions = new ArrayList<>();
    /**
     * Filled with a copy of the loaded select options for termAdapter, kept apart from applyTerms.
     */
    private List<SingleProgramNewModel.ApplyInfo.SelectOption> selectOptions = new ArrayList<>();
    /**
     * Empty until a successful load replaces it with the model's own option list; the dialog slots
     * and applyProgram index into it.
     */
    private List<SingleProgramNewModel.ApplyInfo.SelectOption> applyTerms = new ArrayList<>();
    private int programId;
    private SingleProgramNewModel programInfo;
    private String applyUrl;
    private AlertDialog applyDialog;
    /**
     * Filled by initDialogViews from the current dialog, index for index with termIds and
     * applyTerms; only as many slots as there are terms are bound.
     */
    private TextView[] termViews = new TextView[4];
    private int[] termIds = new int[]{R.id.tv_dialog_apply_1, R.id.tv_dialog_apply_2, R.id.tv_dialog_apply_3, R.id.tv_dialog_apply_4};
    /**
     * Index into applyTerms; 0 picks the first term when no slot was tapped, and the value is kept
     * when the dialog is closed and opened again.
     */
    private int selectedTerm = 0;
    private ListView dateListView;
    private CollegeDateAdapter termAdapter;
    private String brief, assess,schoolName,programName;
    /**
     * Due date of the first term, in milliseconds, shown in the dialog; it stays 0 when no term
     * was loaded.
     */
    private long deadlineMillis;

    @Override
    protected void initData() {
        // A missing extra requests program 0.
        programId = getIntent().getIntExtra("programId", 0);
        applyConditionAdapter = new ApplyConditionAdapter(this, applyConditions);
        applyConditionListView.setAdapter(applyConditionAdapter);
        termAdapter = new CollegeDateAdapter(this, selectOptions);
        dateListView.setAdapter(termAdapter);
        loadDatas();
    }


    @Override
    protected void setListeners() {
        applyUrlButton.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        englishCollegeNameView = (TextView) findViewById(R.id.tv_college_name_english);
        tuitionView = (TextView) findViewById(R.id.tv_tution);
        majorRankView = (TextView) findViewById(R.id.tv_major_rank);
        feeView = (TextView) findViewById(R.id.tv_progarm_fee);
        applySemesterView = (TextView) findViewById(R.id.tv_apply_semester);
        deadlineView = (TextView) findViewById(R.id.tv_deadline);
        collegeView = (TextView) findViewById(R.id.tv_college);
        degreeView = (TextView) findViewById(R.id.tv_degree);
        applyUrlButton = (Button) findViewById(R.id.btn_apply_url);
        applyConditionListView = (AdjustHeightListView) findViewById(R.id.lv_apply_condition);
        applyConditionWebView = (WebView) findViewById(R.id.wv_apply_condition);
        programRemarkWebView = (WebView) findViewById(R.id.wv_program_remark);
        dateListView=(ListView)findViewById(R.id.lv_college_info_date);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_college_project_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_icon:
                finish();
                break;
            case R.id.actionbar_right_text:
                // A new dialog and layout are built on each click, and termViews is rebound to its
                // views, so an earlier highlight is not shown again although selectedTerm still
                // holds it.
                AlertDialog.Builder aBuilder = new AlertDialog.Builder(this, R.style.CustomDialog_MelriDex);
                RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_dialog_college_apply, null);
                initDialogViews(layout);
                aBuilder.setView(layout);
                applyDialog = aBuilder.create();
                applyDialog.show();
                break;
            case R.id.btn_apply_url:
                // A null or empty applyUrl shows the network-problem toast instead of starting an
                // intent.
                if(!TextUtils.isEmpty(applyUrl)) {
                    Uri uri = Uri.parse(applyUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // A link that no app can open shows the same toast.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast(this, R.string.network_exception);
                    }
                } else {
                    ToastUtils.showToast(this, R.string.network_exception);
                }
                break;
            case R.id.tv_dialog_apply_1:
                // Every visible slot is reset to white with black text first, so only the tapped
                // slot stays black with white text.
                resetTermStyles();
                selectedTerm = 0;
                termViews[0].setBackgroundColor(Color.parseColor("#000000"));
                termViews[0].setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.tv_dialog_apply_2:
                resetTermStyles();
                selectedTerm = 1;
                termViews[1].setBackgroundColor(Color.parseColor("#000000"));
                termViews[1].setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.tv_dialog_apply_3:
                resetTermStyles();
                selectedTerm = 2;
                termViews[2].setBackgroundColor(Color.parseColor("#000000"));
                termViews[2].setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.tv_dialog_apply_4:
                resetTermStyles();
                selectedTerm = 3;
                termViews[3].setBackgroundColor(Color.parseColor("#000000"));
                termViews[3].setTextColor(Color.parseColor("#ffffff"));
                break;
            // These three rows send class ids 3, 2 and 1 in that order.
            case R.id.rl_item_chongci:
                applyProgram(3);
                break;
            case R.id.rl_item_pipei:
                applyProgram(2);
                break;
            case R.id.rl_item_baodi:
                applyProgram(1);
                break;
        }
    }

    private void resetTermStyles() {
        // Touches only the slots initDialogViews bound, at most four and no more than the number
        // of terms.
        for (int i = 0; i < Math.min(applyTerms.size(), termViews.length); i++) {
            termViews[i].setBackgroundColor(Color.parseColor("#ffffff"));
            termViews[i].setTextColor(Color.parseColor("#000000"));
        }
    }

    private void initDialogViews(RelativeLayout layout) {
        TextView tvSchool = (TextView) layout.findViewById(R.id.tv_dialog_apply_school);
        TextView tvProgram = (TextView) layout.findViewById(R.id.tv_dialog_apply_program);
        TextView tvDeadline = (TextView) layout.findViewById(R.id.tv_dialog_apply_deadline);
        ImageView ivClose = (ImageView) layout.findViewById(R.id.iv_dialog_apply_cancle);
        RelativeLayout rl_item_chongci=(RelativeLayout)layout.findViewById(R.id.rl_item_chongci);
        RelativeLayout rl_item_pipei=(RelativeLayout)layout.findViewById(R.id.rl_item_pipei);
        RelativeLayout rl_item_baodi=(RelativeLayout)layout.findViewById(R.id.rl_item_baodi);
        rl_item_chongci.setOnClickListener(this);
        rl_item_pipei.setOnClickListener(this);
        rl_item_baodi.setOnClickListener(this);

        tvSchool.setText(schoolName);
        tvProgram.setText(programName);
        // The deadline text is built from deadlineMillis by DateUtils.
        tvDeadline.setText("截止日：" + DateUtils.getMillisecondToTime(deadlineMillis));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the dialog kept in applyDialog, which is the one most recently created.
                applyDialog.cancel();
            }
        });
        // The dialog layout has only as many term slots as termIds
        for (int i = 0; i < Math.min(applyTerms.size(), termViews.length); i++) {
            // Each bound slot is made visible and shows its term's name; slots beyond the term
            // count stay as the layout defines them.
            termViews[i] = (TextView) layout.findViewById(termIds[i]);
            termViews[i].setVisibility(View.VISIBLE);
            termViews[i].setText(applyTerms.get(i).getApply_term());
            termViews[i].setOnClickListener(this);
        }
    }

    public void applyProgram(int class_id){
        // The uid sent with the application comes from the user stored in preferences.
        User userInfo = PreferenceUtils.getUserInfo();
        // applyTerms is only filled by a successful load, so a missing term is reported as a
        // network problem, as for the apply url; the term id is sent to the server as a string.
        if (selectedTerm >= applyTerms.size()) {
            ToastUtils.showToast(this, R.string.network_exception);
            return;
        }
        int apply_term_id = applyTerms.get(selectedTerm).getApply_term_id();
        // The term id goes out as its decimal string, for example 42 becomes "42".
        ApiClient.getInstance().setApplyProgram(userInfo.uid, ""+apply_term_id, class_id, new Callback<ResponseModel<Boolean>>() {
            @Override
            public void success(ResponseModel responseModel, Response response) {
                // Only errNo 0 closes the dialog and shows the success toast; otherwise, and on
                // failure, the dialog stays open with no message.
                if (responseModel.errNo == 0) {
                    applyDialog.cancel();
                    ToastUtils.showToast(CollegeProjectInfoActivity.this,"申请成功！");
                }
            }
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
    public void loadDatas() {
        // A non-zero errNo leaves every view unchanged with no message, and a network failure only
        // writes to standard output.
        ApiClient.getInstance().getSingleProgramNew(programId, 1,new Callback<ResponseModel<SingleProgramNewModel>>() {
            @Override
            public void success(ResponseModel<SingleProgramNewModel> modelResponseModel, Response response) {
                if (modelResponseModel.errNo == 0) {
                    programInfo = modelResponseModel.result;
                    // Appended rather than replaced; loadDatas runs once from initData, so the
                    // lists hold a single load.
                    applyConditions.addAll(programInfo.getApply_condition());
                    applyConditionAdapter.notifyDataSetChanged();
                    selectOptions.addAll(programInfo.getApply_info().getSelect_option());
                    termAdapter.notifyDataSetChanged();
                    schoolName = programInfo.getSchoolInfo().getName_chinese();
                    applyUrl = programInfo.getApply_url();
                    // applyTerms now refers to the model's own list, while selectOptions holds a
                    // separate copy of the same entries.
                    applyTerms = programInfo.getApply_info().getSelect_option();
                    // The apply dialog shows the first term's deadline.
                    if (!applyTerms.isEmpty()) deadlineMillis = applyTerms.get(0).getDue_date();
                    // The school's Chinese name also titles the action bar.
                    centerText.setText(schoolName);
                    SingleProgramNewModel.Program programModel = programInfo.getProgram();
                    programName = programModel.getName_english();
                    englishCollegeNameView.setText(programName);
                    majorRankView.setText(programModel.getMajor_rank()+"");
                    if(!TextUtils.isEmpty(programModel.getProgram_application_fee()+"")){
                        feeView.setText("$" + programModel.getProgram_application_fee());
                    }
                    brief = programInfo.getBrief();
                    assess = programInfo.getAssess();
                    // Both WebViews are loaded when either text is non-empty, so an empty one is
                    // loaded as well.
                    if(!TextUtils.isEmpty(brief) || !TextUtils.isEmpty(assess)) {
                        ApplyInfoProgramRemarkView(brief, assess);
                    }
                    SingleProgramNewModel.ApplyInfo applyInfoModel = programInfo.getApply_info();
                    tuitionView.setText("$"+applyInfoModel.getTuition());
                    System.out.println("*#####"+applyInfoModel.getCollege());
                    // Names longer than 19 characters use size 10, others size 13; for example 20
                    // characters give 10 and 19 give 13.
                    if(applyInfoModel.getCollege().length()>19){
                        collegeView.setTextSize(10);
                    }else{
                        collegeView.setTextSize(13);
                    }
                    collegeView.setText(applyInfoModel.getCollege());
                    System.out.println("*******************"+applyInfoModel.getName());
                    // The same rule with a limit of 17: 18 characters give size 10, 17 give 13.
                    if(applyInfoModel.getName().length()>17){
                        degreeView.setTextSize(10);
                    }else{
                        degreeView.setTextSize(13);
                    }
                    degreeView.setText(applyInfoModel.getName());
                }
            }
            @Override
            public void failure(RetrofitError error) {
                System.out.println("jinru3333");
            }
        });
    }
    /**
     * Configures both WebViews the same way, with single-column layout and no scroll bars, then
     * loads brief into the apply-condition view and assess into the remark view as HTML.
     */
    public void ApplyInfoProgramRemarkView(String brief,String assess){

        WebSettings wvApplyInfoSettings = applyConditionWebView.getSettings();
        wvApplyInfoSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        applyConditionWebView.setVerticalScrollBarEnabled(false);
        applyConditionWebView.setVerticalScrollbarOverlay(false);
        applyConditionWebView.setHorizontalScrollBarEnabled(false);
        applyConditionWebView.setHorizontalScrollbarOverlay(false);
        applyConditionWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        applyConditionWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        applyConditionWebView.loadDataWithBaseURL("", brief, "text/html", "utf-8", "");


        WebSettings wvProjectRemarkSettings = programRemarkWebView.getSettings();
        wvProjectRemarkSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        programRemarkWebView.setVerticalScrollBarEnabled(false);
        programRemarkWebView.setVerticalScrollbarOverlay(false);
        programRemarkWebView.setHorizontalScrollBarEnabled(false);
        programRemarkWebView.setHorizontalScrollbarOverlay(false);
        programRemarkWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        programRemarkWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links in the remark view are likewise opened inside the view itself.
                view.loadUrl(url);
                return true;
            }
        });
        programRemarkWebView.loadDataWithBaseURL("", assess, "text/html", "utf-8", "");

    }

}
