/*
 * Drives the 院校 tab and the screens behind it: school detail, programs, ranks, weather, map and
 * search, against the backend that AppTest provides. collegeTab() logs in once, selects the tab
 * and keeps the main activity in main. harvard() walks from there to the first school,
 * programInfo() to its first program, and computerScienceSchools() to the list filtered by a child
 * major. Content arrives later, so views are read through the waitFor-based helpers rows, majors,
 * loaded and infoPage. settle() waits for request threads to go quiet. texts() flattens a view's
 * visible text into one string, so whole rows can be compared.
 */
package com.melridex.ddandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapFragment;
import com.melridex.ddandroid.activity.AllSchoolActivity;
import com.melridex.ddandroid.activity.CollegeProjectInfoActivity;
import com.melridex.ddandroid.activity.CollegeSchoolDetailActivity;
import com.melridex.ddandroid.activity.HereMapActivity;
import com.melridex.ddandroid.activity.RecommendCollegeActivity;
import com.melridex.ddandroid.activity.SchoolCountActivity;
import com.melridex.ddandroid.activity.SchoolDetailActivity;
import com.melridex.ddandroid.activity.SchoolRankActivity;
import com.melridex.ddandroid.activity.SearchDetailActivity;
import com.melridex.ddandroid.activity.SelectedSchoolActivity;
import com.melridex.ddandroid.activity.TabJiJingActivity;
import com.melridex.ddandroid.activity.WeatherActivity;
import com.melridex.ddandroid.activity.ZhuanYeProjectActivity;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.fragment.SchoolInfoFragment;
import com.melridex.ddandroid.fragment.SchoolInfoFragment2;
import com.melridex.ddandroid.fragment.SchoolInfoFragment3;
import com.melridex.ddandroid.fragment.SchoolInfoFragment4;
import com.melridex.ddandroid.model.SingleProgramNewModel;
import com.melridex.ddandroid.model.WeatherDetailModel;
import com.melridex.ddandroid.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import retrofit.Callback;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The school and college jobs, from the 院校 tab after login. */
public class SchoolJobsTest extends AppTest {
    /**
     * collegeTab() sets this on first use and reuses it afterwards. Tests that start other screens
     * directly still call collegeTab() first to log in.
     */
    private Activity main;

    /**
     * Compares the first row's visible text whole, in layout order. The recommend screen must show
     * the same first row, and tapping the second row's image must open the detail of that row's
     * school.
     */
    @Test
    public void collegeListShowsSchoolsByRankAndOpensOne() {
        RecyclerView list = rows(collegeTab());
        assertEquals("哈佛大学 Harvard University 剑桥,马萨诸塞州 US News  学校排名  3 ", texts(list.getChildAt(0)));
        assertEquals("斯坦福大学", text(list.getChildAt(1), R.id.text_college_schoolCN));
        click(main, R.id.ll_recommend_college);
        assertEquals(texts(list.getChildAt(0)), texts(rows(next(main, RecommendCollegeActivity.class)).getChildAt(0)));
        list.getChildAt(1).findViewById(R.id.iv_college_bg).performClick();
        assertEquals("Stanford University", text(next(main, CollegeSchoolDetailActivity.class).getWindow().getDecorView(), R.id.tv_name_english));
    }

