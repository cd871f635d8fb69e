/*
 * Shows a school's information as a series of pages. It reads schoolId from the fragment arguments
 * and registers a receiver for page-change broadcasts. It takes the drawer, catalog list and page
 * counter from the hosting SchoolDetailActivity, then requests the school. On success it keeps the
 * school's summary fields and builds parallel lists of page names and page URLs. It then shows the
 * current page by putting a SchoolInfoFragment2 into fl_container. Page changes come from the
 * first load, from broadcasts that step one page back or forward, and from taps in the drawer
 * catalog. All of them go through showPage, which ignores an index outside the lists.
 */
package com.melridex.ddandroid.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.activity.SchoolDetailActivity;
import com.melridex.ddandroid.adapter.CatalogAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.broadcastReceiver.UpdateDataReceiver;
import com.melridex.ddandroid.enumClass.PullStyle;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.SingleSchoolModel;
import com.melridex.ddandroid.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SchoolInfoFragment3 extends Fragment implements DrawerLayout.DrawerListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Parallel lists, created in initData: entry i in both belongs to the same book page.
     */
    private ArrayList<String> schoolPageNames, schoolPageUrls;

    /**
     * Zero-based index of the page on screen, 0 at start; the receiver and catalog taps change it.
     */
    private int currentPage;
    private UpdateDataReceiver pageReceiver;
    /**
     * Direction from the last broadcast; it picks the slide animation in showPage.
     */
    private PullStyle pullStyle;

    private int schoolId;
    /**
     * Filled by bindSchoolInfo and copied into every page fragment's arguments. rank stays null
     * when no rank entry has the matching type name.
     */
    private String rank, cityLocation, peopleNum;
    private String schoolName;
    /**
     * 侧滑目录列表
     */
    private ListView listView;
    private DrawerLayout drawerLayout;
    private RelativeLayout rlShowContent;
    private TextView tvContentNum;

    /**
     * Also copied into each page's arguments; they come straight from the school model.
     */
    private String latitude,longitude,climateDescribe,state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_school_info, null);
        /** 初始化参数 */
        initArguments();
        /** 初始化控件 */
        initViews(view);
        /**注册广播*/
        registerUpdateReceiver();
        /** 初始化数据 */
        initData();

        return view;
    }

    /**
     * 初始化参数
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, schoolId stays 0 and that id is what gets requested.
            schoolId = bundle.getInt("schoolId");
        }
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initViews(View view) {

    }


    /**
     * 注册广播
     */
    private void registerUpdateReceiver() {
        // PULL_DOWN steps back one page and any other style steps forward. For example, on page 2
        // a PULL_UP gives page 3. Without extras, the page index is unchanged and the page is
        // shown again with the last style.
        pageReceiver = new UpdateDataReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    pullStyle = (PullStyle) bundle.getSerializable("pullType");
                    currentPage = currentPage + (pullStyle == PullStyle.PULL_DOWN ? -1 : 1);
                }
                showPage(currentPage, pullStyle);
            }
        };
        // Registered on the context and removed in onDestroy; both calls must stay paired.
        getContext().registerReceiver(pageReceiver, new IntentFilter("action_replace_fragment_scholl_info"));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        schoolPageNames = new ArrayList<String>();
        schoolPageUrls = new ArrayList<String>();

        // The activity views must be fetched before loading, because the success path uses
        // listView and tvContentNum.
        initActivityViews();
        loadSchoolData();
    }

    private void initActivityViews() {
        // The cast requires the host activity to be a SchoolDetailActivity.
        SchoolDetailActivity schoolDetailActivity = (SchoolDetailActivity) getActivity();
        listView = schoolDetailActivity.getLvContent();
        drawerLayout = schoolDetailActivity.getDrawerLayout();
        rlShowContent = schoolDetailActivity.getRlShowContent();
        tvContentNum = schoolDetailActivity.getTvContentNum();

        // Lets this fragment fade the content button while the drawer slides and open the drawer
        // when it is tapped.
        drawerLayout.setDrawerListener(this);
        rlShowContent.setOnClickListener(this);
    }

    /**
     * 获取学校信息
     */
    private void loadSchoolData() {
        ApiClient.getInstance().getSingleSchool(schoolId + "", new Callback<ResponseModel<SingleSchoolModel>>() {
            @Override
            public void success(ResponseModel<SingleSchoolModel> singleSchoolModelResponseModel, Response response) {
                // An answer that comes after the user has left the screen is dropped.
                if (singleSchoolModelResponseModel.errNo == 0 && isAdded()) {
                    SingleSchoolModel singleSchoolModel = singleSchoolModelResponseModel.result;
                    if (singleSchoolModel != null) {
                        bindSchoolInfo(singleSchoolModel);
                    } else {
                        // A successful answer with no result shows a "no data" toast.
                        ToastUtils.showToast(getActivity(), "没有数据！");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or HTTP failure shows a "request failed" toast.
                ToastUtils.showToast(getActivity(), "请求数据失败，请返回重试！");
            }
        });
    }

    /**
     * 向每一个页面传递学校信息
     *
     * @param singleSchoolModel
     */
    private void bindSchoolInfo(SingleSchoolModel singleSchoolModel) {
        schoolName = singleSchoolModel.name_chinese;
        List<SingleSchoolModel.SchoolRankModel> schoolRankModels = singleSchoolModel.schoolRank;
        // Each matching entry overwrites rank, so the last match wins.
        for (int i = 0; i < schoolRankModels.size(); i++) {
            if (schoolRankModels.get(i).rank_type_chinese_name.equals("全美排名")) {
                rank = schoolRankModels.get(i).rank;
            }
        }
        cityLocation = singleSchoolModel.city;
        // The data value is shown with the person-count suffix appended.
        peopleNum = singleSchoolModel.data + "人";
        latitude=singleSchoolModel.latitude;
        longitude=singleSchoolModel.longitude;
        climateDescribe=singleSchoolModel.climate_describe;
        state=singleSchoolModel.state;
        /**翻页功能获取页面数据*/
        ArrayList<SingleSchoolModel.SchoolInfoBooks> schoolInfoBooks = singleSchoolModel.schoolInfoBooks;
        // Each page URL is this base plus the school id and page id. For example, school 12 and
        // page_id 3 end in "school_id=12&page=3".
        String url = ApiClient.endpoint("http://production.school-pages.example:8081") + "/postschool.html?school_id=";
        // With no books, both lists stay empty, no catalog adapter is set, and the showPage call
        // below returns at once.
        if (schoolInfoBooks != null) {
            for (int i = 0; i < schoolInfoBooks.size(); i++) {
                String schoolPageName = schoolInfoBooks.get(i).name;
                schoolPageNames.add(schoolPageName);

                int page_id = schoolInfoBooks.get(i).page_id;
                String schoolPageUrl = url + schoolId + "&page=" + page_id;
                schoolPageUrls.add(schoolPageUrl);
            }
            setupListView();
        }

        // First display, with no slide animation.
        showPage(currentPage, PullStyle.NO_PULL);
    }

    /**
     * 初始化侧滑
     */
    private void setupListView() {
        CatalogAdapter catalogAdapter = new CatalogAdapter(getActivity(), schoolPageNames);
        /** 使用侧滑listview显示schoolPageNames列表 */
        listView.setAdapter(catalogAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 显示页面
     */
    private void showPage(int destPageId, PullStyle pullStyle) {
        // With 5 pages, index 5 or -1 is ignored and the current page stays on screen.
        if (destPageId >= schoolPageUrls.size() || destPageId < 0)
            return;

        SchoolInfoFragment2 currentFragment = createPageFragment(destPageId);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // NO_PULL matches no case, so the replacement uses no custom animation.
        switch (pullStyle) {
            case PULL_DOWN:
                //将页面从上向下进入显示
                transaction.setCustomAnimations(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
                break;
            case PULL_UP:
                //将页面从下向上进入显示
                transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                break;
        }
        try {
            transaction.replace(R.id.fl_container, currentFragment);
            // Allows the commit even after the activity has saved its state, at the cost of losing
            // this change if that state is later restored.
            transaction.commitAllowingStateLoss();
            // The counter is one-based: index 0 of 5 pages shows "1/5".
            tvContentNum.setText(destPageId + 1 + "/" + schoolPageUrls.size());

        } catch (Exception e) {
            Log.e("exception", e.getMessage());
        }
    }

    /**
     * 创建页面内容fragment
     *
     * @param destPageId
     * @return
     */
    private SchoolInfoFragment2 createPageFragment(int destPageId) {
        // A new page fragment is built for every display. It carries the page's URL, title, index
        // and the page total, plus all the school summary fields.
        SchoolInfoFragment2 currentFragment = new SchoolInfoFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("PageUrl", schoolPageUrls.get(destPageId));
        bundle.putInt("TotalCount", schoolPageUrls.size());
        bundle.putString("subTitle", schoolPageNames.get(destPageId));
        bundle.putInt("PageId", destPageId);
        //传递学校的信息
        bundle.putString("rank", rank);
        bundle.putString("cityLocation", cityLocation);
        bundle.putString("peopleNum", peopleNum);
        bundle.putInt("schoolId", schoolId);
        bundle.putString("schoolName", schoolName);
        bundle.putString("latitude", latitude);
        bundle.putString("longitude", longitude);
        bundle.putString("climateDescribe", climateDescribe);
        bundle.putString("state", state);

        currentFragment.setArguments(bundle);
        return currentFragment;
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in onCreateView before the fragment goes away.
        getContext().unregisterReceiver(pageReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_show_content:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CatalogAdapter catalogAdapter = (CatalogAdapter) listView.getAdapter();
        // Tapping the row that is already selected does nothing. Any other row is marked selected,
        // the drawer closes, and that page is shown without animation.
        if (position != catalogAdapter.getSelectPos()) {
            catalogAdapter.setSelectPos(position);
            drawerLayout.closeDrawer(Gravity.RIGHT);
            currentPage = position;

            showPage(currentPage, PullStyle.NO_PULL);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Fades the content button as the drawer opens. Offset 0 gives alpha 1, 0.25 gives 0.75,
        // and fully open gives 0.
        rlShowContent.setAlpha(1 - slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        CatalogAdapter catalogAdapter = (CatalogAdapter) listView.getAdapter();
        // The adapter is null when the school had no books, so there is nothing to highlight.
        if (catalogAdapter != null) {
            // The page may have changed through a broadcast, so the catalog re-selects and scrolls
            // to the current page each time the drawer opens.
            catalogAdapter.setSelectPos(currentPage);
            listView.smoothScrollToPosition(currentPage);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing under the same name that onPause ends.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
