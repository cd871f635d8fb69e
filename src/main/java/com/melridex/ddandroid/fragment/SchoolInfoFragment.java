/*
 * Shows one school's information as a series of pages, one at a time, each a SchoolInfoFragment2
 * swapped into the host's fl_container. onCreateView reads schoolId, registers a receiver for
 * page-move broadcasts, hooks the host activity's drawer and requests the school. A successful
 * answer stores the school details, builds the page names and URLs, and shows the current page.
 * After that, broadcasts step selectedPage back or forward with a slide, and catalog taps jump to
 * a page without one; every new page receives the school details as arguments.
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
import com.melridex.ddandroid.activity.CollegeSchoolDetailActivity;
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
 * 类说明：院校主页：切换显示学校信息的各个页面
 */
public class SchoolInfoFragment extends Fragment implements DrawerLayout.DrawerListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The host activity's drawer, not one from this fragment's layout.
     */
    private DrawerLayout drawerLayout;
    private ListView drawerListView;
    private int schoolId;
    /**
     * These school details are filled by applySchoolInfo and copied into every page's arguments.
     */
    private String state;//学校所在州
    private String schoolName;//学校名字
    private String rank;//学校排名
    private String city;//学校所在城市
    private String latitude;//纬度
    private String longitude;//经度
    private String climateDescribe;//天气状况
    private String peopleNum;//学校师生数量


    /**
     * Parallel lists: a page's name and URL share one index, and their size is the page count.
     */
    private ArrayList<String> bookNames;
    private ArrayList<String> pageUrls;

    /**
     * Index of the page on screen; starts at 0, moves by one per broadcast or is set by a catalog
     * tap.
     */
    private int selectedPage;
    private UpdateDataReceiver updateReceiver;
    /**
     * Direction of the last page-move broadcast; kept when a later broadcast carries no extras.
     */
    private PullStyle pullStyle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_school_info, null);
        // schoolId must be read before initSchoolView, whose request sends it.
        readArguments();
        registerUpdateReceiver();
        initSchoolView();
        return view;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives 0, which is still requested.
            schoolId = bundle.getInt("schoolId");
        }
    }

    private void registerUpdateReceiver() {
        updateReceiver = new UpdateDataReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    //页面滑动效果
                    pullStyle = (PullStyle) bundle.getSerializable("pullType");
                    // PULL_DOWN goes back one page and any other style goes forward one; e.g. on
                    // page 2, PULL_DOWN shows page 1 sliding in from the top, and PULL_UP shows
                    // page 3 from the bottom.
                    selectedPage += (pullStyle == PullStyle.PULL_DOWN ? -1 : 1);
                }
                // Without extras, selectedPage is unchanged, so the same page is shown again.
                showPage(selectedPage, pullStyle);
            }
        };
        // Registered on the context for this action; onDestroy unregisters the same receiver.
        getContext().registerReceiver(updateReceiver, new IntentFilter("action_replace_fragment_scholl_info"));
    }

    private void initSchoolView() {
        bookNames = new ArrayList<>();
        pageUrls = new ArrayList<>();
        initDrawer();
        loadSchoolInfo();
    }

    //获取宿主页面的抽屉布局并设置监听
    private void initDrawer() {
        // The host must be a CollegeSchoolDetailActivity; any other activity makes this cast throw
        // ClassCastException.
        CollegeSchoolDetailActivity schoolDetailActivity = (CollegeSchoolDetailActivity) getActivity();
        drawerLayout = schoolDetailActivity.getDrawerLayout();
        // setDrawerListener replaces any listener set before, so this fragment becomes the
        // drawer's listener.
        drawerLayout.setDrawerListener(this);
    }

    //请求院校详细信息
    private void loadSchoolInfo() {
        // schoolId is sent as text. A non-zero errNo, or an answer that comes after the user has
        // left the screen, is ignored without a message.
        ApiClient.getInstance().getSingleSchool(schoolId + "", new Callback<ResponseModel<SingleSchoolModel>>() {
            @Override
            public void success(ResponseModel<SingleSchoolModel> singleSchoolModelResponseModel, Response response) {
                if (singleSchoolModelResponseModel.errNo == 0 && isAdded()) {
                    SingleSchoolModel singleSchoolModel = singleSchoolModelResponseModel.result;
                    if (singleSchoolModel != null) {
                        applySchoolInfo(singleSchoolModel);
                    } else {
                        // A success with a null result shows a no-data toast and no pages.
                        ToastUtils.showToast(getActivity(), "没有数据！");
                    }

                }

            }

            @Override
            public void failure(RetrofitError error) {
                // A network or conversion failure shows a toast asking the user to go back and
                // retry; no page is shown.
                ToastUtils.showToast(getActivity(), "请求数据失败，请返回重试！");
            }
        });
    }

    /**
     * 请求得到数据后，执行这个方法（填装数据）
     *
     * @param singleSchoolModel
     */
    private void applySchoolInfo(SingleSchoolModel singleSchoolModel) {
        //获取学校名字
        schoolName = singleSchoolModel.name_chinese;

        //获取学校排名
        List<SingleSchoolModel.SchoolRankModel> schoolRankModels = singleSchoolModel.schoolRank;
        // Scans every rank entry; the last one of type 全美排名 wins, and with none, rank stays null
        // and is passed on as null.
        for (int i = 0; i < schoolRankModels.size(); i++) {
            if (schoolRankModels.get(i).rank_type_chinese_name.equals("全美排名")) {
                rank = schoolRankModels.get(i).rank;
            }
        }
        //获取学校所在城市
        city = singleSchoolModel.city;
        //获取师生人数
        peopleNum = singleSchoolModel.data + "人";
        //获取纬度
        latitude = singleSchoolModel.latitude;
        //获取经度
        longitude = singleSchoolModel.longitude;
        //获取天气状况
        climateDescribe = singleSchoolModel.climate_describe;
        //获取学校所在州
        state = singleSchoolModel.state;

        //获取学校详细信摘要
        ArrayList<SingleSchoolModel.SchoolInfoBooks> schoolInfoBookList = singleSchoolModel.schoolInfoBooks;

        // Without a book list, both lists stay empty and showPage below shows nothing.
        if (schoolInfoBookList != null) {
            //服务端需要出传递地址来查看不同的学校信息
            String baseUrl = ApiClient.endpoint("http://production.school-app.example:8081") + "/postschool.html?school_id=";
            for (int i = 0; i < schoolInfoBookList.size(); i++) {
                String value = schoolInfoBookList.get(i).name;
                // Name and URL are added in the same step so their indexes stay matched.
                bookNames.add(value);
                int page = schoolInfoBookList.get(i).page_id;
                pageUrls.add(baseUrl + schoolId + "&page=" + page);
            }
        }
        // The first page is shown without animation; selectedPage is 0 unless a broadcast already
        // moved it.
        showPage(selectedPage, PullStyle.NO_PULL);
    }

    /**
     * 根据是否需要滑动动画，来显示对应的页码
     *
     * @param destPageId 显示第几页
     */
    private void showPage(int destPageId, PullStyle pullStyle) {
        // Indexes outside 0 to size-1 show nothing, e.g. -1 after a PULL_DOWN on the first page.
        if (destPageId >= pageUrls.size() || destPageId < 0) {
            return;
        }
        SchoolInfoFragment2 fragment = createPageFragment(destPageId);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // NO_PULL matches no case, so the swap has no custom animation.
        switch (pullStyle) {
            case PULL_DOWN:
                ft.setCustomAnimations(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
                break;
            case PULL_UP:
                ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                break;
        }
        try {
            ft.replace(R.id.fl_container, fragment);
            // commitAllowingStateLoss lets the swap go through even after the activity has saved
            // its state; exceptions from replace or commit are only logged.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("exception", e.getMessage());
        }
    }

    /**
     * 根据在页码，创建在fragment对象，并保存该页面的url，总页数
     *
     * @param destPageId 页面索引信息
     * @return SchoolInfoFragment2 fragment
     */
    private SchoolInfoFragment2 createPageFragment(int destPageId) {
        // Each page gets its own index, URL and title, the total page count and all school
        // details; rank may be null.
        SchoolInfoFragment2 fragment = new SchoolInfoFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("PageUrl", pageUrls.get(destPageId));
        bundle.putInt("TotalCount", pageUrls.size());
        bundle.putString("subTitle", bookNames.get(destPageId));
        bundle.putInt("PageId", destPageId);
        bundle.putString("rank",rank);
        bundle.putString("cityLocation", city);
        bundle.putString("peopleNum", peopleNum);
        bundle.putInt("schoolId",schoolId);
        bundle.putString("schoolName",schoolName);
        bundle.putString("latitude",latitude);
        bundle.putString("longitude",longitude);
        bundle.putString("climateDescribe",climateDescribe);
        bundle.putString("state",state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in registerUpdateReceiver.
        getContext().unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_show_content:
                // Opens the host's drawer from the right edge.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // No catalog list or a null adapter means the catalog has nothing yet. Otherwise the
        // current page is highlighted and scrolled into view.
        CatalogAdapter adapter = drawerListView == null ? null : (CatalogAdapter) drawerListView.getAdapter();
        if (adapter != null) {
            adapter.setSelectPos(selectedPage);
            drawerListView.smoothScrollToPosition(selectedPage);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CatalogAdapter adapter = (CatalogAdapter) drawerListView.getAdapter();
        // Tapping the entry already selected does nothing, and the drawer stays open; another
        // entry is highlighted, the drawer closes and that page is shown without animation.
        if (position != adapter.getSelectPos()) {
            adapter.setSelectPos(position);
            drawerLayout.closeDrawer(Gravity.RIGHT);
            selectedPage = position;
            showPage(selectedPage, PullStyle.NO_PULL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("院校中学校的具体信息页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("院校中学校的具体信息页面");
    }
}