    /**
     * Under the child major, the first row is expected to be Stanford, with school rank 4, major
     * rank 1 and its program. Tapping the program row starts ZhuanYeProjectActivity with programId
     * 3, and tapping the image starts a screen with school_id 2.
     */
    @Test
    public void collegesByMajorShowRanksAndPrograms() {
        RecyclerView list = computerScienceSchools();
        View stanford = list.getChildAt(0);
        assertEquals("计算机科学", text(main.getWindow().getDecorView(), R.id.btn_college_major));
        assertEquals("斯坦福大学 4 1 Master of Science in Computer Science", text(stanford, R.id.text_college_schoolCN) + " "
                + text(stanford, R.id.text_college_school_ranking) + " " + text(stanford, R.id.tv_college_major_ranking) + " " + text(stanford, R.id.tv_college_program));
        assertEquals("5", text(list.getChildAt(1), R.id.tv_college_major_ranking));
        program(stanford).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhuanYeProjectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("programId", 0));
        stanford.findViewById(R.id.iv_college_bg).performClick();
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("school_id", 0));
    }

    /**
     * Forces the first school's nested program list to rebind, then checks that its program row
     * still opens programId 3, the first school's own program.
     */
    @Test
    public void eachSchoolByMajorKeepsItsOwnProgramsWhenTheyAreBoundAgain() {
        RecyclerView list = computerScienceSchools();
        // Waits for a second row, so the rebind happens while other rows with their own programs
        // are laid out.
        waitFor(() -> list.getChildCount() > 1);
        ((RecyclerView) list.getChildAt(0).findViewById(R.id.recycle_college_program)).getAdapter().notifyDataSetChanged();
        shadowOf(getMainLooper()).idle();
        program(list.getChildAt(0)).performClick();
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("programId", 0));
    }

    /**
     * Binds a holder a second time by calling bindViewHolder directly. The nested list must still
     * have exactly one item decoration, both for school rows in the major list and for major rows
     * on the school's 所有专业 page.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void reboundRowsKeepOneDividerUnderTheirPrograms() {
        RecyclerView list = computerScienceSchools();
        RecyclerView.ViewHolder school = list.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(school, 0);
        assertEquals(1, ((RecyclerView) school.itemView.findViewById(R.id.recycle_college_program)).getItemDecorationCount());
        school.itemView.findViewById(R.id.iv_college_bg).performClick();
        CollegeSchoolDetailActivity detail = next(main, CollegeSchoolDetailActivity.class);
        ((ViewPager) detail.findViewById(R.id.vp_main)).setCurrentItem(1);
        RecyclerView majors = majors(detail);
        RecyclerView.ViewHolder major = majors.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) majors.getAdapter()).bindViewHolder(major, 0);
        assertEquals(1, ((RecyclerView) major.itemView.findViewById(R.id.recycle_fragment_college_major)).getItemDecorationCount());
    }

    /**
     * The detail page has two tabs. The first shows the info page titled "学校概况", and selecting the
     * second shows a major list whose first group is "计算机".
     */
    @Test
    public void schoolDetailHasIntroAndAllMajorsTabs() {
        CollegeSchoolDetailActivity detail = harvard();
        assertEquals("哈佛大学", text(detail.getWindow().getDecorView(), R.id.toolbar_title));
        TabLayout tabs = (TabLayout) detail.findViewById(R.id.tabs);
        assertEquals("学校简介 所有专业", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        assertEquals("学校概况", text(infoPage(detail).getView(), R.id.tv_real_title));
        tabs.getTabAt(1).select();
        assertEquals("计算机", text(majors(detail).getChildAt(0), R.id.text_fragment_college_major));
    }

    /**
     * The first info page shows rank, student total and location. Its weather, once loaded, must
     * match a whole number followed by °C, and it is compared with the backend's temperature
     * within 1. Pulling up by 300 pixels moves to page 2 and pulling down returns to page 1. Each
     * page loads postschool.html with its page number, and fetch() reads that page's body for its
     * text. Page 2 hides ll_head.
     */
    @Test
    public void infoPagesShowTheSchoolAndTurnWhenPulled() {
        CollegeSchoolDetailActivity detail = harvard();
        SchoolInfoFragment2 first = infoPage(detail);
        assertEquals("3 21000人 剑桥, 马萨诸塞州", text(first.getView(), R.id.tv_rank) + " " + text(first.getView(), R.id.tv_total)
                + " " + text(first.getView(), R.id.tv_location));
        WeatherDetailModel weather = AppTest.<WeatherDetailModel>call(cb -> ApiClient.getInstance().getWeather("1", cb)).result;
        waitFor(() -> text(first.getView(), R.id.tv_weather).matches("-?\\d+°C"));
        assertEquals(weather.weather.main.temp, Integer.parseInt(text(first.getView(), R.id.tv_weather).replace("°C", "")), 1);
        assertTrue(url(first).endsWith("/postschool.html?school_id=1&page=1"));
        assertTrue(fetch(url(first)).contains("哈佛大学位于马萨诸塞州剑桥市"));
        SchoolInfoFragment2 second = pull(detail, first, -300);
        assertEquals("校园生活", text(second.getView(), R.id.tv_real_title));
        assertTrue(url(second).endsWith("/postschool.html?school_id=1&page=2"));
        assertTrue(fetch(url(second)).contains("校园紧邻查尔斯河"));
        assertFalse(second.getView().findViewById(R.id.ll_head).isShown());
        assertEquals("学校概况", text(pull(detail, second, 300).getView(), R.id.tv_real_title));
    }

    /**
     * programInfo() itself checks the first major group's text before opening it. The opened
     * screen must carry programId 1.
     */
    @Test
    public void majorsTabListsProgramsAndOpensOne() {
        CollegeProjectInfoActivity info = programInfo();
        assertEquals(1, info.getIntent().getIntExtra("programId", 0));
    }

    /**
     * Sets the first condition's school score to 0 and builds its row fresh, so tv_no_standard
     * shows. The same view is then reused for item 1, which must set the hint to GONE.
     */
    @Test
    public void aRecycledConditionRowWithAPassLineHidesTheNoStandardHint() {
        ListView conditions = (ListView) loaded(programInfo()).findViewById(R.id.lv_apply_condition);
        ((SingleProgramNewModel.ApplyCondition) conditions.getAdapter().getItem(0)).setSchool_score(0);
        View row = conditions.getAdapter().getView(0, null, conditions);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_no_standard).getVisibility());
        conditions.getAdapter().getView(1, row, conditions);
        assertEquals(View.GONE, row.findViewById(R.id.tv_no_standard).getVisibility());
    }

    /**
     * Posts scores 160 and 168 under score[2] and score[3] before the program opens. The expected
     * "GRE 325 328" row holds 328, which equals 160 + 168. cb is passed as a raw retrofit Callback
     * to fit postUpdateExamScore's parameter.
     */
    @Test
    public void programDetailShowsTheProgramWithMyScores() {
        HashMap<String, String> scores = new HashMap<>();
        scores.put("score[2]", "160");
        scores.put("score[3]", "168");
        collegeTab();
        AppTest.<Object>call(cb -> ApiClient.getInstance().postUpdateExamScore(PreferenceUtils.getUserInfo().uid, scores, (Callback) cb));
        CollegeProjectInfoActivity info = programInfo();
        View screen = loaded(info);
        assertEquals("Master of Science in Computational Science and Engineering 6 $105 $56000 工程与应用科学学院 理学硕士",
                text(screen, R.id.tv_college_name_english) + " " + text(screen, R.id.tv_major_rank) + " " + text(screen, R.id.tv_progarm_fee)
                        + " " + text(screen, R.id.tv_tution) + " " + text(screen, R.id.tv_college) + " " + text(screen, R.id.tv_degree));
        assertTrue(texts(info.findViewById(R.id.lv_apply_condition)).contains("GRE 325 328"));
        assertTrue(texts(info.findViewById(R.id.lv_college_info_date)).startsWith("秋季入学 20"));
        // The requirement HTML goes through loadDataWithBaseURL, so it is compared as raw data,
        // tags included.
        assertEquals("<p>学士学位，数学与编程基础扎实。</p>", shadowOf((WebView) info.findViewById(R.id.wv_apply_condition)).getLastLoadDataWithBaseURL().data);
        click(info, R.id.btn_apply_url);
        assertEquals("https://www.harvard.edu/", shadowOf(info).getNextStartedActivity().getDataString());
    }

    /**
     * Takes the deadline from the screen's own date list, as its second space-separated word, so
     * the dialog text can be compared whatever date the backend gives. Choosing the first term and
     * then the rl_item_pipei class applies. After the success toast the dialog closes, and the
     * program must then appear in that class's list, reached from the rb_main_overseas tab.
     */
    @Test
    public void applyingAddsTheProgramToTheChosenClass() {
        CollegeProjectInfoActivity info = programInfo();
        String due = texts(loaded(info).findViewById(R.id.lv_college_info_date)).trim().split(" ")[1];
        click(info, R.id.actionbar_right_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View box = dialog.getWindow().getDecorView();
        assertEquals("哈佛大学 Master of Science in Computational Science and Engineering 截止日：" + due + " 秋季入学", text(box, R.id.tv_dialog_apply_school)
                + " " + text(box, R.id.tv_dialog_apply_program) + " " + text(box, R.id.tv_dialog_apply_deadline) + " " + text(box, R.id.tv_dialog_apply_1));
        dialog.findViewById(R.id.tv_dialog_apply_1).performClick();
        dialog.findViewById(R.id.rl_item_pipei).performClick();
        waitFor(() -> "申请成功！".equals(toast()));
        assertFalse(dialog.isShowing());
        ((RadioGroup) main.findViewById(R.id.main_tab_radio_group)).check(R.id.rb_main_overseas);
        shadowOf(getMainLooper()).idle();
        click(main, R.id.rl_item_pipei);
        SelectedSchoolActivity matching = next(main, SelectedSchoolActivity.class);
        waitFor(() -> texts(matching.findViewById(R.id.recyclerView)).contains("申请项目: Master of Science in Computational Science and Engineering"));
    }

    /**
     * Covers two failure paths. A refused apply request leaves the dialog open with no success
     * toast. A screen whose program-detail request was refused toasts network_exception when a
     * class is chosen.
     */
    @Test
    public void aRefusedApplicationOrOneWithoutTermsIsNotReportedDone() {
        CollegeProjectInfoActivity info = programInfo();
        loaded(info);
        server.refuse("/user/addapplyingprogram", 10001);
        click(info, R.id.actionbar_right_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_item_pipei).performClick();
        // Asked after the screen's request, this answer comes after that one.
        assertEquals(10001, AppTest.<Boolean>call(cb -> ApiClient.getInstance().setApplyProgram(PreferenceUtils.getUserInfo().uid, "1", 2, cb)).errNo);
        // The 500 ms wall-clock wait gives the screen's own refused answer time to be handled
        // before the dialog and the toast are checked.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertTrue(dialog.isShowing());
        assertFalse("申请成功！".equals(toast()));
        server.refuse("/program/getsingleprogramnew", 10001);
        CollegeProjectInfoActivity empty = start(CollegeProjectInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollegeProjectInfoActivity.class).putExtra("programId", 1));
        click(empty, R.id.actionbar_right_text);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_item_baodi).performClick();
        assertEquals(empty.getString(R.string.network_exception), toast());
    }

    /**
     * Opening a program from the school list leads to a two-tab page: program info first, then
     * school info. The second tab shows Stanford's rank, student total and page text.
     */
    @Test
    public void programPageHasProgramAndSchoolTabs() {
        program(computerScienceSchools().getChildAt(0)).performClick();
        ZhuanYeProjectActivity page = next(main, ZhuanYeProjectActivity.class);
        assertEquals("斯坦福大学", text(page.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("Master of Science in Computer Science", text(loaded(page), R.id.tv_college_name_english));
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tabs);
        assertEquals("项目信息 学校信息", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        assertEquals("4 17500人", text(infoPage(page).getView(), R.id.tv_rank) + " " + text(infoPage(page).getView(), R.id.tv_total));
        assertTrue(fetch(url(infoPage(page))).contains("斯坦福大学占地约三千公顷"));
    }

    /**
     * Waits for the comprehensive list to reach 2 rows, then idles the looper so both lists are
     * laid out before their text is read. The statistics screen's first row must be the
     * undergraduate count.
     */
    @Test
    public void rankAndStatisticsRowsShowTheSchoolsFigures() {
        CollegeSchoolDetailActivity detail = harvard();
        infoPage(detail).getView().findViewById(R.id.ll_rank).performClick();
        SchoolRankActivity rank = next(detail, SchoolRankActivity.class);
        waitFor(() -> ((ListView) rank.findViewById(R.id.lv_comprehensive_rank)).getCount() == 2);
        shadowOf(getMainLooper()).idle();
        assertTrue(texts(rank.findViewById(R.id.lv_school_rank)).startsWith("3 全美排名 National Universities US News 2024 4 世界排名"));
        assertTrue(texts(rank.findViewById(R.id.lv_comprehensive_rank)).startsWith("3 数据科学"));
        infoPage(detail).getView().findViewById(R.id.ll_total_data).performClick();
        assertEquals("本科生人数 7100 ", texts(rows(next(detail, SchoolCountActivity.class)).getChildAt(0)));
    }

    /**
     * Uses the third school, which lacks data, and checks each row's message. Weather asks to wait
     * for loading, and statistics closes itself with a toast. Its program's apply button toasts
     * network_exception.
     */
    @Test
    public void aSchoolStillBeingAddedSaysWhatItLacks() {
        rows(collegeTab()).getChildAt(2).findViewById(R.id.iv_college_bg).performClick();
        CollegeSchoolDetailActivity duke = next(main, CollegeSchoolDetailActivity.class);
        View page = infoPage(duke).getView();
        page.findViewById(R.id.ll_weather).performClick();
        assertEquals("请等待数据加载完全", toast());
        page.findViewById(R.id.ll_total_data).performClick();
        SchoolCountActivity count = next(duke, SchoolCountActivity.class);
        waitFor(count::isFinishing);
        assertEquals("信息暂无，该学校正在努力添加中！", toast());
        ((ViewPager) duke.findViewById(R.id.vp_main)).setCurrentItem(1);
        majors(duke).getChildAt(1).findViewById(R.id.layout_item_college_school).performClick();
        CollegeProjectInfoActivity info = next(duke, CollegeProjectInfoActivity.class);
        assertEquals("Master of Science in Mechanical Engineering", text(loaded(info), R.id.tv_college_name_english));
        click(info, R.id.btn_apply_url);
        assertEquals(info.getString(R.string.network_exception), toast());
    }

    /**
     * Maps weather ids by index to the expected labels and backgrounds. binarySearch needs the ids
     * in ascending order, and an id missing from the list gives a negative index that fails the
     * test. The weekday is taken in GMT-5. DAY_OF_WEEK runs from 1 (Sunday) to 7, so - 1 gives
     * today's index and % 7 gives tomorrow's: Saturday, 7, gives 六 today and 日 for the first
     * forecast day. Dropping "C" turns the info page's "12°C" into "12°".
     */
    @Test
    public void weatherRowShowsTheCitysWeather() {
        CollegeSchoolDetailActivity detail = harvard();
        View page = infoPage(detail).getView();
        waitFor(() -> text(page, R.id.tv_weather).endsWith("°C"));
        page.findViewById(R.id.ll_weather).performClick();
        WeatherActivity weather = next(detail, WeatherActivity.class);
        WeatherDetailModel model = (WeatherDetailModel) weather.getIntent().getSerializableExtra("weatherDetailModel");
        View screen = weather.getWindow().getDecorView();
        int[] ids = {211, 500, 501, 601, 800, 802};
        String[] conditions = {"雷雨", "小雨", "中雨", "中雪", "晴", "多云"};
        int[] backgrounds = {R.mipmap.weather_thunderrain_bg, R.mipmap.weather_lightrain_bg, R.mipmap.weather_rain_bg,
                R.mipmap.weather_snow_bg, R.mipmap.weather_sunny_bg, R.mipmap.weather_cloudy_bg};
        int kind = Arrays.binarySearch(ids, model.weather.weather.get(0).id);
        Calendar local = Calendar.getInstance(TimeZone.getTimeZone("GMT-5"));
        String[] days = {"日", "一", "二", "三", "四", "五", "六"};
        assertEquals("剑桥 " + conditions[kind] + " " + text(page, R.id.tv_weather).replace("C", "") + " 星期" + days[local.get(Calendar.DAY_OF_WEEK) - 1]
                        + " " + model.weather.main.temp_max + "°/" + model.weather.main.temp_min + "°",
                text(screen, R.id.tv_weather_cityName) + " " + text(screen, R.id.tv_weather) + " " + text(screen, R.id.tv_weather_temperature)
                        + " " + text(screen, R.id.tv_weather_nowDay) + " " + text(screen, R.id.tv_weather_min_max_temperature));
        assertEquals("夏季温暖，冬季寒冷多雪，四季分明。", text(screen, R.id.tv_ic_weather_introduce).trim());
        ViewGroup week = (ViewGroup) weather.findViewById(R.id.ll_week_weather);
        assertEquals(6, week.getChildCount());
        assertEquals("星期" + days[local.get(Calendar.DAY_OF_WEEK) % 7] + " " + model.forecast.list.get(0).temp.max + "°/" + model.forecast.list.get(0).temp.min + "°",
                text(week.getChildAt(0), R.id.tv_weather_nowDay) + " " + text(week.getChildAt(0), R.id.tv_weather_min_max_temperature));
        assertEquals(backgrounds[kind], shadowOf(weather.findViewById(R.id.bg_weather).getBackground()).getCreatedFromResId());
    }

    /**
     * Pulling away and back while the server is held leaves a fresh page with no weather. The
     * weather screen therefore starts with no model extra and must load the weather itself, which
     * counts as shown once its min and max match the backend's.
     */
    @Test
    public void weatherOpenedBeforeItsTemperatureShowsTheSchoolsWeather() {
        CollegeSchoolDetailActivity detail = harvard();
        SchoolInfoFragment2 first = infoPage(detail);
        WeatherActivity weather;
        // The backend answers nothing while the test holds it, so the page turned back to has no weather yet.
        synchronized (server) {
            SchoolInfoFragment2 page = pull(detail, pull(detail, first, -300), 300);
            page.getView().findViewById(R.id.ll_weather).performClick();
            weather = next(detail, WeatherActivity.class);
        }
        assertNull(weather.getIntent().getSerializableExtra("weatherDetailModel"));
        WeatherDetailModel model = AppTest.<WeatherDetailModel>call(cb -> ApiClient.getInstance().getWeather("1", cb)).result;
        String minMax = model.weather.main.temp_max + "°/" + model.weather.main.temp_min + "°";
        waitFor(() -> minMax.equals(text(weather.getWindow().getDecorView(), R.id.tv_weather_min_max_temperature)));
    }

    /**
     * The map screen takes the location as its title and centres on the school within 1e-4
     * degrees. It has one marker, at exactly the centre latitude, with the pin_start icon.
     */
    @Test
    public void locationRowShowsTheSchoolOnTheMap() {
        CollegeSchoolDetailActivity detail = harvard();
        infoPage(detail).getView().findViewById(R.id.ll_location).performClick();
        HereMapActivity here = next(detail, HereMapActivity.class);
        shadowOf(getMainLooper()).idle();
        assertEquals("剑桥, 马萨诸塞州", text(here.getWindow().getDecorView(), R.id.actionbar_center_text));
        Map map = ((MapFragment) here.getFragmentManager().findFragmentById(R.id.mapfragment)).getMap();
        assertEquals(42.3744, map.getCenter().getLatitude(), 1e-4);
        assertEquals(-71.1169, map.getCenter().getLongitude(), 1e-4);
        assertEquals(1, map.getMapMarkers().size());
        assertEquals(map.getCenter().getLatitude(), map.getMapMarkers().get(0).getCoordinate().getLatitude(), 0);
        assertEquals(R.mipmap.pin_start, map.getMapMarkers().get(0).getIcon().getResourceId());
    }

    /**
     * Starts the search screens directly with extras. The sort popup's third button sets "分类3",
     * and the filter popup's second entry opens AllSchoolActivity. TabJiJingActivity must show
     * both its pager and its tab strip.
     */
    @Test
    public void searchScreensShowTheirChoices() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class).putExtra("btName", "分类").putExtra("name", "院校");
        SearchDetailActivity search = start(SearchDetailActivity.class, intent);
        click(search, R.id.ll_sort);
        popup().getContentView().findViewById(R.id.button3).performClick();
        assertEquals("分类3", text(search.getWindow().getDecorView(), R.id.tv_sort));
        click(search, R.id.ll_screen);
        assertEquals("院校库", text(popup().getContentView(), R.id.textview1));
        popup().getContentView().findViewById(R.id.ll_second).performClick();
        assertEquals("攻略", text(next(search, AllSchoolActivity.class).getWindow().getDecorView(), R.id.tv_allschool));
        TabJiJingActivity jiJing = start(TabJiJingActivity.class);
        assertTrue(jiJing.findViewById(R.id.vp_tab_jijing).isShown() && jiJing.findViewById(R.id.tl_tab_jijing).isShown());
    }

    /**
     * The rank list is refused while the tab loads and while a child major is picked, and settle()
     * lets each refused answer be handled. After the refusal code is set to 0, choosing zonghe
     * must load the list with 哈佛大学 first, which shows the tab still works.
     */
    @Test
    public void refusedCollegeListsLeaveTheTabUsable() {
        server.refuse("/program/programranklist", 10001);
        collegeTab();
        settle();
        click(main, R.id.btn_college_major);
        ListView children = (ListView) main.findViewById(R.id.lv_child_majors);
        waitFor(() -> children.getCount() > 0);
        shadowOf(children).performItemClick(0);
        settle();
        server.refuse("/program/programranklist", 0);
        click(main, R.id.zonghe);
        assertEquals("哈佛大学", text(rows(main).getChildAt(0), R.id.text_college_schoolCN));
    }

    /**
     * Builds each screen until its school-asking fragment exists, then pauses, stops and destroys
     * it while the server is held. settle() then lets the late answers arrive. The test passes if
     * none of them throws on a closed screen.
     */
    @Test
    public void schoolScreensLeftBeforeTheSchoolComesCloseQuietly() {
        collegeTab();
        List<ActivityController<?>> screens = new ArrayList<>();
        // The backend answers nothing while the test holds it, so every screen is left before its school comes.
        synchronized (server) {
            screens.add(opened(CollegeSchoolDetailActivity.class, new Intent().putExtra("school_id", 1), SchoolInfoFragment.class));
            screens.add(opened(ZhuanYeProjectActivity.class, new Intent().putExtra("programId", 3).putExtra("school_id", 2), SchoolInfoFragment4.class));
            screens.add(opened(SchoolDetailActivity.class, new Intent().putExtra("schoolId", 1), SchoolInfoFragment3.class));
            for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        }
        settle();
    }

    /**
     * With checkActivities(true), an apply link that no activity handles must toast
     * network_exception on all three screens. ShadowToast.reset before each later click makes sure
     * the toast read is new, not the same text left by the previous screen.
     */
    @Test
    public void anApplyLinkThatNoAppOpensShowsAToast() {
        collegeTab();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SchoolDetailActivity detail = opened(SchoolDetailActivity.class, new Intent().putExtra("schoolId", 1).putExtra("programId", 1), SchoolInfoFragment3.class).get();
        loaded(detail);
        click(detail, R.id.btn_apply_url);
        assertEquals(detail.getString(R.string.network_exception), toast());
        program(computerScienceSchools().getChildAt(0)).performClick();
        ZhuanYeProjectActivity page = next(main, ZhuanYeProjectActivity.class);
        loaded(page);
        ShadowToast.reset();
        click(page, R.id.btn_apply_url);
        assertEquals(page.getString(R.string.network_exception), toast());
        CollegeProjectInfoActivity info = start(CollegeProjectInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollegeProjectInfoActivity.class).putExtra("programId", 1));
        loaded(info);
        ShadowToast.reset();
        click(info, R.id.btn_apply_url);
        assertEquals(info.getString(R.string.network_exception), toast());
    }

    /** Starts a screen and waits until it holds the fragment that asks for its school. */
    private static <T extends FragmentActivity> ActivityController<T> opened(Class<T> type, Intent extras, Class<?> fragment) {
        // setup() takes the activity through create, start, resume and visible before the wait for
        // the fragment begins.
        ActivityController<T> screen = Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        waitFor(() -> screen.get().getSupportFragmentManager().getFragments().stream().anyMatch(fragment::isInstance));
        return screen;
    }

    /** Runs the main looper until the app's requests are answered and their callbacks have run. */
    private static void settle() {
        // The first 200 ms sleep gives queued requests time to start. The wait then lasts until no
        // thread named Retrofit- remains other than Retrofit-Idle. The second sleep gives answers
        // time to post their callbacks, and idling the main looper runs them. An
        // InterruptedException is rethrown unchecked.
        try {
            Thread.sleep(200);
            waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getName().startsWith("Retrofit-") && !t.getName().equals("Retrofit-Idle")));
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(getMainLooper()).idle();
    }

    private Activity collegeTab() {
        // Returns the cached activity, so login and tab selection happen only once per test.
        if (main != null) return main;
        main = login();
        ((RadioGroup) main.findViewById(R.id.main_tab_radio_group)).check(R.id.rb_main_college);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private CollegeSchoolDetailActivity harvard() {
        rows(collegeTab()).getChildAt(0).findViewById(R.id.iv_college_bg).performClick();
        return next(main, CollegeSchoolDetailActivity.class);
    }

    /** The 院校 tab's schools with a 计算机科学 program, picked as a child major. */
    private RecyclerView computerScienceSchools() {
        // The child major list is filled from the backend, so it is awaited before its first item
        // is clicked; the button then reads 计算机科学. Rows count as ready only once the first row
        // holds its nested program list.
        click(collegeTab(), R.id.btn_college_major);
        ListView children = (ListView) main.findViewById(R.id.lv_child_majors);
        waitFor(() -> children.getCount() > 0);
        shadowOf(children).performItemClick(0);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.recycle_college_program) != null);
        return list;
    }

    /** Harvard's first program, opened from its 所有专业 tab. */
    private CollegeProjectInfoActivity programInfo() {
        // Opens Harvard's second tab. The first major group must read exactly as given, with both
        // program names, before its first program row is clicked.
        CollegeSchoolDetailActivity detail = harvard();
        ((ViewPager) detail.findViewById(R.id.vp_main)).setCurrentItem(1);
        View group = majors(detail).getChildAt(0);
        assertEquals("计算机 计算科学与工程硕士 项目: Master of Science in Computational Science and Engineering 数据科学硕士 项目: Master of Science in Data Science ",
                texts(group));
        group.findViewById(R.id.layout_item_college_school).performClick();
        return next(detail, CollegeProjectInfoActivity.class);
    }

    private static RecyclerView majors(Activity detail) {
        // Idles the looper first, so a tab or page change just made is laid out before the list is
        // looked up.
        shadowOf(getMainLooper()).idle();
        RecyclerView majors = (RecyclerView) detail.findViewById(R.id.recycle_fragment_collegeMajor);
        waitFor(() -> majors.getChildCount() > 0);
        return majors;
    }

    private static View program(View schoolRow) {
        // Returns the row, inside a school row, that holds the school's program.
        return schoolRow.findViewById(R.id.ll_recyle_singleschool_child);
    }

    /** The program screen once its detail has come. */
    private static View loaded(Activity activity) {
        // A non-empty tv_degree is taken as the sign that the program detail has been bound.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tv_degree).length() > 0);
        return activity.getWindow().getDecorView();
    }

    private static RecyclerView rows(Activity activity) {
        // Waits until at least one row is laid out.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** The info page on show, once its school has come. */
    private static SchoolInfoFragment2 infoPage(FragmentActivity activity) {
        // Casts the fragment in fl_container to SchoolInfoFragment2; any other fragment type there
        // throws ClassCastException.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) != null);
        return (SchoolInfoFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    static String url(SchoolInfoFragment2 page) {
        // The WebView is the first child of the webView container, and its last loaded URL is read
        // from its shadow.
        return shadowOf((WebView) ((ViewGroup) page.getView().findViewById(R.id.webView)).getChildAt(0)).getLastLoadedUrl();
    }

    /** Drags the page's content by dy pixels (negative: up) from that end, and returns the page shown next. */
    private static SchoolInfoFragment2 pull(FragmentActivity activity, SchoolInfoFragment2 page, int dy) {
        // Moves the scroll view to a large offset for an upward pull and to the top for a downward
        // one, so the drag starts at the matching end. For dy = -300 the moves reach y = 450, 300,
        // 150 and 0, and the up event lands at 600 - 600 = 0: a total drag of twice dy. The method
        // returns once fl_container holds a fragment other than the page passed in.
        page.getView().findViewById(R.id.nestScrollView).scrollTo(0, dy < 0 ? 100000 : 0);
        View layout = page.getView().findViewById(R.id.ptf_detail);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 600 + dy * i / 2, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 100, 600 + dy * 2, 0));
        waitFor(() -> infoPage(activity) != page);
        return infoPage(activity);
    }

    private static PopupWindow popup() {
        // Returns the latest popup shown anywhere in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String texts(View view) {
        // A TextView counts only when its own visibility is VISIBLE, and then adds its text plus
        // one space. Groups recurse over their children in order, so two visible TextViews "a" and
        // "b" give "a b ". Any other view adds nothing.
        if (view instanceof TextView) return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
