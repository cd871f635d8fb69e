/*
 * Shows the study-abroad application dashboard for the stored user: it fetches the manager index
 * and the preparation checklist through ApiClient, keeps the index in the shared
 * AppConstants.managerIndex and renders progress, applying programs, intention majors, exam totals
 * and three rows of school logos from it. Exam scores are written into PreferenceUtils and the
 * labels read back from there, while each score record's id goes into examIdMap so the score
 * dialogs can reach it. Checklist rows send status changes to the server and flip the checkbox
 * back when that fails. transModel turns the intention majors into AppConstants.selectedMajors for
 * the major picker, whose answer comes back through onActivityResult.
 */
package com.melridex.ddandroid.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.UniversityAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.dialog.ConfirmScoreDialog.OnConfirmBtnClickedListener;
import com.melridex.ddandroid.dialog.GmatScoreDialog;
import com.melridex.ddandroid.dialog.GpaDialog;
import com.melridex.ddandroid.dialog.GreScoreDialog;
import com.melridex.ddandroid.dialog.ToeflScoreDialog;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.IntentionMajorModel;
import com.melridex.ddandroid.model.ManagerIndexModel;
import com.melridex.ddandroid.model.ManagerIndexModel.ExamResult;
import com.melridex.ddandroid.model.ManagerIndexModel.ExamResult.ExamInfo;
import com.melridex.ddandroid.model.ManagerIndexModel.ProgramModel;
import com.melridex.ddandroid.model.ParentMajorsModel;
import com.melridex.ddandroid.model.ParentMajorsModel.ChildMajorsModel;
import com.melridex.ddandroid.model.PreparationModel;
import com.melridex.ddandroid.utils.AppConstants;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ScreenUtils;
import com.melridex.ddandroid.utils.SystemUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.CircleImageView;
import com.melridex.ddandroid.view.HorizontalListView;
import com.melridex.ddandroid.view.RoundProgressBarRate;
import com.melridex.ddandroid.view.ScrollViewContainer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 留学申请Fragment
 *
 */
