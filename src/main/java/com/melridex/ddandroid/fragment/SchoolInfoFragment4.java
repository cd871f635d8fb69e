/*
 * Shows one school's information as a sequence of pages, one page at a time, inside the host
 * activity's fl_container. onCreateView reads schoolId, registers a broadcast receiver, attaches
 * itself to the host's drawer and requests the school. On success, bindSchool stores the summary
 * fields, fills parallel title and URL lists, then calls showPage to swap in a SchoolInfoFragment2
 * for currentPage. Later page changes come from broadcasts carrying a pullType, which step
 * currentPage back or forward, and from taps on the drawer's catalog list.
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

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.activity.ZhuanYeProjectActivity;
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

/**
 * 院校信息页面
 */
public class SchoolInfoFragment4 extends Fragment implements
        DrawerLayout.DrawerListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Created and registered in registerUpdateReceiver and unregistered in onDestroy, so both
     * calls must use this same instance.
     */
    private UpdateDataReceiver updateReceiver;

    private int schoolId;
    /**
     * Index into pageTitles and pageUrls of the page being shown; it starts at 0, so the first
     * page appears once the data loads.
     */
    private int currentPage;
    private String rank;
    private String city;
    private String peopleNum;
    private String latitude;
    private String longitude;
    private String climateDescribe;
    private String state;
    private String schoolName;

    /**
     * pageTitles and pageUrls are filled together in bindSchool, so index i of each list describes
     * the same page.
     */
    private ArrayList<String> pageTitles;
    private ArrayList<String> pageUrls;
    /**
     * Last pull direction read from a broadcast; it is reused when a broadcast arrives without
     * extras.
     */
    private PullStyle pullStyle;

    private DrawerLayout drawerLayout;
    private ListView drawerListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_school_info, null);

        // schoolId must be set here before initData sends the request that uses it.
        readArguments();
        registerUpdateReceiver();
        initData();

        return view;
    }

    /**
     * 读取上个页面传入的参数
     */
    private void readArguments() {
        Bundle argument = getArguments();
        if (argument != null) {
            // Without arguments, schoolId stays 0 and is still sent in the request.
            schoolId = argument.getInt("schoolId");
        }
    }

    /**
     * 注册翻页广播，收到后切换显示的页面
     */
    private void registerUpdateReceiver() {
        updateReceiver = new UpdateDataReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    pullStyle = (PullStyle) bundle.getSerializable("pullType");
                    // PULL_DOWN steps back one page and any other style steps forward; for
                    // example, currentPage 2 becomes 1 on PULL_DOWN and 3 on PULL_UP.
                    currentPage += (pullStyle == PullStyle.PULL_DOWN) ? -1 : 1;
                }

                // Also runs when the intent has no extras, which re-shows the current page with
                // the previous pull style; showPage ignores indexes outside the loaded pages.
                showPage(currentPage, pullStyle);
            }
        };
        // Only broadcasts with this exact action string reach the receiver.
        getContext().registerReceiver(updateReceiver, new IntentFilter("action_replace_fragment_scholl_info"));
    }

    /**
     * 初始化页面
     */
    private void initData() {
        pageTitles = new ArrayList<>();
        pageUrls = new ArrayList<>();

        initDrawer();
        loadSchoolData();
    }

    /**
     * 获取抽屉并设置监听
     */
    private void initDrawer() {
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // ZhuanYeProjectActivity.
        ZhuanYeProjectActivity activity = (ZhuanYeProjectActivity) getActivity();
        drawerLayout = activity.getDrawerLayout();
        // setDrawerListener replaces any listener previously set through this method.
        drawerLayout.setDrawerListener(this);
    }

    /**
     * 加载院校根本信息
     */
    private void loadSchoolData() {
        // The id is sent as a string, and the callback runs later, after onCreateView has already
        // returned.
        ApiClient.getInstance().getSingleSchool("" + schoolId, new Callback<ResponseModel<SingleSchoolModel>>() {
            @Override
            public void success(ResponseModel<SingleSchoolModel> singleSchoolModelResponseModel, Response response) {
                // A response with a non-zero errNo, or one that comes after the user has left
                // the screen, is dropped without any message. Network or conversion failures show
                // a toast.
                if (singleSchoolModelResponseModel.errNo == 0 && isAdded()) {
                    SingleSchoolModel singleSchoolModel = singleSchoolModelResponseModel.result;
                    if (singleSchoolModel != null) {
                        bindSchool(singleSchoolModel);
                    } else {
                        ToastUtils.showToast(getActivity(), "没有数据！");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(getActivity(), "请求数据失败，请返回重试！");
            }
        });
    }

    /**
     * 获取院校信息成功后，更新UI
     *
     * @param singleSchoolModel 院校信息
     */
    private void bindSchool(SingleSchoolModel singleSchoolModel) {
        //院校名称
        schoolName = singleSchoolModel.name_chinese;

        //排名
        List<SingleSchoolModel.SchoolRankModel> schoolRankModels = singleSchoolModel.schoolRank;
        // If several entries carry the matching rank type name, the last one wins; if none match,
        // rank stays null and the page gets no rank.
        for (int i = 0; i < schoolRankModels.size(); i++) {
            if (schoolRankModels.get(i).rank_type_chinese_name.equals("全美排名")) {
                rank = schoolRankModels.get(i).rank;
            }
        }

        //地点
        city = singleSchoolModel.city;
        //就读人数
        peopleNum = singleSchoolModel.data + "人";

        latitude = singleSchoolModel.latitude;
        longitude = singleSchoolModel.longitude;
        climateDescribe = singleSchoolModel.climate_describe;
        state = singleSchoolModel.state;

        //填入目录数据
        ArrayList<SingleSchoolModel.SchoolInfoBooks> schoolInfoBooks = singleSchoolModel.schoolInfoBooks;
        if (schoolInfoBooks != null) {
            // Each page URL is this base plus the school id and the book's page_id; for schoolId
            // 12 and page_id 3 it ends in /postschool.html?school_id=12&page=3. A null book list
            // leaves both lists empty, so showPage shows nothing.
            String baseUrl = ApiClient.endpoint("http://www.schoolinfo.example:8081") + "/postschool.html?school_id=";
            for (int i = 0; i < schoolInfoBooks.size(); i++) {
                String name = schoolInfoBooks.get(i).name;
                // Title and URL are appended in the same iteration, which keeps the two lists
                // aligned.
                pageTitles.add(name);

                int page_id = schoolInfoBooks.get(i).page_id;
                pageUrls.add(baseUrl + schoolId + "&page=" + page_id);
            }
        }

        //显示学校信息页面
        showPage(currentPage, PullStyle.NO_PULL);
    }

    /**
     * 显示其中一个SchoolInfoFragment2
     */
    private void showPage(int destPageId, PullStyle pullStyle) {
        // Valid indexes run from 0 to size minus 1; with 5 pages, both -1 and 5 are skipped, so
        // stepping past either end leaves the shown page unchanged.
        if (destPageId < pageUrls.size() && destPageId >= 0) {
            SchoolInfoFragment2 fragment = createPageFragment(destPageId);

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // PULL_DOWN brings the new page in from the top and PULL_UP from the bottom; NO_PULL
            // replaces it without animation.
            switch (pullStyle) {
                case PULL_DOWN:
                    ft.setCustomAnimations(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
                    break;

                case PULL_UP:
                    ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                    break;

                default:
                    break;
            }

            try {
                ft.replace(R.id.fl_container, fragment);
                // commitAllowingStateLoss lets the swap go through even after the activity has
                // saved its state, such as when a network reply arrives while the screen is in the
                // background; any exception is only logged.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                Log.e("exception", e.getMessage());
            }
        }
    }

    /**
     * Builds the page fragment's arguments: the URL and title at destPageId, its index and the
     * page count, and the school summary fields captured by bindSchool.
     */
    private SchoolInfoFragment2 createPageFragment(int destPageId) {
        SchoolInfoFragment2 schooleFragment = new SchoolInfoFragment2();

        Bundle bundle = new Bundle();
        bundle.putString("PageUrl", pageUrls.get(destPageId));
        // TotalCount together with PageId gives the page its position, e.g. PageId 0 of TotalCount
        // 5 is the first of five.
        bundle.putInt("TotalCount", pageUrls.size());
        bundle.putString("subTitle", pageTitles.get(destPageId));
        bundle.putInt("PageId", destPageId);
        bundle.putString("rank", rank);
        bundle.putString("cityLocation", city);
        bundle.putString("peopleNum", peopleNum);
        bundle.putInt("schoolId", schoolId);
        bundle.putString("schoolName", schoolName);

        bundle.putString("latitude", latitude);
        bundle.putString("longitude", longitude);
        bundle.putString("climateDescribe", climateDescribe);
        bundle.putString("state", state);

        schooleFragment.setArguments(bundle);

        return schooleFragment;
    }

    @Override
    public void onDestroy() {
        // Balances the registration in registerUpdateReceiver; without it, the receiver would
        // outlive the fragment and keep calling showPage.
        getContext().unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_show_content:
                // Opens the drawer on the right-hand edge.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CatalogAdapter catalogAdapter = (CatalogAdapter) drawerListView.getAdapter();
        // Tapping the row that is already selected does nothing; any other row moves the
        // highlight, closes the drawer and jumps straight to that page without animation.
        if (position != catalogAdapter.getSelectPos()) {
            catalogAdapter.setSelectPos(position);
            drawerLayout.closeDrawer(Gravity.RIGHT);

            currentPage = position;
            showPage(currentPage, PullStyle.NO_PULL);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // While no catalog list or adapter is set, the drawer opens without highlighting a row.
        CatalogAdapter catalogAdapter = drawerListView == null ? null : (CatalogAdapter) drawerListView.getAdapter();
        if (catalogAdapter != null) {
            // Highlights and scrolls to the page now shown, which may have changed through pull
            // broadcasts since the drawer was last opened.
            catalogAdapter.setSelectPos(currentPage);
            drawerListView.smoothScrollToPosition(currentPage);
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
        // onPageStart and onPageEnd use the same page name, so the analytics library can pair them
        // into one visit.
        MobclickAgent.onPageStart("专业具体信息页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("专业具体信息页面");
    }
}
