/*
 * Shows the details of one study program. The program id comes from the hosting activity's intent,
 * and the uid comes from the stored user. onCreateView runs bindViews, then setListeners, then
 * initDatas, which starts loadDatas, because each step uses the view fields the one before it set.
 * On a successful answer, loadDatas fills the shared apply-condition list behind the list adapter,
 * the text views and both WebViews, and it keeps the apply URL. onClick later opens that URL in an
 * outside viewer.
 */
package com.melridex.ddandroid.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.ApplyConditionAdapter2;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.SingleProgramModel;
import com.melridex.ddandroid.utils.DateUtils;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.AdjustHeightListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProgramInfoFragment extends Fragment implements View.OnClickListener {


    /**
     * Inflated in onCreateView; bindViews looks every widget up inside it, so it must be set
     * first.
     */
    View rootView;
    private TextView tvNameEnglish, tvTuition, tvMajorRank, tvApplicationFee,
            tvApplySemester, tvDeadline, tvCollege, tvDegree;
    private Button btnApplyUrl;
    private WebView wvApplyInfo,wvProgramRemark;
    private AdjustHeightListView lvApplyCondition;
    private ApplyConditionAdapter2 applyConditionAdapter;
    /**
     * All three are set only by a successful load; until then applyUrl is null, and onClick shows
     * the toast instead of opening a link.
     */
    private String applyUrl,brief,assess;

    /**
     * Stays 0 when the intent carries no "programId" extra, and that 0 is sent to the server as
     * is.
     */
    private int programId;

    /**
     * The same list object is given to the adapter and refilled on each load, so
     * notifyDataSetChanged is enough to redraw it.
     */
    private List<SingleProgramModel.ApplyCondition> applyConditions = new ArrayList<SingleProgramModel.ApplyCondition>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_project_info, null);
        bindViews();
        setListeners();
        initDatas();
        return rootView;
    }

    public void bindViews() {
        tvNameEnglish = (TextView) rootView.findViewById(R.id.tv_name_english);
        tvTuition = (TextView) rootView.findViewById(R.id.tv_tuition);
        tvMajorRank = (TextView) rootView.findViewById(R.id.tv_major_rank);
        tvApplicationFee = (TextView) rootView.findViewById(R.id.tv_progarm_application_fee);
        tvApplySemester = (TextView) rootView.findViewById(R.id.tv_apply_semester);
        tvDeadline = (TextView) rootView.findViewById(R.id.tv_deadline);
        tvCollege = (TextView) rootView.findViewById(R.id.tv_college);
        tvDegree = (TextView) rootView.findViewById(R.id.tv_degree);

        btnApplyUrl = (Button) rootView.findViewById(R.id.btn_apply_url);
        lvApplyCondition = (AdjustHeightListView) rootView.findViewById(R.id.lv_apply_condition);
        wvApplyInfo=(WebView) rootView.findViewById(R.id.wv_apply_info);
        wvProgramRemark=(WebView) rootView.findViewById(R.id.wv_program_remark);

    }

    public void setListeners() {
        btnApplyUrl.setOnClickListener(this);
    }


    public void initDatas() {
        programId = getActivity().getIntent().getIntExtra("programId", 0);

        //项目页申请条件widget
        applyConditionAdapter = new ApplyConditionAdapter2(getActivity());
        // The list is still empty here, so the condition rows first appear only after loadDatas
        // succeeds.
        applyConditionAdapter.bindDatas(applyConditions);
        lvApplyCondition.setAdapter(applyConditionAdapter);

        loadDatas();
    }

    public void loadDatas() {
        // The stored user's uid is sent with the program id; the constant 1 is passed through
        // unchanged.
        User userInfo = PreferenceUtils.getUserInfo();
        ApiClient.getInstance().getSingleProgram(programId, userInfo.uid, 1, new Callback<ResponseModel<SingleProgramModel>>() {
            @Override
            public void success(ResponseModel<SingleProgramModel> responseModel, Response response) {
                // A non-zero errNo leaves every view as it was and shows no message.
                if (responseModel.errNo == 0) {
                    SingleProgramModel singleProgramModel = responseModel.result;

                    //项目页申请条件widget
                    // Cleared first, so a second load replaces the conditions instead of adding to
                    // them.
                    applyConditions.clear();
                    applyConditions.addAll(singleProgramModel.getApply_condition());
                    // Rebinding the same list, then notifying, makes the list view redraw its rows
                    // from the new content.
                    applyConditionAdapter.bindDatas(applyConditions);
                    applyConditionAdapter.notifyDataSetChanged();
                    //项目页申请连接
                    applyUrl = singleProgramModel.getApply_url();


                    //项目页项目名称，专业排名，申请费
                    SingleProgramModel.Program programModel = singleProgramModel.getProgram();
                    tvNameEnglish.setText(programModel.getName_english());
                    // Joining with an empty string turns the value into text, so setText gets a
                    // string.
                    tvMajorRank.setText("" + programModel.getMajor_rank());
                    if(!TextUtils.isEmpty(""+programModel.getProgram_application_fee())){
                        tvApplicationFee.setText("$" + programModel.getProgram_application_fee());
                    }

                    brief=singleProgramModel.getBrief();
                    assess=singleProgramModel.getAssess();

                    // The WebViews are filled when at least one of the two HTML texts is present;
                    // the other view then loads whatever value it got, empty or null.
                    if(!TextUtils.isEmpty(brief)||!TextUtils.isEmpty(assess)){
                        ApplyInfoProgramRemarkView(brief, assess);
                    }


                    //项目页学费，申请学期，截止日期，学院，学位
                    SingleProgramModel.ApplyInfo applyInfoModel =singleProgramModel.getApply_info();

                    tvTuition.setText("$" + applyInfoModel.getTuition());
                    // The due date arrives as a string of milliseconds; Long.valueOf parses it,
                    // and DateUtils turns it into readable time.
                    tvDeadline.setText(DateUtils.getMillisecondToTime(Long.valueOf(applyInfoModel.getDue_date())));
                    Log.i("getApply_term", ">>>>"+applyInfoModel.getApply_term());
                    tvApplySemester.setText(applyInfoModel.getApply_term());

                    System.out.println("*#####"+applyInfoModel.getCollege());

                    // A college name over 19 characters gets text size 10 sp, otherwise 13 sp. For
                    // example, a 20-character name gets 10 and a 19-character name gets 13.
                    if(applyInfoModel.getCollege().length()>19){
                        tvCollege.setTextSize(10);
                    }else{
                        tvCollege.setTextSize(13);
                    }
                    tvCollege.setText(applyInfoModel.getCollege());

                    System.out.println("*******************"+applyInfoModel.getName());

                     // Same rule as the college name, with a limit of 17 characters.
                     if(applyInfoModel.getName().length()>17){
                         tvDegree .setTextSize(10);
                     }else{
                         tvDegree .setTextSize(13);
                     }
                    tvDegree .setText(applyInfoModel.getName());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.println("jinru3333");
            }
        });
    }

    /**
     * Sets up both WebViews the same way: single-column layout and no scroll bars. A client loads
     * tapped links inside the same view and returns true, so no other app is asked to open them.
     * Then each view loads its HTML string with an empty base URL.
     */
    public void ApplyInfoProgramRemarkView(String brief,String assess) {


        WebSettings wvApplyInfoSettings = wvApplyInfo.getSettings();
        wvApplyInfoSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvApplyInfo.setVerticalScrollBarEnabled(false);
        wvApplyInfo.setVerticalScrollbarOverlay(false);
        wvApplyInfo.setHorizontalScrollBarEnabled(false);
        wvApplyInfo.setHorizontalScrollbarOverlay(false);
        wvApplyInfo.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wvApplyInfo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Loaded as inline HTML text in UTF-8, not fetched from a URL.
        wvApplyInfo.loadDataWithBaseURL("", brief, "text/html", "utf-8", "");






        WebSettings wvProjectRemarkSettings = wvProgramRemark.getSettings();
        wvProjectRemarkSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvProgramRemark.setVerticalScrollBarEnabled(false);
        wvProgramRemark.setVerticalScrollbarOverlay(false);
        wvProgramRemark.setHorizontalScrollBarEnabled(false);
        wvProgramRemark.setHorizontalScrollbarOverlay(false);
        wvProgramRemark.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wvProgramRemark.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        wvProgramRemark.loadDataWithBaseURL("", assess, "text/html", "utf-8", "");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply_url:
                // A null or empty applyUrl means no successful load or no link in the answer; both
                // cases show the network_exception toast.
                if (!TextUtils.isEmpty(applyUrl)) {
                    //打开外链
                    Uri uri = Uri.parse(applyUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // A link that no app can open shows the same toast.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast(getActivity(), R.string.network_exception);
                    }
                }
                else ToastUtils.showToast(getActivity(),R.string.network_exception);

                break;

        }
    }

    @Override

    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics agent times the page while the
        // fragment is resumed.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }




}
