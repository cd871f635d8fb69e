/*
 * Shows the details of one study program, chosen by the programId argument and loaded from the
 * server in one request. onCreateView runs bindViews, initData, loadDatas and setListeners in that
 * order. Views are found first because initData attaches the two list adapters to them, and the
 * adapters exist before the request so its callback can refill their lists. The success callback
 * fills the text views, the two adapter lists and two WebViews holding HTML text, and stores the
 * apply URL that the button opens. Until that callback succeeds, the screen shows its empty layout
 * and the button only shows a toast.
 */
package com.melridex.ddandroid.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.ApplyConditionAdapter;
import com.melridex.ddandroid.adapter.CollegeDateAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.SingleProgramNewModel;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.AdjustHeightListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Description：院校专业界面信息
 */
public class CollegeProgramInfoFragment extends Fragment implements View.OnClickListener {
    private TextView tvCollegeNameEnglish;
    private TextView tvTuition;
    private TextView tvMajorRank;
    private TextView tvProgramFee;
    private TextView tvApplySemester;
    private TextView tvDeadline;
    private TextView tvCollege;
    private TextView tvDegree;

    private Button btnApplyUrl;

    private WebView webApplyCondition, webProgramRemark;
    private AdjustHeightListView lvApplyCondition;

    private ApplyConditionAdapter applyConditionAdapter;

    /**
     * Null until a successful load sets it; onClick then treats it as empty and only shows a
     * toast.
     */
    private String applyUrl;  //报名网址

    private String brief; //简介
    private String assess; //评价

    private String schoolNameChinese; //院校名称（中文）
    private String programNameEnglish; //专业名称（英文）

    /**
     * Stays 0 when there are no arguments or no programId key; that value is still sent to the
     * server.
     */
    private int programId; //专业id

    private ListView lvCollegeInfoDate;
    private SingleProgramNewModel singleProgramModel;
    private CollegeDateAdapter selectOptionAdapter;


    /**
     * Backing lists of the two adapters; they are created once here and afterwards only cleared
     * and refilled.
     */
    private List<SingleProgramNewModel.ApplyCondition> applyConditionList = new ArrayList<>();  //申请条件
    private List<SingleProgramNewModel.ApplyInfo.SelectOption> selectOptionList = new ArrayList<>(); //申请信息
    /**
     * Unlike selectOptionList, this field is reassigned to the list the model returns rather than
     * refilled.
     */
    private List<SingleProgramNewModel.ApplyInfo.SelectOption> selectOptions = new ArrayList<>(); //申请信息

