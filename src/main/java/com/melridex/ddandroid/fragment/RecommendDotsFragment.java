/*
 * Builds a home screen from one recommend-index request: an auto-advancing banner pager with a dot
 * for each banner, three discovery image slots, two entry rows and a list of hot articles.
 * onCreateView binds the views, starts the request, wires the listeners and queues the first
 * banner tick. The success callback refills the shared lists, rebuilds the banner pages, the dots
 * and the pager adapter, and then loads the discovery pictures. When scrolling stops with the last
 * hot article visible, the adapter's more-status flag is set and the whole request runs again
 * after a delay. One handler carries both the banner ticks and the delayed reloads, and
 * onDestroyView empties it.
 */
package com.melridex.ddandroid.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.BannerPagerAdapter;
import com.melridex.ddandroid.adapter.HotArticleAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.HomeModel;
import com.melridex.ddandroid.pullRefresh.RecycleView.DividerItemDecoration;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The two entry rows and the three discovery images all use this fragment as their click listener,
 * and onClick tells them apart by view id.
 */
public class RecommendDotsFragment extends Fragment implements View.OnClickListener {
    private ViewPager bannerPager;
    private LinearLayout pointLayout;
    private LinearLayout xiaobaiLayout;
    private LinearLayout collegeLayout;
    private RecyclerView hotRecycler;
    private HotArticleAdapter hotAdapter;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Holds one pager page for each banner and is rebuilt on each successful load. The tick
     * handler uses its size to wrap the page number.
     */
    private List<View> bannerViews = new ArrayList<>();
    /**
     * Each message moves the pager on by one page and sends the next message 3000 ms later, so the
     * single message sent in onCreateView keeps the banner moving. If the list is empty when a
     * message arrives, no further message is sent, and the load callback does not send a new one.
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(bannerViews.size()>0){
                // Example: with 4 views and the current item at 1073741820, the target is
                // 1073741821 % 4 = 1.
                bannerPager.setCurrentItem((bannerPager.getCurrentItem() + 1)%bannerViews.size());
                autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    };
    /**
     * Holds the last non-null result of the request. It is read only inside the success callback.
     */
    private HomeModel recommendIndex = null;
    private List<HomeModel.BannerModel> bannerList = new ArrayList<>();
    private List<HomeModel.DiscoveryArticle> discoveryList = new ArrayList<>();
    private List<HomeModel.HotArticle> hotArticleList = new ArrayList<>();
    /**
     * Matched by index with discoverImageIds: slot i is the view found by id discoverImageIds[i].
     * Both arrays have three entries.
     */
    private ImageView[] discoverImages = new ImageView[3];
    private int[] discoverImageIds = {R.id.iv_recommend_discover1,
            R.id.iv_recommend_discover2, R.id.iv_recommend_discover3};
    /**
     * Shared with the scroll listener, which asks it for the last visible position.
     */
    LinearLayoutManager layoutManager;
    /**
     * Refreshed on every scroll step. The idle check compares it with the adapter's last position.
     */
    int lastVisiblePosition = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //获取视图
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        // initViews has to run first, because initListeners and the request callback use the views
        // it binds.
        initViews(view);
        loadRecommendData();
        initListeners();
        //进入页面自动滑动轮播图
        autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
        return view;
    }
    /**
     * 绑定界面空间
     *
     * @param view
     */
    private void initViews(View view) {
        bannerPager = (ViewPager) view.findViewById(R.id.vp_recommend_banner);
        pointLayout = (LinearLayout) view.findViewById(R.id.ll_recommend_point);
        xiaobaiLayout = (LinearLayout) view.findViewById(R.id.ll_recommend_xiaobai);
        collegeLayout = (LinearLayout) view.findViewById(R.id.ll_recommend_college);
        // Each of the three slots must exist in fragment_recommend, or the listener call fails on
        // a missing view.
        for (int i = 0; i < 3; i++) {
            discoverImages[i] = (ImageView) view.findViewById(discoverImageIds[i]);
            discoverImages[i].setOnClickListener(this);
        }
        hotRecycler = (RecyclerView) view.findViewById(R.id.recycle_recommend_hot);
        //初始化RecyleView
        layoutManager=new LinearLayoutManager(getContext());
        hotRecycler.setLayoutManager(layoutManager);
        //添加分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        hotRecycler.addItemDecoration(itemDecoration);
        //适配器
        hotAdapter = new HotArticleAdapter(getContext(), hotArticleList);
        hotRecycler.setAdapter(hotAdapter);
    }

    /**
     * 添加事件监听
     */
    private void initListeners() {
        xiaobaiLayout.setOnClickListener(this);
        collegeLayout.setOnClickListener(this);
        // Every selected page refreshes the dots, whether the page changed by a swipe, by a
        // handler tick or by setCurrentItem in the load callback.
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateDotIndicator();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        hotRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling has stopped and the last item is visible. For example,
                // with 10 items the last visible position must be 9.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == hotAdapter.getItemCount()){
                    // Flag 1 is set at once. After 2000 ms the reload starts, and the flag returns
                    // to 0 when the request is sent, not when it returns. It waits on
                    // autoScrollHandler, so it is dropped with the view.
                    hotAdapter.changeMoreStatus(1);
                    autoScrollHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRecommendData();
                            hotAdapter.changeMoreStatus(0);
                        }
                    }, 2000);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept current on every scroll step so that the idle check above reads the newest
                // position.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Adds one 20 by 20 pixel view for each banner, and each view after the first sits 5 pixels to
     * the right of the one before. updateDotIndicator marks the current dot by its enabled state.
     */
    private void addDotIndicators() {
        for (int i = 0; i < bannerList.size(); i++) {
            View view = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            if (i != 0) {
                params.leftMargin = 5;
            }
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.selecter_dot);
            pointLayout.addView(view);
        }
    }
    private void updateDotIndicator() {
        // Turns the pager's page number into a banner index. Example: with 4 banners, page
        // 1073741822 gives 1073741822 % 4 = 2, so only the third dot is enabled.
        int currentPage = bannerPager.getCurrentItem() % bannerList.size();
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            pointLayout.getChildAt(i).setEnabled(i == currentPage);
        }
    }
    //加载数据
    private void loadRecommendData() {
        // The callback reads and writes this fragment's lists and views. A reply with a null
        // result leaves everything unchanged, and a failure does nothing.
        ApiClient.getInstance().getRecommendIndex(new retrofit.Callback<ResponseModel<HomeModel>>() {
            @Override
            public void success(ResponseModel<HomeModel> recommendBannerModelResponseModel, Response response) {
                recommendIndex = recommendBannerModelResponseModel.result;
                if (null != recommendIndex) {
                    // All five collections are emptied before they are refilled, so a repeated
                    // load, such as the one from the end of the hot list, replaces the content
                    // rather than adding to it.
                    bannerList.clear();
                    discoveryList.clear();
                    hotArticleList.clear();
                    bannerViews.clear();
                    pointLayout.removeAllViews();
                    bannerList.addAll(recommendIndex.getBanner());
                    discoveryList.addAll(recommendIndex.getDiscovery_abroad());
                    hotArticleList.addAll(recommendIndex.getHot_article());
                    // The hot list redraws from hotArticleList, which the adapter shares.
                    hotAdapter.notifyDataSetChanged();
                    // Builds one page for each banner entry. Only the first page gets a click
                    // listener, and it passes currentItem + 1, which is 1, to toLiuXueActivity.
                    for (int i = 0; i < bannerList.size(); i++) {
                        View view = View.inflate(getContext(), R.layout.image_recommend_banner, null);
                        // Copied into a final local so that the listener can capture it.
                        final int currentItem = i;
                        if(currentItem==0){
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IntentNavigator.toLiuXueActivity(getContext(),currentItem+1);

                                }
                            });
                        }
                        bannerViews.add(view);
                    }
                    // Runs after pointLayout was emptied above, so the dots always match the new
                    // banner count.
                    addDotIndicators();
                    // The adapter keeps its own copy of the views, so the next load's clear leaves
                    // it the pages that it must remove when it is replaced.
                    bannerAdapter = new BannerPagerAdapter(bannerList, new ArrayList<>(bannerViews));
                    bannerPager.setAdapter(bannerAdapter);
                    // Starts at the multiple of bannerViews.size() just below Integer.MAX_VALUE /
                    // 2, which maps to the first banner. With 4 views: 1073741823 - 3 =
                    // 1073741820. An empty banner list has no page to start at.
                    if (bannerViews.size()>0) {
                        bannerPager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2 % bannerViews.size()));
                    }
                    // The discovery slots are filled last, once discoveryList holds the new
                    // entries.
                    showDiscoveryImages(discoveryList);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }


    /**
     *显示发现留学的图片
     * @param discoveryAbroadBeanList
     */
    private void showDiscoveryImages(List<HomeModel.DiscoveryArticle> discoveryAbroadBeanList) {
        // Entry i goes into slot i, so the entries line up with the three image ids in order.
        // ImageLoader fetches each picture into its view.
        for (int i = 0; i < discoveryAbroadBeanList.size(); i++) {
            ImageLoader.getInstance().displayImage(discoveryAbroadBeanList.get(i).getPicture_url(), discoverImages[i]);

        }
    }

    @Override
    public void onClick(View v) {
        // The discovery cases read entries 0 to 2 of discoveryList. A slot with no entry, before
        // data arrives or with fewer entries, opens nothing.
        switch (v.getId()) {
            // The first row opens toLiuXueActivity with 0, while the banner's first page passes 1.
            case R.id.ll_recommend_xiaobai:
                IntentNavigator.toLiuXueActivity(getContext(), 0);
                break;
            case R.id.ll_recommend_college:
                IntentNavigator.toCollegeActivity(getContext());
                break;
            case R.id.iv_recommend_discover1:
                if (discoveryList.size()>0) IntentNavigator.toDiscoveryArticleActivity(getContext(),discoveryList.get(0));
                break;
            case R.id.iv_recommend_discover2:
                if (discoveryList.size()>1) IntentNavigator.toDiscoveryArticleActivity(getContext(),discoveryList.get(1));
                break;
            case R.id.iv_recommend_discover3:
                if (discoveryList.size()>2) IntentNavigator.toDiscoveryArticleActivity(getContext(),discoveryList.get(2));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Pending ticks and a pending reload would reach this view after it is gone. onCreateView
        // starts a new tick for the next view.
        autoScrollHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
