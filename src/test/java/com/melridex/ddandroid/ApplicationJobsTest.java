/*
 * Runs the application-manager screens end to end under Robolectric against the shared stub
 * server. Each test logs in, seeds intention majors and applications through ApiClient, and opens
 * the dashboard tab. It then clicks through activities, dialogs and lists, and checks both the
 * views and what the server returns afterwards. The helpers at the bottom build the usual starting
 * points: the dashboard, a class's chosen-school list, the school picker and an application's
 * detail. They also fake gestures and read text out of view trees. The fields main and uid are set
 * by tab, and most helpers read them, so tab, or a helper that calls it, must run first.
 */
package com.melridex.ddandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.melridex.ddandroid.activity.ApplyDetailActivity;
import com.melridex.ddandroid.activity.DeclareActivity;
import com.melridex.ddandroid.activity.DynamicInfoActivity;
import com.melridex.ddandroid.activity.IntentionMajorActivity;
import com.melridex.ddandroid.activity.MineLikeActivity1;
import com.melridex.ddandroid.activity.NotesActivity;
import com.melridex.ddandroid.activity.NowApplyActivity;
import com.melridex.ddandroid.activity.SchoolDetailActivity;
import com.melridex.ddandroid.activity.SelectSchoolActivity;
import com.melridex.ddandroid.activity.SelectedSchoolActivity;
import com.melridex.ddandroid.adapter.PreparationAdapter;
import com.melridex.ddandroid.adapter.SchoolPagerAdapter;
import com.melridex.ddandroid.adapter.UniversityAdapter;
import com.melridex.ddandroid.adapter.commonAdapter.base.CommonAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.fragment.SchoolInfoFragment2;
import com.melridex.ddandroid.fragment.SchoolListFragment;
import com.melridex.ddandroid.model.ApplyDetailsModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.IntentionMajorModel;
import com.melridex.ddandroid.model.LastSchoolModel;
import com.melridex.ddandroid.model.ManagerIndexModel;
import com.melridex.ddandroid.model.NoteModel;
import com.melridex.ddandroid.model.ParentMajorsModel;
import com.melridex.ddandroid.model.PreparationModel;
import com.melridex.ddandroid.model.ProjectListModel;
import com.melridex.ddandroid.pullRefresh.ExpandableXListView;
import com.melridex.ddandroid.model.SingleProgramModel;
import com.melridex.ddandroid.utils.AppConstants;
import com.melridex.ddandroid.utils.DateUtils;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.SystemUtils;
import com.melridex.ddandroid.view.HorizontalListView;
import com.melridex.ddandroid.view.loopview.LoopView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The application-manager jobs, from the main screen's 申请 tab after login. */
public class ApplicationJobsTest extends AppTest {
    /**
     * The activity returned by login inside tab; all dashboard lookups go through it. It stays
     * null in tests that never call tab.
     */
    private Activity main;
    /**
     * The logged-in user's id, read right after login. Every ApiClient call in the helpers passes
     * it, so what the helpers read from or write to the server belongs to the account the screens
     * show.
     */
    private int uid;