    private TextView[] infoTextViews = new TextView[4];
    private int infoViewIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no layout parameters are generated from a container; the
        // fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_college_project_info, null);
        bindViews(view);
        initData();
        loadDatas();
        setListeners();
        return view;
    }

    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            programId = bundle.getInt("programId", 0);
        }

        applyConditionAdapter = new ApplyConditionAdapter(getContext(), applyConditionList);
        // Both adapters start on empty lists; loadDatas fills them when the answer arrives.
        lvApplyCondition.setAdapter(applyConditionAdapter);

        selectOptionAdapter = new CollegeDateAdapter(getContext(), selectOptionList);
        lvCollegeInfoDate.setAdapter(selectOptionAdapter);

    }

    public void setListeners() {
        btnApplyUrl.setOnClickListener(this);
    }

    public void bindViews(View view) {
        tvCollegeNameEnglish = (TextView) view.findViewById(R.id.tv_college_name_english);

        tvTuition = (TextView) view.findViewById(R.id.tv_tution);
        tvMajorRank = (TextView) view.findViewById(R.id.tv_major_rank);
        tvProgramFee = (TextView) view.findViewById(R.id.tv_progarm_fee);
        tvApplySemester = (TextView) view.findViewById(R.id.tv_apply_semester);
        tvDeadline = (TextView) view.findViewById(R.id.tv_deadline);

        tvCollege = (TextView) view.findViewById(R.id.tv_college);
        tvDegree = (TextView) view.findViewById(R.id.tv_degree);

        btnApplyUrl = (Button) view.findViewById(R.id.btn_apply_url);

        lvApplyCondition = (AdjustHeightListView) view.findViewById(R.id.lv_apply_condition);

        webApplyCondition = (WebView) view.findViewById(R.id.wv_apply_condition);
        webProgramRemark = (WebView) view.findViewById(R.id.wv_program_remark);

        lvCollegeInfoDate = (ListView) view.findViewById(R.id.lv_college_info_date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply_url:
                // Only a non-empty applyUrl becomes a VIEW intent; an empty or not yet loaded one
                // shows the network-error toast.
                if (!TextUtils.isEmpty(applyUrl)) {
                    Uri uri = Uri.parse(applyUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // A link that no app can open shows the same toast.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast(getContext(), R.string.network_exception);
                    }
                } else
                    ToastUtils.showToast(getContext(), R.string.network_exception);
                break;
        }
    }

    public void loadDatas() {
        // Requests the program for programId; the answer comes back through this callback after
        // onCreateView has returned.
        ApiClient.getInstance().getSingleProgramNew(programId, 1, new Callback<ResponseModel<SingleProgramNewModel>>() {
            @Override
            public void success(ResponseModel<SingleProgramNewModel> singleProgramModelResponseModel, Response response) {
                // Any non-zero errNo leaves every view and list as it was, with no message.
                if (singleProgramModelResponseModel.errNo == 0) {

                    // From here on the result, its apply info, school info and program are read
                    // directly, so a successful answer must contain them all.
                    singleProgramModel = singleProgramModelResponseModel.result;

                    // The existing lists are cleared and refilled rather than swapped, so the
                    // adapters keep seeing the same lists and a reload shows no duplicates.
                    applyConditionList.clear();
                    applyConditionList.addAll(singleProgramModel.getApply_condition());
                    applyConditionAdapter.notifyDataSetChanged();

                    selectOptionList.clear();
                    selectOptionList.addAll(singleProgramModel.getApply_info().getSelect_option());
                    selectOptionAdapter.notifyDataSetChanged();
                    //院校名称
                    schoolNameChinese = singleProgramModel.getSchoolInfo().getName_chinese();
                    applyUrl = singleProgramModel.getApply_url();
                    selectOptions = singleProgramModel.getApply_info().getSelect_option();

                    SingleProgramNewModel.Program programModel = singleProgramModel.getProgram();

                    //设置专业名称（英文）
                    programNameEnglish = programModel.getName_english();
                    tvCollegeNameEnglish.setText(programNameEnglish);

                    //设置专业排名
                    tvMajorRank.setText(programModel.getMajor_rank() + "");

                    //设置申请费用
                    if (!TextUtils.isEmpty(programModel.getProgram_application_fee() + "")) {
                        // The fee is shown with a dollar sign in front, e.g. 75 becomes "$75".
                        tvProgramFee.setText("$" + programModel.getProgram_application_fee());
                    }
                    //专业介绍
                    brief = singleProgramModel.getBrief();
                    assess = singleProgramModel.getAssess();
                    // Both WebViews are filled when at least one of the two texts is non-empty;
                    // when both are empty, neither view is touched.
                    if (!TextUtils.isEmpty(brief) || !TextUtils.isEmpty(assess)) {
                        ApplyInfoProgramRemarkView(brief, assess);
                    }
                    SingleProgramNewModel.ApplyInfo applyInfoModel = singleProgramModel.getApply_info();

                    //设置学费
                    tvTuition.setText("$" + applyInfoModel.getTuition());

                    //学校
                    System.out.println("*#####" + applyInfoModel.getCollege());
                    // A college name longer than 19 characters drops to 10 sp and any other uses
                    // 13 sp; e.g. a 25-character name gets 10 sp, a 19-character one 13 sp.
                    if (applyInfoModel.getCollege().length() > 19) {
                        tvCollege.setTextSize(10);
                    } else
                        tvCollege.setTextSize(13);
                    tvCollege.setText(applyInfoModel.getCollege());

                    //根据开课学位的长度选择字号的大小
                    System.out.println("*******************" + applyInfoModel.getName());
                    // The degree follows the same rule with 17 characters as the limit: 18
                    // characters gives 10 sp, 17 gives 13 sp.
                    if (applyInfoModel.getName().length() > 17) {
                        tvDegree.setTextSize(10);
                    } else
                        tvDegree.setTextSize(13);
                    tvDegree.setText(applyInfoModel.getName());

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request only prints to standard output; the user sees no message and
                // the screen keeps its empty state.
                System.out.println("jinru3333");
            }
        });
    }

    /**
     * 评价和 简介
     */
    public void ApplyInfoProgramRemarkView(String brief, String assess) {
        // webApplyCondition receives brief and webProgramRemark receives assess; both get
        // identical settings and link handling.
        WebSettings wvApplyInfoSettings = webApplyCondition.getSettings();
        // SINGLE_COLUMN lays the HTML out in one column as wide as the view.
        wvApplyInfoSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webApplyCondition.setVerticalScrollBarEnabled(false);
        // 取消垂直滚动条上的半透明渐变边框
        webApplyCondition.setVerticalScrollbarOverlay(false);
        // 取消水平滚动条
        webApplyCondition.setHorizontalScrollBarEnabled(false);
        // 取消水平滚动条上的半透明渐变边框
        webApplyCondition.setHorizontalScrollbarOverlay(false);
        // 取消滚动条白边效果
        webApplyCondition.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webApplyCondition.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same WebView and returning true keeps link taps inside
                // the view instead of passing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // The text is rendered as UTF-8 HTML from the string rather than fetched from a URL.
        webApplyCondition.loadDataWithBaseURL("", brief, "text/html", "utf-8", "");


        WebSettings wvProjectRemarkSettings = webProgramRemark.getSettings();
        wvProjectRemarkSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webProgramRemark.setVerticalScrollBarEnabled(false);
        // 取消垂直滚动条上的半透明渐变边框
        webProgramRemark.setVerticalScrollbarOverlay(false);
        // 取消水平滚动条
        webProgramRemark.setHorizontalScrollBarEnabled(false);
        // 取消水平滚动条上的半透明渐变边框
        webProgramRemark.setHorizontalScrollbarOverlay(false);
        // 取消滚动条白边效果
        webProgramRemark.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webProgramRemark.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Same loading for the assess text in the second view.
        webProgramRemark.loadDataWithBaseURL("", assess, "text/html", "utf-8", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported under this page name; onPause ends the same page.
        MobclickAgent.onPageStart("院校专业页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("院校专业页面");
    }
}