public class OverseasApplicationFragment extends Fragment implements
        OnClickListener {

    private TextView majorIntentText, noSchoolText;
    private RelativeLayout gpaLayout, greLayout, gmatLayout, toeflLayout;
    private TextView gpaValueText, greValueText, gmatValueText, toeflValueText;
    private ScrollView secondScroll;
    private ImageView changeIntentionMajorIcon;
    /**
     * Maps keys such as "GRE_VERBAL_ID" to the id of the matching exam record. It is rebuilt on
     * each showExamScores call and is handed to every score dialog, so it stays null until the
     * first successful manager index load.
     */
    private Map<String , Integer> examIdMap;

    private LinearLayout changeIntentionMajorLayout;
    private ScrollViewContainer scrollContainer;
    private HorizontalScrollView changeIntentionMajorScroll;
    private RoundProgressBarRate applyCompleteRateBar;
    private HorizontalListView deadlineUniversityList;
    private LinearLayout deadlineUniversityGroup;
    private TextView progressRateText;

    /**
     * Taken from getContext() in onCreateView. Several toasts cast it to Activity, so the host
     * must be an Activity.
     */
    private Context context;
    private RelativeLayout baodiItem, pipeiItem, chongciItem;
    private RelativeLayout chongciSchoolIcons, pipeiSchoolIcons,
            baodiSchoolIcons;
    /**
     * Static reference that onDestroy clears.
     */
    private static OverseasApplicationFragment instance;
    private TextView topPrepareText, bottomPrepareText;
    private LinearLayout itemContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_viewpager_overseas_shenqing, null);
        // The order matters: views must be looked up before listeners are bound, and before
        // loadData, whose callbacks write into those views.
        context = getContext();
        initViews(view);
        bindClickListeners();
        loadData();
        return view;
    }

    private void initViews(View parentView) {
        changeIntentionMajorScroll = (HorizontalScrollView) parentView.findViewById(R.id.sv_change_intention_major);
        deadlineUniversityGroup = (LinearLayout) parentView.findViewById(R.id.ll_deadline_university_group);
        topPrepareText = (TextView) parentView.findViewById(R.id.tv_top_prepare);
        scrollContainer = (ScrollViewContainer) parentView.findViewById(R.id.sv_container);
        applyCompleteRateBar = (RoundProgressBarRate) parentView.findViewById(R.id.pb_apply_complete_rate);
        progressRateText = (TextView) parentView.findViewById(R.id.tv_progress_rate);
        deadlineUniversityList = (HorizontalListView) parentView.findViewById(R.id.lv_deadline_university_group);
        bottomPrepareText = (TextView) parentView.findViewById(R.id.tv_bottom_prepare);
        gpaLayout = (RelativeLayout) parentView.findViewById(R.id.rl_intent_major_GPA);
        greLayout = (RelativeLayout) parentView.findViewById(R.id.rl_intent_major_GRE);
        gmatLayout = (RelativeLayout) parentView.findViewById(R.id.rl_intent_major_GMAT);
        toeflLayout = (RelativeLayout) parentView.findViewById(R.id.rl_intent_major_TOEFL);
        noSchoolText = (TextView) parentView.findViewById(R.id.tv_no_school);
        majorIntentText = (TextView) parentView.findViewById(R.id.tv_major_intent);
        gpaValueText = (TextView) parentView.findViewById(R.id.tv_gpa_value);
        greValueText = (TextView) parentView.findViewById(R.id.tv_gre_value);
        gmatValueText = (TextView) parentView.findViewById(R.id.tv_gmat_value);
        toeflValueText = (TextView) parentView.findViewById(R.id.tv_toefl_value);
        changeIntentionMajorLayout = (LinearLayout) parentView.findViewById(R.id.ll_change_intention_major);
        changeIntentionMajorIcon = (ImageView) parentView.findViewById(R.id.iv_change_intention_major);
        chongciSchoolIcons = (RelativeLayout) parentView.findViewById(R.id.rl_chongci_school_icons);
        pipeiSchoolIcons = (RelativeLayout) parentView.findViewById(R.id.rl_pipei_school_icons);
        baodiSchoolIcons = (RelativeLayout) parentView.findViewById(R.id.rl_baodi_school_icons);
        baodiItem = (RelativeLayout) parentView.findViewById(R.id.rl_item_baodi);
        pipeiItem = (RelativeLayout) parentView.findViewById(R.id.rl_item_pipei);
        chongciItem = (RelativeLayout) parentView.findViewById(R.id.rl_item_chongci);
        itemContainer = (LinearLayout) parentView.findViewById(R.id.ll_item_container);
        secondScroll = (ScrollView) parentView.findViewById(R.id.sv_second);

    }


    /**
     * 绑定点击监听器.
     */
    private void bindClickListeners() {
        majorIntentText.setOnClickListener(this);
        changeIntentionMajorScroll.setOnClickListener(this);
        changeIntentionMajorLayout.setOnClickListener(this);
        changeIntentionMajorIcon.setOnClickListener(this);
        topPrepareText.setOnClickListener(this);
        bottomPrepareText.setOnClickListener(this);
        gpaLayout.setOnClickListener(this);
        greLayout.setOnClickListener(this);
        gmatLayout.setOnClickListener(this);
        toeflLayout.setOnClickListener(this);
        baodiItem.setOnClickListener(this);
        pipeiItem.setOnClickListener(this);
        chongciItem.setOnClickListener(this);
    }

    /**
     * The two requests are independent, so either callback may run first; each one touches only
     * its own views.
     */
    private void loadData() {
        loadManagerIndex();
        loadPreparation();
    }

    private void loadManagerIndex() {
        User user = PreferenceUtils.getUserInfo();
        // The uid comes from the user saved in preferences. On success the result replaces the
        // shared AppConstants.managerIndex, which other screens and the static transModel also
        // read.
        ApiClient.getInstance().getManagerIndexData(user.uid, new Callback<ResponseModel<ManagerIndexModel>>() {
            @Override
            public void success(ResponseModel<ManagerIndexModel> managerIndexModelResponseModel, Response response) {
                // errNo 0 means success; any other value leaves the previous index in place and
                // only shows a toast. A transport failure does nothing at all.
                if (managerIndexModelResponseModel.errNo == 0) {
                    AppConstants.managerIndex = managerIndexModelResponseModel.result;
                    renderManagerIndex();
                } else {
                    ToastUtils.showToast(context, "请求失败");
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void loadPreparation() {
        User user = PreferenceUtils.getUserInfo();
        ApiClient.getInstance().getPreparation(user.uid, new Callback<ResponseModel<List<PreparationModel>>>() {
            @Override
            public void success(ResponseModel<List<PreparationModel>> listResponseModel, Response response) {
                if (listResponseModel.errNo == 0) {
                    // The response list is copied into a new ArrayList before rendering, so the
                    // rows are built from that copy and not from the response object.
                    ArrayList<PreparationModel> dataList = new ArrayList<>();
                    dataList.addAll(listResponseModel.result);
                    renderPreparations(dataList);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Every section reads AppConstants.managerIndex, so the null check here guards all of them.
     * showExamScores also rebuilds examIdMap, which the score dialogs in onClick need.
     */
    private void renderManagerIndex() {
        if (AppConstants.managerIndex != null) {
            showProgress();
            showApplyingPrograms();
            showIntentMajors();
            showExamScores();
            //pipei
            ArrayList<ProgramModel> pipeiSchools = AppConstants.managerIndex.matchingProgram;
            // Each icon row is cleared before it is filled. This function runs again whenever
            // onActivityResult reloads the index, and without the clear the logos would pile up on
            // top of the old ones.
            pipeiSchoolIcons.removeAllViews();
            if (pipeiSchools != null) {
                renderSchoolIcons(pipeiSchools, pipeiSchoolIcons);
            }
            //baodi
            ArrayList<ProgramModel> guaranteeSchools = AppConstants.managerIndex.guaranteeProgram;
            baodiSchoolIcons.removeAllViews();
            if (guaranteeSchools != null) {
                renderSchoolIcons(guaranteeSchools, baodiSchoolIcons);
            }
            //chongci
            ArrayList<ProgramModel> idealSchools = AppConstants.managerIndex.idealProgram;
            chongciSchoolIcons.removeAllViews();
            if (idealSchools != null) {
                renderSchoolIcons(idealSchools, chongciSchoolIcons);
            }
            // Keeps AppConstants.selectedMajors in step with the intention majors that were just
            // loaded.
            transModel();
        }
    }

    private void showIntentMajors() {
        // Joins the names with a space in front of each one, then drops the first character. For
        // example, names A and B build " A B", which becomes "A B". A null or empty list leaves
        // the label blank.
        String intentMajors = "";
        ArrayList<IntentionMajorModel> intentionMajors = AppConstants.managerIndex.intentionMajor;
        if (intentionMajors != null && intentionMajors.size() != 0) {
            for (int i = 0; i < intentionMajors.size(); i++) {
                intentMajors = intentMajors + " " + intentionMajors.get(i).name;
            }
            intentMajors = intentMajors.substring(1);
        }
        majorIntentText.setText(intentMajors);
    }

    private void showProgress() {
        progressRateText.setText(AppConstants.managerIndex.submitCount + "/" + AppConstants.managerIndex.totalCount);
        // A totalCount of 0 would give the bar a zero maximum, so 100 is used instead. For
        // example, 0 of 0 shows "0/0" on an empty bar, while 3 of 8 fills the bar three eighths of
        // the way.
        applyCompleteRateBar.setMax(AppConstants.managerIndex.totalCount == 0 ? 100 : AppConstants.managerIndex.totalCount);
        applyCompleteRateBar.setProgress(AppConstants.managerIndex.submitCount);
    }

    private void showApplyingPrograms() {
        // Only a null list hides the group and shows the no-school text. An empty but non-null
        // list still shows the group, with an empty adapter.
        ArrayList<ProgramModel> deadlineSchools = AppConstants.managerIndex.allApplyingProgram;
        if (deadlineSchools != null) {
            UniversityAdapter universityAdapter = new UniversityAdapter(context, deadlineSchools);
            deadlineUniversityList.setAdapter(universityAdapter);
            noSchoolText.setVisibility(View.GONE);
            deadlineUniversityGroup.setVisibility(View.VISIBLE);
        } else {
            deadlineUniversityGroup.setVisibility(View.GONE);
            noSchoolText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies each recognised score into preferences and records its id, then refreshes the four
     * total labels from preferences. Sections missing from the response keep whatever values were
     * stored earlier.
     */
    private void showExamScores() {
        examIdMap = new HashMap<>();
        ExamResult examResult = AppConstants.managerIndex.exam;
        if (examResult != null) {
            // Only the first GPA entry is used; any further entries are ignored.
            if (examResult.GPAEXAM != null && examResult.GPAEXAM.size() != 0) {
                PreferenceUtils.setGPA4(examResult.GPAEXAM.get(0).score + "");
                examIdMap.put("GPA_4_ID", examResult.GPAEXAM.get(0).id);
            }
            if (examResult.GREExam != null) {
                // The GRE total adds only verbal and quant, each cut to an int; the essay is
                // stored but left out. For example, verbal 155, quant 165 and essay 3.5 give a
                // stored total of 320.
                int grePreResult = 0;
                for (int i = 0; i < examResult.GREExam.size(); i++) {
                    ExamInfo examInfo = examResult.GREExam.get(i);
                    if ("GRE_VERBAL".equals(examInfo.name)) {
                        PreferenceUtils.setGREChinese((int) (examInfo.score) + "");
                        examIdMap.put("GRE_VERBAL_ID" , examInfo.id);
                        grePreResult += (int) (examResult.GREExam.get(i).score);
                    } else if ("GRE_QUANT".equals(examInfo.name)) {
                        examIdMap.put("GRE_QUANT_ID" , examInfo.id);
                        PreferenceUtils.setGREMath((int) (examInfo.score) + "");
                        // Compound assignment narrows the float sum back to int, so the fraction
                        // is dropped here just as the explicit cast drops it above.
                        grePreResult += examResult.GREExam.get(i).score;
                    } else if ("GRE_ESSAY".equals(examInfo.name)) {
                        examIdMap.put("GRE_ESSAY_ID" , examInfo.id);
                        // The essay score keeps its decimal in the stored string, while the other
                        // parts are cut to ints first.
                        PreferenceUtils.setGREComposition(examInfo.score + "");
                    }
                }
                PreferenceUtils.setGRETotal(grePreResult + "");
            }
            if (examResult.GMATExam != null) {
                for (int i = 0; i < examResult.GMATExam.size(); i++) {
                    ExamInfo examInfo = examResult.GMATExam.get(i);
                    if ("GMAT_TOTAL".equals(examInfo.name)) {
                        examIdMap.put("GMAT_TOTAL_ID" , examInfo.id);
                        PreferenceUtils.setGmatTotal((int) (examInfo.score) + "");
                    } else if ("GMAT_QUANT".equals(examInfo.name)) {
                        examIdMap.put("GMAT_QUANT_ID" , examInfo.id);
                        PreferenceUtils.setGmatMath((int) (examInfo.score) + "");
                    } else if ("GMAT_VERBAL".equals(examInfo.name)) {
                        examIdMap.put("GMAT_VERBAL_ID" , examInfo.id);
                        PreferenceUtils.setGmatChinese((int) (examInfo.score) + "");
                    } else if ("GMAT_REASONING".equals(examInfo.name)) {
                        examIdMap.put("GMAT_REASONING_ID" , examInfo.id);
                        PreferenceUtils.setGmatSynthesize((int) (examInfo.score) + "");
                    } else if ("GMAT_WRITING".equals(examInfo.name)) {
                        examIdMap.put("GMAT_WRITING_ID" , examInfo.id);
                        PreferenceUtils.setGmatComposition(examInfo.score + "");
                    }
                }
            }
            if (examResult.TOEFLExam != null) {
                // The TOEFL total sums the score of every entry, even entries whose name matches
                // no branch below, and is cut to an int only once at the end. For example, 28, 25,
                // 27 and 29 store "109".
                float toeflPreResult = 0;
                for (int i = 0; i < examResult.TOEFLExam.size(); i++) {
                    ExamInfo examInfo = examResult.TOEFLExam.get(i);
                    toeflPreResult += examInfo.score;
                    if ("TOEFL_LISTEN".equals(examInfo.name)) {
                        examIdMap.put("TOEFL_LISTEN_ID" , examInfo.id);
                        PreferenceUtils.setToeflListening((int) (examInfo.score) + "");
                    } else if ("TOEFL_SPEAK".equals(examInfo.name)) {
                        examIdMap.put("TOEFL_SPEAK_ID" , examInfo.id);
                        PreferenceUtils.setToeflSpeaking((int) (examInfo.score) + "");
                    } else if ("TOEFL_READ".equals(examInfo.name)) {
                        examIdMap.put("TOEFL_READ_ID" , examInfo.id);
                        PreferenceUtils.setToeflReading((int) (examInfo.score) + "");
                    } else if ("TOEFL_WRITE".equals(examInfo.name)) {
                        examIdMap.put("TOEFL_WRITE_ID" , examInfo.id);
                        PreferenceUtils.setToeflWriting((int) (examInfo.score) + "");
                    }
                }
                PreferenceUtils.setToeflTotal((int) (toeflPreResult) + "");
            }
        }
        showExamTotals();
    }

    /**
     * The labels always come from preferences, not from the response. That lets the dialog confirm
     * callback in onClick call this function on its own to show newly saved values.
     */
    private void showExamTotals() {
        String gpaPreResult = PreferenceUtils.getGPA4();
        String greTotal = PreferenceUtils.getGRETotal();
        String gmatTotal = PreferenceUtils.getGmatTotal();
        String toeflTotal = PreferenceUtils.getToeflTotal();
        gpaValueText.setText("" + dashIfZero(gpaPreResult));
        greValueText.setText("" + dashIfZero(greTotal));
        gmatValueText.setText("" + dashIfZero(gmatTotal));
        toeflValueText.setText("" + dashIfZero(toeflTotal));
    }

    private String dashIfZero(String preResult) {
        // Only the exact strings "0" and "0.0" become "-". For example, "0.0" shows "-" while
        // "3.5" and "00" are shown as they are.
        return preResult.equals("0") || preResult.equals("0.0") ? "-" : preResult;
    }

    /**
     * Places 29dp round logos in one RelativeLayout, each shifted right by a fixed step. More than
     * 5 schools use a 16dp step, so the logos overlap; otherwise the step is 33dp. For example, 6
     * schools sit at 0, 16, …, 80dp, each overlapping the next by 13dp, while 4 schools sit at 0,
     * 33, 66 and 99dp with 4dp gaps between them.
     */
    private void renderSchoolIcons(ArrayList<ProgramModel> allSchools, RelativeLayout relativeLayout) {
        int imageWidth = ScreenUtils.dip2px(context, 29);
        int leftMargin;
        if (allSchools.size() > 5) {
            leftMargin = ScreenUtils.dip2px(context, 16);
        } else {
            leftMargin = ScreenUtils.dip2px(context, 33);
        }
        for (int i = 0; i < allSchools.size(); i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
            params.leftMargin = leftMargin * i;
            CircleImageView imageView = new CircleImageView(context);
            relativeLayout.addView(imageView, params);
            ProgramModel.UniversityInfoModel schoolInfo = allSchools.get(i).schoolInfo;
            // A logo image is loaded only when a URL is present; otherwise the CircleImageView is
            // left empty but still takes its place in the row.
            if (schoolInfo != null && !TextUtils.isEmpty(schoolInfo.logo_url)) {
                ImageLoader.getInstance().displayImage(schoolInfo.logo_url, imageView);
            }
        }
    }

    /**
     * Adds one inflated row per preparation to itemContainer without clearing it first. This
     * function is only reached from loadPreparation, which runs once per onCreateView.
     */
    private void renderPreparations(ArrayList dataList) {
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                View childView = View.inflate(context, R.layout.item_preparation, null);
                final CheckBox status = (CheckBox) childView.findViewById(R.id.cb_preparation_status);
                TextView name = (TextView) childView.findViewById(R.id.tv_preparation_name);
                // This is the same view as name, because both lookups use tv_preparation_name: the
                // text is set on one reference and the click listener on the other, so both land
                // on one label.
                TextView tv_preparation_name = (TextView) childView.findViewById(R.id.tv_preparation_name);
                final PreparationModel preparationModel = (PreparationModel) dataList.get(i);
                status.setChecked(preparationModel.status);
                // This listener fires on every change to the checked state, including the ones
                // made in code by the offline rollback and by updatePreparationStatus, so a
                // rollback also shows a toast.
                status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            ToastUtils.showToast(getContext(), "已添加");
                        } else {
                            ToastUtils.showToast(getContext(), "已取消");
                        }
                    }
                });
                if (!TextUtils.isEmpty(preparationModel.name)) {
                    name.setText(preparationModel.name);
                }
                // By the time onClick runs, the checkbox has already toggled. The new state is
                // sent as 1 when checked and -1 when unchecked.
                status.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtils.isNetworkOK(context)) {
                            updatePreparationStatus(preparationModel.id, status.isChecked() ? 1 : -1, status);
                        } else {
                            // With no network, the toggle is undone right away, so the checkbox
                            // goes back to its state before the click and no request is sent.
                            status.setChecked(status.isChecked() ? false : true);
                            ToastUtils.showToast((Activity) context, "请检查网络");
                        }
                    }
                });
                tv_preparation_name.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row index is not used here; the detail screen gets this item's name,
                        // note and id, captured through the final local variable.
                        IntentNavigator.toDeclare(context, preparationModel.name, preparationModel.note, preparationModel.id, false);
                    }
                });
                itemContainer.addView(childView);
            }
            // Both calls run on the second ScrollView only after all the rows have been added.
            secondScroll.performClick();
            secondScroll.requestFocus();
        }
    }

    /**
     * 将意向专业转换为已选中的子专业列表
     */
    public static void transModel() {

        // The list is always replaced with a new one first, so it ends up empty when there is no
        // index or no intention majors. It is static because it reads and writes only
        // AppConstants.
        AppConstants.selectedMajors = new ArrayList<ParentMajorsModel.ChildMajorsModel>();
        if (AppConstants.managerIndex != null) {
            ArrayList<IntentionMajorModel> intentionMajor = AppConstants.managerIndex.intentionMajor;
            if (intentionMajor != null) {
                for (int i = 0; i < intentionMajor.size(); i++) {
                    ChildMajorsModel child = new ChildMajorsModel();
                    child.parent_id = intentionMajor.get(i).parent_id;
                    child.child_id = intentionMajor.get(i).id;
                    child.child_name = intentionMajor.get(i).name;
                    // Every current intention major counts as selected, so the picker opens with
                    // these children already checked.
                    child.isSelected = true;
                    AppConstants.selectedMajors.add(child);
                }
            }
        }
    }

    private void updatePreparationStatus(int id, int status, final CheckBox checkBox) {
        User user = PreferenceUtils.getUserInfo();
        // The checkbox is passed in so the callback can roll back this row's checkbox if the save
        // does not go through.
        ApiClient.getInstance().postModifyPreparation(user.uid, id, status, new Callback<ResponseModel<Boolean>>() {
            @Override
            public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                // A false result from the server is treated like a transport failure: the checkbox
                // is flipped back to its state before the click and a retry toast is shown.
                if (booleanResponseModel.result) {
                    Log.e("dadsd", "保存成功");
                } else {
                    checkBox.setChecked(!checkBox.isChecked());
                    ToastUtils.showToast((Activity) context, "保存到服务器失败,请重试!");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                checkBox.setChecked(!checkBox.isChecked());
                ToastUtils.showToast((Activity) context, "保存到服务器失败,请重试!");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener is shared by all four score dialogs. When a dialog is confirmed, the total
        // labels are re-read from preferences.
        OnConfirmBtnClickedListener onConfirmBtnClickedListener = new OnConfirmBtnClickedListener() {
            @Override
            public void OnConfirmBtnClicked() {
                showExamTotals();
            }
        };
        switch (v.getId()) {
            // The three tier items open the same screen and pass 3, 2 or 1 to tell which tier was
            // picked.
            case R.id.rl_item_chongci: //冲刺
                IntentNavigator.toLastActivity(this, context, 3);
                break;
            case R.id.rl_item_pipei: //匹配
                IntentNavigator.toLastActivity(this, context, 2);
                break;
            case R.id.rl_item_baodi: //保底
                IntentNavigator.toLastActivity(this, context, 1);
                break;

            case R.id.ll_change_intention_major:
            case R.id.sv_change_intention_major:
            case R.id.tv_major_intent:
            case R.id.iv_change_intention_major: //修改留学意向专业
                // transModel runs first so AppConstants.selectedMajors matches the current index
                // before the picker opens. The list passed along is the field filled in by
                // onActivityResult.
                transModel();
                IntentNavigator.toIntentionMajorForResultFromFragment(this, selectedMajors, context);
                break;

            case R.id.rl_intent_major_GPA: //GPA
                // Each dialog gets the examIdMap from the last showExamScores call, so it can work
                // with the record ids for its exam.
                GpaDialog gpaDialog = new GpaDialog(context, examIdMap, onConfirmBtnClickedListener);
                gpaDialog.show();
                break;

            case R.id.rl_intent_major_GRE: //GRE
                GreScoreDialog greDialog = new GreScoreDialog(context, examIdMap, onConfirmBtnClickedListener);
                greDialog.show();
                break;

            case R.id.rl_intent_major_GMAT: //GMAT
                GmatScoreDialog gmatDialog = new GmatScoreDialog(context, examIdMap, onConfirmBtnClickedListener);
                gmatDialog.show();
                break;

            case R.id.rl_intent_major_TOEFL: //TOEFL
                ToeflScoreDialog toeflDialog = new ToeflScoreDialog(context, examIdMap, onConfirmBtnClickedListener);
                toeflDialog.show();
                break;

            case R.id.tv_top_prepare: //顶部准备材料
                // The top and bottom prepare texts set state 0 or 1 on the container, then
                // schedule its timer with 2.
                scrollContainer.setState(0);
                scrollContainer.getmTimer().schedule(2);
                break;
            case R.id.tv_bottom_prepare: //底部准备材料
                scrollContainer.setState(1);
                scrollContainer.getmTimer().schedule(2);
                break;
        }
    }

    /**
     * Holds the raw list returned by the intention-major picker; it is passed back to the picker
     * the next time it opens.
     */
    public ArrayList selectedMajors;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1013 that carries extras is taken as a new set of majors.
        // Any other request code or result code, such as a cancel, reloads the whole manager index
        // from the server.
        if (resultCode == Activity.RESULT_OK && requestCode == 1013) {
            if (data.getExtras() != null) {
                // The raw list is stored as intentionMajor, and showIntentMajors reads each
                // element's name as an IntentionMajorModel, so the picker must return elements of
                // that type.
                ArrayList selectedMajors = (ArrayList) data.getExtras().get("SelectedMajors");
                AppConstants.managerIndex.intentionMajor = selectedMajors;
                this.selectedMajors = selectedMajors;
                // The label is refreshed first, and then the shared selectedMajors list is rebuilt
                // from the new intention majors.
                showIntentMajors();
                transModel();
            }
        } else {
            // The reload re-renders every section, including the icon rows, which are cleared
            // first and so are not duplicated.
            loadManagerIndex();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Clearing the static reference stops it from keeping a destroyed fragment.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible period is recorded as one
        // span under the same page name.
        MobclickAgent.onPageStart("MineFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragment");
    }

}