    /** The index and the tab fragments are kept in statics, which outlive a test's activities. */
    @Test
    public void dashboardShowsProgressSchoolsMajorsScoresAndClasses() {
        tab(null, null, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_school).getVisibility());
        assertEquals("-", text(main, R.id.tv_gre_value));
        // Seeding happens after the dashboard has loaded, so the screen only shows this data once
        // it reloads.
        give("101,201", "11,31", 3);
        AppTest.<Boolean>call(cb -> ApiClient.getInstance().setProgram(uid, "71", 1, cb));
        Map<String, String> gre = new HashMap<>();
        gre.put("score[2]", "160"); // GRE_VERBAL
        gre.put("score[3]", "165"); // GRE_QUANT
        // call hands back a generic callback; the raw cast lets it be passed where
        // postUpdateExamScore expects a retrofit.Callback.
        AppTest.call(cb -> ApiClient.getInstance().postUpdateExamScore(uid, gre, (retrofit.Callback) cb));
        // The round trip into the 冲刺 list and back is what the following waitFor relies on to get
        // the seeded data onto the dashboard.
        click(main, R.id.rl_item_chongci);
        SelectedSchoolActivity chosen = next(main, SelectedSchoolActivity.class);
        click(chosen, R.id.actionbar_left_icon);
        giveBack(main, chosen);
        // The progress text changing to "0/17" marks that the refreshed index has reached the
        // screen; the assertions below depend on it.
        waitFor(() -> "0/17".equals(text(main, R.id.tv_progress_rate)));
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_school).getVisibility());
        HorizontalListView schools = (HorizontalListView) main.findViewById(R.id.lv_deadline_university_group);
        // Three rows, one for each of the three seeded applications.
        assertEquals(3, schools.getAdapter().getCount());
        // texts appends a space after each TextView, so the first row must hold exactly one
        // countdown such as "12天 ".
        assertTrue(texts(schools.getAdapter().getView(0, null, schools)).matches("\\d+(天|小时|分钟|秒) "));
        assertEquals("计算机科学 金融", text(main, R.id.tv_major_intent));
        // 160 verbal + 165 quant = 325; TOEFL was never posted, so it stays "-".
        assertEquals("325", text(main, R.id.tv_gre_value));
        assertEquals("-", text(main, R.id.tv_toefl_value));
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.rl_chongci_school_icons)).getChildCount());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.rl_pipei_school_icons)).getChildCount());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.rl_baodi_school_icons)).getChildCount());
    }

    @Test
    public void intentionMajorsChangedFromTheDashboardShowThere() {
        // Seeding only major 101 gives "计算机科学" alone; after 数据科学 is added and handed back, both
        // names show, separated by a space.
        tab("101", null, 0);
        click(main, R.id.tv_major_intent);
        IntentionMajorActivity majors = next(main, IntentionMajorActivity.class);
        addDataScience(majors);
        giveBack(main, majors);
        assertEquals("计算机科学 数据科学", text(main, R.id.tv_major_intent));
    }

    @Test
    public void examScoresEnteredInTheirDialogsAreSavedAndShown() {
        tab(null, null, 0);
        // saved only waits for the dialog to close, which is the sign that the input was accepted.
        saved(scores(R.id.rl_intent_major_GPA, R.id.ed_gpa_4, "3.5"));
        // The composition score 4 is entered but does not count toward the shown GRE total below.
        saved(scores(R.id.rl_intent_major_GRE, R.id.ed_gre_chinese, "160", R.id.ed_gre_math, "165", R.id.ed_gre_composition, "4"));
        saved(scores(R.id.rl_intent_major_GMAT, R.id.ed_gmat_math, "45", R.id.ed_gmat_chinese, "40", R.id.ed_gmat_total, "700",
                R.id.ed_gmat_composition, "5", R.id.ed_gmat_synthesize, "6"));
        saved(scores(R.id.rl_intent_major_TOEFL, R.id.ed_toefl_hear, "25", R.id.ed_toefl_speak, "26", R.id.ed_toefl_read, "27",
                R.id.ed_toefl_write, "28"));
        // Expected values: GPA 3.5 as typed; GRE 160 + 165 = 325; GMAT 700 taken from the total
        // field; TOEFL 25 + 26 + 27 + 28 = 106.
        assertEquals("3.5 325 700 106", text(main, R.id.tv_gpa_value) + " " + text(main, R.id.tv_gre_value) + " "
                + text(main, R.id.tv_gmat_value) + " " + text(main, R.id.tv_toefl_value));
        // The scores are also cached in preferences, apart from the server.
        assertEquals("165", PreferenceUtils.getGREMath());
        assertEquals("106", PreferenceUtils.getToeflTotal());
        // Reads the scores back from the server so the check does not rest on the screen alone.
        ManagerIndexModel.ExamResult exams = AppTest.<ManagerIndexModel>call(cb -> ApiClient.getInstance().getManagerIndexData(uid, cb)).result.exam;
        assertEquals(3.5f, exams.GPAEXAM.get(0).score, 0);
        assertEquals(700f, exams.GMATExam.get(0).score, 0);
        // Index 3 of the TOEFL list holds 28, the value typed into the writing field.
        assertEquals(28f, exams.TOEFLExam.get(3).score, 0);
    }

    @Test
    public void scoreDialogsRefuseValuesOutOfRange() {
        tab(null, null, 0);
        // A value above 100 is refused as it is typed, with no confirm needed. The field then
        // keeps "10", the text before the last digit.
        Dialog gpa = scores(R.id.rl_intent_major_GPA, R.id.ed_gpa_100, "101");
        assertEquals("请输入0-100之间的整数", toast());
        assertEquals("10", text(gpa, R.id.ed_gpa_100));
        // The two GPA fields are linked: 85 on the 100 scale fills "3.70" into the 4-point field.
        fill(gpa, R.id.ed_gpa_100, "85");
        assertEquals("3.70", text(gpa, R.id.ed_gpa_4));
        // Past 4.0 the 4-point field is likewise cut back, from "4.5" to "4.".
        fill(gpa, R.id.ed_gpa_4, "4.5");
        assertEquals("请输入0到4.0之间的数字", toast());
        assertEquals("4.", text(gpa, R.id.ed_gpa_4));
        // The GPA dialog is closed by hand so the next scores call finds the GRE dialog as the
        // latest one.
        gpa.dismiss();
        // Each line below puts a single field just outside what the dialog accepts and expects
        // that field's toast. Examples are verbal 171, composition 6.5, GMAT total 801, integrated
        // reasoning 9, TOEFL reading 31, and an empty writing field.
        refused("语文成绩不符合要求", scores(R.id.rl_intent_major_GRE, R.id.ed_gre_chinese, "171", R.id.ed_gre_math, "160", R.id.ed_gre_composition, "4"));
        refused("作文成绩不符合要求", scores(R.id.rl_intent_major_GRE, R.id.ed_gre_chinese, "150", R.id.ed_gre_math, "160", R.id.ed_gre_composition, "6.5"));
        refused("总成绩不符合要求", scores(R.id.rl_intent_major_GMAT, R.id.ed_gmat_math, "45", R.id.ed_gmat_chinese, "40", R.id.ed_gmat_total, "801",
                R.id.ed_gmat_composition, "5", R.id.ed_gmat_synthesize, "6"));
        refused("综合推理成绩不符合要求", scores(R.id.rl_intent_major_GMAT, R.id.ed_gmat_math, "45", R.id.ed_gmat_chinese, "40", R.id.ed_gmat_total, "700",
                R.id.ed_gmat_composition, "5", R.id.ed_gmat_synthesize, "9"));
        refused("读成绩不符合要求", scores(R.id.rl_intent_major_TOEFL, R.id.ed_toefl_hear, "25", R.id.ed_toefl_speak, "26", R.id.ed_toefl_read, "31",
                R.id.ed_toefl_write, "28"));
        refused("请输入写作成绩", scores(R.id.rl_intent_major_TOEFL, R.id.ed_toefl_hear, "25", R.id.ed_toefl_speak, "26", R.id.ed_toefl_read, "27",
                R.id.ed_toefl_write, ""));
        // No refused dialog may save anything: the dashboard still reads "-" and the server's
        // first GRE score is still 0.
        assertEquals("-", text(main, R.id.tv_gre_value));
        assertEquals(0f, AppTest.<ManagerIndexModel>call(cb -> ApiClient.getInstance().getManagerIndexData(uid, cb)).result.exam.GREExam.get(0).score, 0);
    }

    @Test
    public void scoreDialogsRefuseTextThatIsNoScore() {
        tab(null, null, 0);
        refused("写作成绩不符合要求", scores(R.id.rl_intent_major_GMAT, R.id.ed_gmat_math, "45", R.id.ed_gmat_chinese, "40", R.id.ed_gmat_total, "700",
                R.id.ed_gmat_composition, ".", R.id.ed_gmat_synthesize, "6"));
        refused("数学成绩不符合要求", scores(R.id.rl_intent_major_GMAT, R.id.ed_gmat_math, "45000000000", R.id.ed_gmat_chinese, "40", R.id.ed_gmat_total, "700",
                R.id.ed_gmat_composition, "5", R.id.ed_gmat_synthesize, "6"));
        refused("听成绩不符合要求", scores(R.id.rl_intent_major_TOEFL, R.id.ed_toefl_hear, "25000000000", R.id.ed_toefl_speak, "26", R.id.ed_toefl_read, "27",
                R.id.ed_toefl_write, "28"));
        refused("数学成绩不符合要求", scores(R.id.rl_intent_major_GRE, R.id.ed_gre_chinese, "160", R.id.ed_gre_math, "16500000000", R.id.ed_gre_composition, "4"));
        refused("作文成绩不符合要求", scores(R.id.rl_intent_major_GRE, R.id.ed_gre_chinese, "160", R.id.ed_gre_math, "165", R.id.ed_gre_composition, "."));
    }

    @Test
    public void aToeflWritingScoreWithAFractionIsSavedWithItsTotal() {
        tab(null, null, 0);
        saved(scores(R.id.rl_intent_major_TOEFL, R.id.ed_toefl_hear, "25", R.id.ed_toefl_speak, "26", R.id.ed_toefl_read, "27",
                R.id.ed_toefl_write, "24.5"));
        assertEquals("24.5", PreferenceUtils.getToeflWriting());
        assertEquals("102", PreferenceUtils.getToeflTotal());
        assertEquals("102", text(main, R.id.tv_toefl_value));
    }

    @Test
    public void networkCheckWithTheApplicationContextToastsWhenOffline() {
        // The application context is used rather than an activity, and the toast must still
        // appear.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports being offline.
        shadowOf(network).setActiveNetworkInfo(null);
        assertFalse(SystemUtils.isNetworkOK(RuntimeEnvironment.getApplication()));
        assertEquals("请检查网络", toast());
    }

    @Test
    public void todaysDateIsReadWhenAsked() throws InterruptedException {
        String first = DateUtils.getFullDate();
        Thread.sleep(1100);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotEquals(first, DateUtils.getFullDate());
    }

    @Test
    public void theSpecialtyChoiceOpensTheIntentionMajorsAndHandsThemBack() {
        Activity home = login();
        IntentNavigator.toSelectSpecialtyActivity(home, 7);
        IntentionMajorActivity majors = next(home, IntentionMajorActivity.class);
        addDataScience(majors);
        // The result is checked on the shadow because nothing delivers it back to home in this
        // test.
        assertEquals(Activity.RESULT_OK, shadowOf(majors).getResultCode());
        assertEquals(1, ((List<?>) shadowOf(majors).getResultIntent().getSerializableExtra("SelectedMajors")).size());
    }

    /** A school list's load-more footer, with the list at its end: one load at a time, and none once the list is full. */
    @Test
    public void loadMoreRunsOnceUntilStoppedAndNotWhenFull() {
        List<Map<String, String>> programs = new ArrayList<>();
        // Forty children under one group give the list an end far below its first screen.
        for (int i = 0; i < 40; i++) programs.add(Collections.singletonMap("name", "项目" + i));
        ExpandableXListView list = new ExpandableXListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new SimpleExpandableListAdapter(RuntimeEnvironment.getApplication(),
                Collections.singletonList(Collections.singletonMap("name", "学校")), android.R.layout.simple_expandable_list_item_1,
                new String[]{"name"}, new int[]{android.R.id.text1}, Collections.singletonList(programs),
                android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1}));
        // Only the load-more footer is enabled, so a drag at the end can only call onLoadMore.
        list.setPullRefreshEnable(false);
        list.setPullLoadEnable(true);
        // A one-slot array lets the anonymous listener count calls, since a captured local must
        // stay effectively final.
        int[] loads = {0};
        list.setExpandableXListViewListener(new ExpandableXListView.RefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        // The group is expanded and the last row selected so that the footer sits at the bottom of
        // the visible area.
        list.expandGroup(0);
        list.setSelection(list.getCount() - 1);
        // The list is never attached to a window, so it is measured and laid out by hand at
        // 720x1200. The pass is repeated so the selection set above has settled before the drag.
        for (int i = 0; i < 2; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1200);
        }
        // An upward 600-pixel drag at the end pulls the footer up and must start exactly one load.
        CircleJobsTest.drag(list, -600);
        assertEquals(1, loads[0]);
        // While that load is still running, neither a second drag nor an idle scroll with
        // auto-load on may start another.
        CircleJobsTest.drag(list, -600);
        list.setAutoLoadEnable(true);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        // After the load stops and the list is marked full, an idle scroll leaves the footer hint
        // on screen.
        list.stopLoadMore();
        list.setFull();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.footer_hint_text).getVisibility());
    }

    @Test
    public void preparationTicksAreKeptAndANameOpensItsDescription() {
        tab(null, null, 0);
        ViewGroup items = (ViewGroup) main.findViewById(R.id.ll_item_container);
        // Row 1 is used so its server entry, preparations().get(1), can be checked directly.
        CheckBox tick = (CheckBox) items.getChildAt(1).findViewById(R.id.cb_preparation_status);
        tick.performClick();
        // Each click is only checked once the server status follows it, so the second click
        // untoggles a state that was really saved.
        waitFor(() -> preparations().get(1).status);
        tick.performClick();
        waitFor(() -> !preparations().get(1).status);
        items.getChildAt(1).findViewById(R.id.tv_preparation_name).performClick();
        DeclareActivity declare = next(main, DeclareActivity.class);
        // The title is the tapped preparation's name. The add button is hidden here but shown for
        // an application material in the detail test further down.
        assertEquals("准备资金证明", text(declare, R.id.actionbar_center_text));
        assertEquals(View.GONE, declare.findViewById(R.id.add_text).getVisibility());
    }

    @Test
    public void preparationTickIsRevertedWhenItCannotBeSaved() {
        tab(null, null, 0);
        CheckBox tick = (CheckBox) ((ViewGroup) main.findViewById(R.id.ll_item_container)).getChildAt(0).findViewById(R.id.cb_preparation_status);
        // The current network info is kept so it can be restored after the offline step.
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Offline, the tick is undone at once and the network toast shows.
        tick.performClick();
        assertFalse(tick.isChecked());
        assertEquals("请检查网络", toast());
        shadowOf(network).setActiveNetworkInfo(online);
        // Back online, an unknown uid of -1 makes the save fail on the server. The test then
        // expects the failure toast and the tick to be undone again.
        User stranger = PreferenceUtils.getUserInfo();
        stranger.uid = -1;
        PreferenceUtils.saveUserInfo(stranger);
        tick.performClick();
        waitFor(() -> "保存到服务器失败,请重试!".equals(toast()));
        assertFalse(tick.isChecked());
    }

    @Test
    public void chosenSchoolsOfAClassAreGroupedByDeadline() {
        // chosen() leaves four rows: row 0 is the expired header, row 1 the application whose
        // deadline passed, row 2 the pending header and row 3 the open one.
        RecyclerView rows = chosen();
        assertEquals("已截止 ", texts(rows.getChildAt(0)));
        assertTrue(texts(rows.getChildAt(1)).contains("斯坦福大学"));
        assertEquals("申请中 ", texts(rows.getChildAt(2)));
        String pending = texts(rows.getChildAt(3));
        // The pending row shows its material count "0/6", the school name and a days-left
        // countdown; pending is passed as the failure message.
        assertTrue(pending, pending.contains("0/6 ") && pending.contains("哈佛大学") && pending.matches(".*距截止日：\\d+天.*"));
    }

    @Test
    public void resultIsRecordedOnAnExpiredRowAndAPendingOneIsDeleted() {
        RecyclerView rows = chosen();
        // The status button only appears on the expired row.
        rows.getChildAt(1).findViewById(R.id.btn_status).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("状态选择", text(picker, R.id.picker_title));
        // One item down on the wheel is "已被录取", and the server's state for that application
        // becomes 1.
        pick(picker, 1);
        waitFor(() -> "已被录取".equals(text(rows.getChildAt(1), R.id.btn_status)));
        assertEquals(1, applications(2).get(0).getState());
        // A long press on the pending row offers deletion; afterwards the adapter holds three
        // items and the server keeps one application of class 2.
        rows.getChildAt(3).findViewById(R.id.back_view).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("删除成功", toast());
        assertEquals(1, applications(2).size());
    }

    @Test
    public void cancelKeepsAnExpiredApplicationAndDeleteRemovesIt() {
        RecyclerView rows = chosen();
        // Cancel must leave both server entries and all four rows; the looper is idled before the
        // row count is checked so any pending redraw has run.
        rows.getChildAt(1).findViewById(R.id.back_view).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(2, applications(2).size());
        shadowOf(getMainLooper()).idle();
        assertEquals(4, rows.getAdapter().getItemCount());
        rows.getChildAt(1).findViewById(R.id.back_view).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(1, applications(2).size());
    }

    @Test
    public void aResultPickedOnARowReboundWithoutSchoolInfoGoesToThatApplication() {
        RecyclerView rows = chosen();
        // The list model is reached through the adapter so rows can be rebound with data the
        // server never sent.
        @SuppressWarnings("unchecked") CommonAdapter<LastSchoolModel> adapter = (CommonAdapter<LastSchoolModel>) rows.getAdapter();
        LastSchoolModel pending = adapter.getDataList().get(3);
        // The pending application loses its school info, and its id is copied into a bare model
        // that replaces the expired row at position 1.
        pending.setSchoolInfo(null);
        LastSchoolModel bare = new LastSchoolModel();
        bare.setDataType("1");
        bare.setUser_applying_program_id(pending.getUser_applying_program_id());
        adapter.getDataList().set(1, bare);
        // Position 1 is rebound in place and position 3 marked changed, so both rows now show the
        // altered data.
        adapter.bindViewHolder(rows.findViewHolderForAdapterPosition(1), 1);
        adapter.notifyItemChanged(3);
        shadowOf(getMainLooper()).idle();
        rows.getChildAt(1).findViewById(R.id.btn_status).performClick();
        pick(ShadowDialog.getLatestDialog(), 1);
        waitFor(() -> "已被录取".equals(text(rows.getChildAt(1), R.id.btn_status)));
        // Only the application whose id the bare row carries may have state 1; every other class-2
        // application must stay at 0.
        for (LastSchoolModel application : applications(2)) {
            assertEquals(application.getUser_applying_program_id() == pending.getUser_applying_program_id() ? 1 : 0, application.getState());
        }
    }

    @Test
    public void aSavedPreparationTickStaysWhenItsRowIsBoundAgain() {
        tab(null, null, 0);
        // A separate adapter is used so the test controls the convertView passed into getView.
        PreparationAdapter adapter = new PreparationAdapter(main, preparations());
        ListView parent = new ListView(main);
        View row = adapter.getView(1, null, parent);
        row.findViewById(R.id.cb_preparation_status).performClick();
        waitFor(() -> preparations().get(1).status);
        // Rebinding the same row for position 1 must show the saved tick, not a state left from
        // before the click.
        waitFor(() -> ((CheckBox) adapter.getView(1, row, parent).findViewById(R.id.cb_preparation_status)).isChecked());
    }

    @Test
    public void anEmptyEntryAmongTheDeadlineSchoolsShowsNoCrash() {
        ManagerIndexModel.ProgramModel due = new ManagerIndexModel().new ProgramModel();
        // due_date is in epoch seconds; adding 86400 puts it one day ahead.
        due.due_date = System.currentTimeMillis() / 1000 + 86400;
        // A null entry sits at position 1 next to a real one.
        UniversityAdapter adapter = new UniversityAdapter(RuntimeEnvironment.getApplication(), java.util.Arrays.asList(due, null));
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        // Binding the null entry into the recycled row must neither throw nor swap the row.
        assertEquals(row, adapter.getView(1, row, parent));
    }

    @Test
    public void aRecreatedSchoolPickerSearchesItsOwnPages() {
        tab("101", null, 0);
        click(main, R.id.rl_item_chongci);
        SelectedSchoolActivity chosen = next(main, SelectedSchoolActivity.class);
        click(chosen, R.id.actionbar_right_icon);
        ActivityController<SelectSchoolActivity> select = Robolectric.buildActivity(SelectSchoolActivity.class,
                shadowOf(chosen).getNextStartedActivity()).setup();
        // The page must be loaded in the first instance before recreate, so the lookup after it
        // can be compared.
        page(1, 3);
        select.recreate();
        shadowOf(getMainLooper()).idle();
        // After recreate, the statically kept page 1 must belong to the new activity, or a search
        // there would act on a dead one.
        SchoolListFragment page = page(1, 3);
        assertSame(select.get(), page.getActivity());
        type(select.get(), R.id.edit_text, "Stanford");
        click(select.get(), R.id.img_search);
        // "Stanford" narrows the three schools to one.
        waitFor(() -> page.adapter.getGroupCount() == 1);
    }

    @Test
    public void aMajorWithoutIconShowsNoIconInARecycledRow() {
        tab("101", null, 0);
        click(main, R.id.tv_major_intent);
        IntentionMajorActivity majors = next(main, IntentionMajorActivity.class);
        ListView parents = (ListView) majors.findViewById(R.id.lv_parent_majors);
        waitFor(() -> parents.getAdapter() != null && parents.getAdapter().getCount() > 1);
        // Row 0 is bound first and its icon loads, giving the recycled row a drawable to clear.
        View row = parents.getAdapter().getView(0, null, parents);
        ImageView icon = (ImageView) row.findViewById(R.id.iv_parent_major_icon);
        waitFor(() -> icon.getDrawable() != null);
        ((ParentMajorsModel) parents.getAdapter().getItem(1)).major_icon_image = "";
        parents.getAdapter().getView(1, row, parents);
        assertNull(icon.getDrawable());
    }

    @Test
    public void programsOfEachIntentionMajorAreTickedWithLoadMore() {
        SelectSchoolActivity select = selectSchool("101,201");
        assertEquals("冲刺学校", text(select, R.id.actionbar_center_text));
        TabLayout tabs = (TabLayout) select.findViewById(R.id.sliding_tabs);
        // One tab for each seeded intention major, in the order 101 then 201.
        assertEquals("计算机科学 金融", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        SchoolListFragment page = page(1, 3);
        assertEquals("哈佛大学", ((ProjectListModel) page.adapter.getGroup(0)).getName_chinese());
        // Program 0 of schools 0 and 1 gives two schools; ticking school 1's program again unticks
        // it, leaving one.
        tick(page, 0, 0);
        tick(page, 1, 0);
        assertEquals("您正在申请 2 所理想学校", select.schoolCountText.getText().toString());
        tick(page, 1, 0);
        assertEquals("您正在申请 1 所理想学校", select.schoolCountText.getText().toString());
        ListView list = (ListView) page.getView().findViewById(R.id.expandableListView);
        // The last adapter item is the footer; its first child carries the click listener.
        View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        footer.performClick();
        // The footer drops its listener once the load has answered.
        waitFor(() -> !footer.hasOnClickListeners());
        // The count stays at three, so the extra load brought no new schools.
        assertEquals(3, page.adapter.getGroupCount());
    }

    @Test
    public void searchKeepsToTheCurrentMajorAndNeedsATab() {
        SelectSchoolActivity select = selectSchool("101");
        SchoolListFragment page = page(1, 3);
        type(select, R.id.edit_text, "Stanford");
        click(select, R.id.img_search);
        waitFor(() -> page.adapter.getGroupCount() == 1);
        assertEquals("斯坦福大学", ((ProjectListModel) page.adapter.getGroup(0)).getName_chinese());
        // With no majors there are no tabs, and search only shows a toast.
        SelectSchoolActivity empty = selectSchool(null);
        click(empty, R.id.img_search);
        assertEquals("请添加学校", toast());
    }

    @Test
    public void editingTheMajorsRebuildsTheTabs() {
        SelectSchoolActivity select = selectSchool("101");
        page(1, 3);
        click(select, R.id.edit);
        IntentionMajorActivity majors = next(select, IntentionMajorActivity.class);
        addDataScience(majors);
        // After the edited majors come back, the tabs are rebuilt from both majors, and tab 2
        // lists one school.
        giveBack(select, majors);
        assertEquals(2, ((TabLayout) select.findViewById(R.id.sliding_tabs)).getTabCount());
        page(2, 1);
    }

    @Test
    public void picksAreSwipedAwayWhileReviewing() {
        SelectSchoolActivity select = selectSchool("101");
        SchoolListFragment page = page(1, 3);
        tick(page, 0, 0);
        // Schools 0 and 2 are ticked; swiping away the first review row must leave school 2, the
        // one whose name contains "伊利诺伊".
        tick(page, 2, 0);
        click(select, R.id.line_up);
        NowApplyActivity review = next(select, NowApplyActivity.class);
        assertEquals("您正在申请 2 所理想学校", text(review, R.id.text_school));
        RecyclerView rows = (RecyclerView) review.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 2);
        swipeLeft(rows, 0);
        rows.getChildAt(0).findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("您正在申请 1 所理想学校", text(review, R.id.text_school));
        // The picks live in the static SelectSchoolActivity.selectedSchools, so the review screen
        // edits the same list the picker fills.
        assertEquals(1, SelectSchoolActivity.selectedSchools.size());
        assertTrue(SelectSchoolActivity.selectedSchools.get(0).getName_chinese(), SelectSchoolActivity.selectedSchools.get(0).getName_chinese().contains("伊利诺伊"));
    }

    @Test
    public void picksAreDeletedOnTheCircleUpdatesListAndItsBackIconCloses() {
        selectSchool("101");
        SchoolListFragment page = page(1, 3);
        tick(page, 0, 0);
        tick(page, 2, 0);
        // DynamicInfoActivity is started on its own but lists the same static picks, so deleting
        // there shrinks selectedSchools as well.
        DynamicInfoActivity updates = start(DynamicInfoActivity.class);
        RecyclerView rows = (RecyclerView) updates.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 2);
        swipeLeft(rows, 0);
        rows.getChildAt(0).findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, SelectSchoolActivity.selectedSchools.size());
        waitFor(() -> rows.getChildCount() == 1);
        click(updates, R.id.actionbar_left_icon);
        assertTrue(updates.isFinishing());
    }

    @Test
    public void programAndSchoolDetailThenApply() {
        SelectSchoolActivity select = selectSchool("101");
        SchoolListFragment page = page(1, 3);
        // getChildView builds a fresh row for school 0, program 0; its "person" view opens that
        // program's detail.
        page.adapter.getChildView(0, 0, true, null, null).findViewById(R.id.person).performClick();
        SchoolDetailActivity detail = next(select, SchoolDetailActivity.class);
        View program = ((ViewPager) detail.findViewById(R.id.vp_main)).getChildAt(0);
        // The college text is empty until the program has loaded.
        waitFor(() -> !"".equals(text(program, R.id.tv_college)));
        assertEquals("Master of Science in Computational Science and Engineering", text(program, R.id.tv_name_english));
        assertEquals("$105 秋季入学 理学硕士", text(program, R.id.tv_progarm_application_fee) + " " + text(program, R.id.tv_apply_semester)
                + " " + text(program, R.id.tv_degree));
        ((ViewPager) detail.findViewById(R.id.vp_main)).setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        waitFor(() -> "1/2".equals(text(detail, R.id.tv_contentNum)));
        click(detail, R.id.rl_show_content);
        ((ListView) detail.findViewById(R.id.lv_contentList)).performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals("2/2", text(detail, R.id.tv_contentNum));
        assertTrue(fetch(SchoolJobsTest.url((SchoolInfoFragment2) detail.getSupportFragmentManager().findFragmentById(R.id.fl_container)))
                .contains("校园紧邻查尔斯河"));
        // Applying from the detail, once its result is handed back, counts the program among the
        // picks.
        click(detail, R.id.toobar_apply);
        giveBack(select, detail);
        assertEquals("您正在申请 1 所理想学校", select.schoolCountText.getText().toString());
    }

    @Test
    public void aRecycledConditionRowOfAProgramWithAPassLineHidesTheNoStandardHint() {
        SelectSchoolActivity select = selectSchool("101");
        page(1, 3).adapter.getChildView(0, 0, true, null, null).findViewById(R.id.person).performClick();
        SchoolDetailActivity detail = next(select, SchoolDetailActivity.class);
        ListView conditions = (ListView) ((ViewPager) detail.findViewById(R.id.vp_main)).getChildAt(0).findViewById(R.id.lv_apply_condition);
        waitFor(() -> conditions.getAdapter() != null && conditions.getAdapter().getCount() > 1);
        ((SingleProgramModel.ApplyCondition) conditions.getAdapter().getItem(0)).setSchool_score(0);
        View row = conditions.getAdapter().getView(0, null, conditions);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_no_standard).getVisibility());
        conditions.getAdapter().getView(1, row, conditions);
        assertEquals(View.GONE, row.findViewById(R.id.tv_no_standard).getVisibility());
    }

    @Test
    public void submittedPicksShowAmongTheChosenSchools() {
        SelectSchoolActivity select = selectSchool("101");
        SchoolListFragment page = page(1, 3);
        tick(page, 0, 0);
        tick(page, 1, 0);
        click(select, R.id.actionbar_right_text);
        // Submitting finishes the picker; the list screen under it is fetched from DDApplication
        // so the result can be handed back.
        waitFor(select::isFinishing);
        assertEquals("提交成功", toast());
        SelectedSchoolActivity chosen = (SelectedSchoolActivity) DDApplication.getInstance().getActivity(SelectedSchoolActivity.class);
        giveBack(chosen, select);
        RecyclerView rows = (RecyclerView) chosen.findViewById(R.id.recyclerView);
        waitFor(() -> texts(rows).contains("哈佛大学") && texts(rows).contains("斯坦福大学"));
        // selectSchool seeds no applications, so both class-3 applications on the server come from
        // this submit.
        assertEquals(2, applications(3).size());
    }

    @Test
    public void applicationDetailTicksMaterialsAndOpensOne() {
        ApplyDetailActivity detail = applyDetail();
        assertEquals("哈佛大学", text(detail, R.id.text_school));
        // dueIn moved the deadline 30 days ahead, and the screen shows that date as a UTC calendar
        // day.
        assertEquals("申请截止日期：" + LocalDate.now(ZoneOffset.UTC).plusDays(30), text(detail, R.id.text_date));
        waitFor(() -> text(detail, R.id.apply_number).matches("\\d+人申请此学校"));
        ListView list = (ListView) detail.findViewById(R.id.listView);
        // Six material rows are expected for this application.
        waitFor(() -> list.getChildCount() == 6);
        list.getChildAt(0).findViewById(R.id.check).performClick();
        // Each tick is checked against the server before the next click, so the untick tests a
        // saved state.
        waitFor(() -> materials().get(0).getState() == 1);
        list.getChildAt(0).findViewById(R.id.check).performClick();
        waitFor(() -> materials().get(0).getState() == 0);
        list.getChildAt(2).findViewById(R.id.person).performClick();
        DeclareActivity declare = next(detail, DeclareActivity.class);
        assertEquals("成绩单", text(declare, R.id.actionbar_center_text));
        // Row 2 opens a material's page, which, unlike a preparation's, shows the add button.
        assertEquals(View.VISIBLE, declare.findViewById(R.id.add_text).getVisibility());
    }

    @Test
    public void aMaterialTickTheServerRefusesIsUndone() {
        ApplyDetailActivity detail = applyDetail();
        ListView list = (ListView) detail.findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 6);
        // The server answers this path with code 10001, and the app must show its
        // network-exception string.
        server.refuse("/user/fulfilmaterial", 10001);
        list.getChildAt(0).findViewById(R.id.check).performClick();
        waitFor(() -> detail.getString(R.string.network_exception).equals(toast()));
        shadowOf(getMainLooper()).idle();
        // Both the checkbox and the server state must be back to unticked.
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.check)).isChecked());
        assertEquals(0, materials().get(0).getState());
    }

    @Test
    public void notesOnAMaterialAreAddedEditedAndDeleted() {
        ApplyDetailActivity detail = applyDetail();
        ListView list = (ListView) detail.findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 6);
        list.getChildAt(1).findViewById(R.id.person).performClick();
        DeclareActivity declare = next(detail, DeclareActivity.class);
        click(declare, R.id.add_text);
        // The first note gets title and content; the edit below passes null, so only the title is
        // retyped.
        note(declare, "推荐人", "王老师");
        RecyclerView rows = (RecyclerView) declare.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 1 && texts(rows.getChildAt(0)).contains("推荐人 "));
        rows.getChildAt(0).findViewById(R.id.container).performClick();
        note(declare, "推荐信", null);
        waitFor(() -> texts(rows.getChildAt(0)).contains("推荐信 "));
        // Changing only the title must leave the content as first saved.
        assertEquals("王老师", notes().get(0).getContent());
        // Swiping the note and pressing its button must empty both the list and the server.
        swipeLeft(rows, 0);
        rows.getChildAt(0).findViewById(android.R.id.button1).performClick();
        waitFor(() -> rows.getChildCount() == 0);
        assertTrue(notes().isEmpty());
    }

    @Test
    public void schoolPreferencesAreSubmittedAndShownAgain() {
        SelectSchoolActivity select = selectSchool("101");
        page(1, 3);
        MineLikeActivity1 like = preferences(select);
        GridView region = (GridView) like.findViewById(R.id.gv_like_region);
        // Region 0 is selected by default before any choice is made.
        assertTrue(selected(region, 0));
        click(like, R.id.ll_choice_semester);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("时间选择", text(picker, R.id.picker_title));
        // One item down on the time wheel is "秋季入学", which the reopened screen must show again.
        pick(picker, 1);
        region.getChildAt(2).findViewById(R.id.tv_rv_item).performClick();
        GridView climate = (GridView) like.findViewById(R.id.gv_like_climate);
        climate.getChildAt(1).findViewById(R.id.tv_rv_climate).performClick();
        click(like, R.id.rb_program_rank);
        click(like, R.id.tv_apply);
        waitFor(like::isFinishing);
        assertEquals("提交成功", toast());
        giveBack(select, like);
        // After the choices are submitted and handed back, page 1 reloads with the single school
        // matching them.
        assertEquals("斯坦福大学", ((ProjectListModel) page(1, 1).adapter.getGroup(0)).getName_chinese());
        MineLikeActivity1 again = preferences(select);
        GridView regionAgain = (GridView) again.findViewById(R.id.gv_like_region);
        // Reopening must show the saved region in place of the default one.
        assertFalse(selected(regionAgain, 0));
        assertTrue(selected(regionAgain, 2));
        assertTrue(((GridView) again.findViewById(R.id.gv_like_climate)).getChildAt(1).findViewById(R.id.tv_rv_climate).isSelected());
        assertEquals("秋季入学", text(again, R.id.tv_semester));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_program_rank)).isChecked());
    }

    @Test
    public void savedScoreChoiceIsShownAgain() {
        login();
        MineLikeActivity1 like = start(MineLikeActivity1.class);
        GridView region = (GridView) like.findViewById(R.id.gv_like_region);
        // Five region cells mark that the options have loaded.
        waitFor(() -> region.getChildCount() == 5);
        click(like, R.id.rb_score_choice);
        click(like, R.id.tv_apply);
        waitFor(like::isFinishing);
        // A fresh start must read the saved choice back and check its radio button.
        assertTrue(((RadioButton) start(MineLikeActivity1.class).findViewById(R.id.rb_score_choice)).isChecked());
    }

    @Test
    public void preferencesApplyNeitherBeforeALoadNorWithoutACheckedItemCrashes() {
        login();
        // With the options refused, applying must do nothing and leave the screen open.
        server.refuse("/common/likeshow", 10001);
        MineLikeActivity1 unloaded = start(MineLikeActivity1.class);
        click(unloaded, R.id.tv_apply);
        assertFalse(unloaded.isFinishing());
        // Passing null and 0 lifts the refusal for later calls.
        server.refuse(null, 0);
        PreferenceUtils.setRegionPost("9"); // a saved region that the list no longer offers
        MineLikeActivity1 like = start(MineLikeActivity1.class);
        GridView region = (GridView) like.findViewById(R.id.gv_like_region);
        waitFor(() -> region.getChildCount() == 5);
        click(like, R.id.tv_apply);
        waitFor(like::isFinishing);
        // A saved region that is no longer offered must not crash the apply; "0" is saved instead.
        assertEquals("0", PreferenceUtils.getRegionPost());
    }

    @Test
    public void backFromIntentionMajorsWithNoneSavedCloses() {
        // With no majors saved, back must close the screen.
        AppConstants.selectedMajors = null;
        IntentionMajorActivity majors = start(IntentionMajorActivity.class);
        majors.onBackPressed();
        assertTrue(majors.isFinishing());
    }

    /** Logs in, gives the user majors and applications, and opens the 申请 tab. */
    private void tab(String majors, String terms, int cls) {
        // Sets main and uid for every later helper.
        main = login();
        uid = PreferenceUtils.getUserInfo().uid;
        give(majors, terms, cls);
        ((RadioGroup) main.findViewById(R.id.main_tab_radio_group)).check(R.id.rb_main_overseas);
        // Both conditions are needed: the static index must be loaded, and the preparation rows
        // must be built from it.
        waitFor(() -> AppConstants.managerIndex != null && ((ViewGroup) main.findViewById(R.id.ll_item_container)).getChildCount() > 0);
    }

    /** Gives the user intention majors and applications of a class through ApiClient. */
    private void give(String majors, String terms, int cls) {
        // A null argument skips that call; cls is only used together with terms.
        if (majors != null) AppTest.<List<IntentionMajorModel>>call(cb -> ApiClient.getInstance().postIntentionMajors(uid, majors, cb));
        if (terms != null) AppTest.<Boolean>call(cb -> ApiClient.getInstance().setProgram(uid, terms, cls, cb));
    }

    /** Adds 数据科学 (the second child major on the all-majors page) and saves. */
    private static void addDataScience(IntentionMajorActivity majors) {
        ListView children = (ListView) majors.findViewById(R.id.lv_child_majors);
        waitFor(() -> children.getAdapter() != null && children.getAdapter().getCount() > 1);
        // Position 1 of the child list is 数据科学.
        children.performItemClick(null, 1, 1);
        click(majors, R.id.actionbar_right_text);
        // Only waits for the screen to finish; callers still hand the result back with giveBack.
        waitFor(majors::isFinishing);
    }

    /** The detail of the one 冲刺 application, from its row's picture. */
    private ApplyDetailActivity applyDetail() {
        // One class-3 application, with its deadline 30 days ahead so it sits under the pending
        // header.
        tab("101", "11", 3);
        dueIn(applications(3).get(0), 30);
        click(main, R.id.rl_item_chongci);
        SelectedSchoolActivity chosen = next(main, SelectedSchoolActivity.class);
        RecyclerView rows = (RecyclerView) chosen.findViewById(R.id.recyclerView);
        // Two rows: the header and the application, so the row itself is at index 1.
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.back_view).performClick();
        return next(chosen, ApplyDetailActivity.class);
    }

    private List<ApplyDetailsModel.MustMaterialsEntity> materials() {
        // Reads the server again on each call, so waiting on it sees fresh state.
        int id = applications(3).get(0).getUser_applying_program_id();
        return AppTest.<ApplyDetailsModel>call(cb -> ApiClient.getInstance().getApplyDetails(uid, id, cb)).result.getMustMaterials();
    }

    /** The notes on the second material of the one 冲刺 application. */
    private List<NoteModel> notes() {
        // Material index 1 is the one whose notes the notes test writes.
        int id = materials().get(1).getId();
        return AppTest.<List<NoteModel>>call(cb -> ApiClient.getInstance().getNoteList(uid, id, cb)).result;
    }

    /** Writes a note on the screen the declaration opened and hands it back. */
    private static void note(DeclareActivity declare, String title, String content) {
        NotesActivity note = next(declare, NotesActivity.class);
        type(note, R.id.text_title, title);
        // A null content leaves that field as it was, which is how an edit keeps its text.
        if (content != null) type(note, R.id.text_content, content);
        click(note, R.id.actionbar_right_text);
        waitFor(note::isFinishing);
        // Results reach the declaration screen only through giveBack.
        giveBack(declare, note);
    }

    private static boolean selected(GridView grid, int item) {
        // Only region cells use tv_rv_item; climate cells are read through tv_rv_climate.
        return grid.getChildAt(item).findViewById(R.id.tv_rv_item).isSelected();
    }

    private static MineLikeActivity1 preferences(SelectSchoolActivity select) {
        click(select, R.id.tv_like);
        MineLikeActivity1 like = next(select, MineLikeActivity1.class);
        GridView region = (GridView) like.findViewById(R.id.gv_like_region);
        // Waits for the five region cells so callers can index them straight away.
        waitFor(() -> region.getChildCount() == 5);
        return like;
    }

    /** From the dashboard's 冲刺 class, its "+" screen. */
    private SelectSchoolActivity selectSchool(String majors) {
        // No applications are seeded, so the picker starts with nothing chosen.
        tab(majors, null, 0);
        click(main, R.id.rl_item_chongci);
        SelectedSchoolActivity chosen = next(main, SelectedSchoolActivity.class);
        click(chosen, R.id.actionbar_right_icon);
        return next(chosen, SelectSchoolActivity.class);
    }

    /** The tab of that number (from 1), once its list holds that many schools. */
    private static SchoolListFragment page(int number, int schools) {
        // The page comes from a static lookup and so outlives activity recreation.
        SchoolListFragment page = SchoolPagerAdapter.getSchoolListFragment(number);
        // The group count must match exactly, so callers pass the number the page will hold at
        // that moment.
        waitFor(() -> page.adapter != null && page.adapter.getGroupCount() == schools);
        return page;
    }

    /** Ticks or unticks a school's program, as its row's checkbox does. */
    private static void tick(SchoolListFragment page, int school, int program) {
        // A row built with no convertView or parent still acts on the adapter's own data when its
        // checkbox is clicked.
        page.adapter.getChildView(school, program, true, null, null).findViewById(R.id.checkbox).performClick();
    }

    /** Drags a row well to the left, as a finger would. */
    private static void swipeLeft(RecyclerView rows, int row) {
        View item = rows.getChildAt(row);
        // Starts 10 px inside the right edge at mid-height. For a 720 px row, five moves of 90 px
        // each end 450 px to the left, five eighths of the width.
        float x = item.getRight() - 10, y = item.getTop() + item.getHeight() / 2f;
        // Events are 20 ms apart on the uptime clock, with the release at 120 ms.
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - i * item.getWidth() / 8f, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 5 * item.getWidth() / 8f, y, 0));
        // Idling runs the swipe's settle so the revealed button can be clicked.
        shadowOf(getMainLooper()).idle();
    }

    /** The 匹配 class with one application whose deadline has passed and one still open. */
    private RecyclerView chosen() {
        // Programs 31 and 11 in class 2, the 匹配 class.
        tab("101", "31,11", 2);
        // The first application is pushed one day past its deadline and the second 30 days ahead,
        // which gives the two headed groups.
        dueIn(applications(2).get(0), -1);
        dueIn(applications(2).get(1), 30);
        click(main, R.id.rl_item_pipei);
        SelectedSchoolActivity chosen = next(main, SelectedSchoolActivity.class);
        assertEquals("匹配", text(chosen, R.id.actionbar_center_text));
        RecyclerView rows = (RecyclerView) chosen.findViewById(R.id.recyclerView);
        // Four rows: two headers and two applications.
        waitFor(() -> rows.getChildCount() == 4);
        return rows;
    }

    private List<LastSchoolModel> applications(int cls) {
        // Reads the class's applications from the server each time, so their state reflects what
        // the screens have saved.
        return AppTest.<List<LastSchoolModel>>call(cb -> ApiClient.getInstance().getLastSchool(uid, cls, cb)).result;
    }

    /** Moves an application's deadline on the server to some days from now, as time passing would. */
    @SuppressWarnings("unchecked")
    private static void dueIn(LastSchoolModel application, int days) {
        try {
            // The stub server's table map is private, so it is read by reflection and edited in
            // place.
            Field tables = StubServer.class.getDeclaredField("tables");
            tables.setAccessible(true);
            for (Map<String, Object> app : ((Map<String, List<Map<String, Object>>>) tables.get(server)).get("apps")) {
                // Rows match on id; due_date is epoch seconds. The long literal keeps days * 86400
                // from overflowing int, so 30 days add 2592000 seconds.
                if (app.get("id").equals(application.getUser_applying_program_id())) app.put("due_date", System.currentTimeMillis() / 1000 + days * 86400L);
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of leaving deadlines unchanged.
            throw new AssertionError(e);
        }
    }

    private List<PreparationModel> preparations() {
        return AppTest.<List<PreparationModel>>call(cb -> ApiClient.getInstance().getPreparation(uid, cb)).result;
    }

    /** Opens a score dialog from the dashboard, types into its fields and confirms. */
    private Dialog scores(int row, Object... fieldsAndValues) {
        // Clicking a dashboard row opens its score dialog, which is then the latest one.
        click(main, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, fieldsAndValues);
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The dialog is returned whether or not it closed; saved or refused then judges the
        // result.
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    /** Types into a dialog's fields, each focused as the user's typing would be. */
    private static void fill(Dialog dialog, Object... fieldsAndValues) {
        // Takes id and value in pairs, so an odd-length argument list fails on its last id.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            TextView field = (TextView) dialog.findViewById((Integer) fieldsAndValues[i]);
            // Focusing first, as typing would, lets code that reacts to the focused field see this
            // one.
            field.requestFocus();
            field.setText((String) fieldsAndValues[i + 1]);
        }
    }

    private static void saved(Dialog dialog) {
        // Success shows only as the dialog closing.
        waitFor(() -> !dialog.isShowing());
    }

    private static void refused(String message, Dialog dialog) {
        assertEquals(message, toast());
        // A refused dialog stays open and must be dismissed, so the next scores call gets a new
        // latest dialog.
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }

    /** Turns a ListPickerDialog's wheel down by some items, as a finger drag would, and commits. */
    private static void pick(Dialog picker, int items) {
        // Turns the wheel by the given number of items; the commit then applies the item it lands
        // on.
        turn((LoopView) picker.findViewById(R.id.loopview_list), items, 15);
        picker.findViewById(R.id.commit).performClick();
    }

    /** Hands a finished activity's result back to the one that started it. */
    private static void giveBack(Activity from, Activity child) {
        // A child that has not finished has no result to hand back.
        assertTrue(child.isFinishing());
        // Delivers the result through the starter's shadow, then idles so its result handler runs
        // before the caller checks anything.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        // Activity and dialog lookups both go through the window's decor view.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String texts(View view) {
        // Each TextView adds its text and a space; groups add their children depth-first, and
        // other views add nothing. A row with "0/6" and a school name reads "0/6 哈佛大学 …".
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
