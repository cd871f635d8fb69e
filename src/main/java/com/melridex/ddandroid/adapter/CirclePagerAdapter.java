/*
 * Shows two ViewPager pages, a pull-to-refresh list of hot topics and an expandable list of
 * circles, and fills each one from ApiClient. The constructor inflates both pages, then builds the
 * adapters, which also start the first network loads, and only then wires the listeners, since
 * each step uses views made by the one before. The callbacks clear and refill the same ArrayList
 * instances the adapters were given, then notify or refresh them. For the topic list, this class
 * is its own refresh listener: pull-down reloads page 1 and pull-up asks for the page after
 * currentPage.
 */
package com.melridex.ddandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.dialog.LoadingDialog;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.CircleListModel;
import com.melridex.ddandroid.model.HotTopicModel;
import com.melridex.ddandroid.pullRefresh.ExpandableXListView;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CirclePagerAdapter extends PagerAdapter implements PullToRefreshBase.OnRefreshListener2 {
    private ArrayList<View> pageViews;
    private Context context;
    /**
     * 圈子分类相关组件
     */
    private ArrayList focusCircles;
    /**
     * These two lists are the instances handed to CircleExpandableAdapter. loadCircleData clears
     * and refills them in place instead of replacing them, so the adapter always reads the current
     * data.
     */
    private ArrayList parentCircles;
    private View circleView;
    private ExpandableXListView circleListView;
    private CircleExpandableAdapter circleAdapter;

    /**
     * 顶部话题相关组件
     */
    private View hotTopicView;
    private PullToRefreshListView hotTopicListView;
    private ArrayList<HotTopicModel> hotTopics;//当前显示的话题数据
    /**
     * Holds a response only between its arrival and its merge into hotTopics, then is set back to
     * null.
     */
    private ArrayList<HotTopicModel> latestHotTopics;//最新的话题数据
    private CircleTopicAdapter hotTopicAdapter;
    private LoadingDialog loadingDialog;
    /**
     * True until the first topic response, success or failure, arrives. It gates the loading
     * dialog and the "no data" toast.
     */
    private boolean firstLoad = true;
    /**
     * The last topic page merged into hotTopics. A non-empty page-1 refresh sets it back to 1, and
     * a load-more raises it only when items came back.
     */
    private int currentPage=1;
    LinearLayout refreshView;

    /**
     * pageViews must exist before initAdapters, which adds the pages, and the list views must be
     * inflated before adapters and listeners are attached to them.
     */
    public CirclePagerAdapter(Context context) {
        this.context = context;
        pageViews = new ArrayList<>();
        initViews();
        initAdapters();
        initListeners();
    }

    /**
     * 初始化子控件(ViewPager包含的圈子分类、顶部话题页面)
     */
    private void initViews() {
        initCircleView();
        initHotTopicView();
    }


    private void initCircleView() {
        circleView = View.inflate(context, R.layout.layout_viewpager_circle_classify, null);
        circleListView = (ExpandableXListView) circleView.findViewById(R.id.expandableListView);
        refreshView= (LinearLayout) circleView.findViewById(R.id.refresh_view);
        // Enables pull-down on the circle list; a pull calls the listener set in
        // setCircleListeners.
        circleListView.setPullRefreshEnable(true);
    }

    private void initHotTopicView() {
        hotTopicView = View.inflate(context, R.layout.layout_viewpager_circle_hot_topic, null);
        hotTopicListView = (PullToRefreshListView) hotTopicView.findViewById(R.id.lv_top_topic);
    }

    /**
     * 初始化点击、下拉刷新、上提加载监听器
     */
    private void initListeners() {
        setCircleListeners();
        setHotTopicListeners();
    }

    private void setCircleListeners() {
        // Pull-down reloads the whole circle list; load-more is left empty, so the circle list has
        // no paging.
        circleListView.setExpandableXListViewListener(new ExpandableXListView.RefreshListener() {
            @Override
            public void onRefresh() {
                loadCircleData();

            }

            @Override
            public void onLoadMore() {

            }
        });


        circleListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the click unconsumed, so the list keeps its default
                // expand/collapse handling.
                return false;
            }
        });
        circleListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.e("zhangsan", "ExpandableListView ChildClickListener groupPosition=" + groupPosition + "||childPosition=" + childPosition);
                return false;
            }
        });
    }

    private void setHotTopicListeners() {
        // One listener object serves both directions, through onPullDownToRefresh and
        // onPullUpToRefresh.
        hotTopicListView.setOnRefreshListener(this);
    }

    /**
     * The topic adapter is built first, so pageViews becomes [hotTopicView, circleView]: position
     * 0 is the topic page and position 1 the circle page.
     */
    private void initAdapters() {
        initHotTopicAdapter();
        initCircleAdapter();
    }

    private void initCircleAdapter() {
        pageViews.add(circleView);
        //初始化圈子父目录集合
        focusCircles = new ArrayList();
        parentCircles = new ArrayList();
        // The request completes asynchronously; its success callback fills the lists shared with
        // circleAdapter and then notifies it.
        loadCircleData();
        // 初始化群组的数据  
        circleAdapter = new CircleExpandableAdapter(context, focusCircles, parentCircles);
        // 设置Adapter数据  
        circleListView.setAdapter(circleAdapter);
        // 默认全部展开群组  
        circleListView.expandGroup(0);
        circleListView.expandGroup(1);
    }

    private void initHotTopicAdapter() {
        hotTopics = new ArrayList<>();
        hotTopicAdapter = new CircleTopicAdapter(context, hotTopics);
        hotTopicListView.setAdapter(hotTopicAdapter);
        pageViews.add(hotTopicView);
        // The first call runs while firstLoad is true, so it is the one that shows the loading
        // dialog.
        loadHotTopicServerData(1);
    }

    public CircleTopicAdapter getHotTopicAdapter() {
        return hotTopicAdapter;
    }

    /**
     * 刷新数据
     *
     * @param refreshType 刷新类型,0-使用当前话题列表,1-使用适配器已有数据
     */
    public void refreshTopTopicData(int refreshType) {
        // Type 1 feeds the adapter its own current list back; type 0 pushes hotTopics only when it
        // holds items; any other value does nothing. For example, type 0 with an empty hotTopics
        // is a no-op.
        if (refreshType == 1)
            hotTopicAdapter.refreshListData(hotTopicAdapter.getHotTopicModels());
        else if (refreshType == 0 && hotTopics != null && hotTopics.size() != 0)
            hotTopicAdapter.refreshListData(hotTopics);
    }

    public void loadHotTopicServerData(int page) {
        User userInfo = PreferenceUtils.getUserInfo();

        // The dialog is created only during the first load. Later loads show only the list's own
        // pull indicator.
        if (loadingDialog == null&&firstLoad) {
            loadingDialog = new LoadingDialog(context, "加载数据中,请稍等");
            loadingDialog.show();
        }
        ApiClient.getInstance().getHotTopicListData(userInfo.uid, page, new Callback<ResponseModel<ArrayList<HotTopicModel>>>() {
            @Override
            public void success(ResponseModel<ArrayList<HotTopicModel>> responseModel, Response response) {
                // If errNo is not 0, the list and currentPage stay unchanged; the refresh ends and
                // the failure is shown as for a failed request.
                if (responseModel.errNo == 0) {
                    hotTopicListView.onRefreshComplete();
                    latestHotTopics = responseModel.result;

                    // Page 1 replaces the list; any other page appends to it.
                    if(page==1) {
                        if (latestHotTopics != null && latestHotTopics.size() != 0) {
                            // The list is replaced only when the response has items. An empty
                            // page-1 refresh keeps the old rows and shows "no data" only on the
                            // first load.
                            hotTopics.clear();
                            hotTopics.addAll(latestHotTopics);
                            latestHotTopics = null;
                            refreshTopTopicData(0);
                            currentPage = page;
                        }else{
                            if(firstLoad)
                                ToastUtils.showToast((Activity) context, "无数据");
                        }
                    }else{//加载更多
                        if (latestHotTopics != null && latestHotTopics.size() != 0){
                            // currentPage moves only when items arrive. With currentPage 2, a
                            // pull-up asks for page 3: if items come back, currentPage becomes 3;
                            // if not, it stays 2 with an "all shown" toast, and the next pull-up
                            // asks for 3 again.
                            ++currentPage;
                            hotTopics.addAll(latestHotTopics);
                            latestHotTopics = null;
                            refreshTopTopicData(0);
                        }else{
                            ToastUtils.showToast((Activity) context, "已显示全部");
                        }
                    }

                } else {
                    hotTopicListView.onRefreshComplete();
                    ToastUtils.showToast((Activity) context, "请求数据失败");
                }
                // The dialog is dismissed whichever branch ran above.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Cleared after the first response, whatever its result, so later empty refreshes
                // stay silent.
                if(firstLoad)
                    firstLoad=false;
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure does the same cleanup as success: it ends the pull indicator, dismisses
                // the dialog and clears firstLoad, and it leaves the list unchanged.
                hotTopicListView.onRefreshComplete();
                ToastUtils.showToast((Activity) context,"请求数据失败");
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if(firstLoad)
                    firstLoad=false;

            }
        });
    }

    /**
     * 获取圈子数据
     */
    public void loadCircleData(){
        User userInfo = PreferenceUtils.getUserInfo();
        // With no stored user, no request is sent.
        if (userInfo!=null){
            ApiClient.getInstance().getCircleList(userInfo.uid,new Callback<ResponseModel<CircleListModel>>() {
                @Override
                public void success(ResponseModel<CircleListModel> circleResponse, Response response) {

                    // A null result leaves both lists as they were. A null sub-list leaves its
                    // list cleared, so that group shows empty.
                    if (circleResponse.result != null){
                        focusCircles.clear();
                        if (circleResponse.result.getFocus_circles() != null){
                            focusCircles.addAll(circleResponse.result.getFocus_circles());
                        }
                    }

                    if (circleResponse.result != null){
                        parentCircles.clear();
                        if (circleResponse.result.getParent_circle() != null){
                            parentCircles.addAll(circleResponse.result.getParent_circle());
                        }
                    }
                    // The pull indicator is stopped on both success and failure.
                    circleListView.stopRefresh();
                    circleAdapter.notifyDataSetChanged();

                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the lists keep their previous contents.
                    ToastUtils.showToast(context, R.string.network_exception);
                    circleListView.stopRefresh();
                }
            });
        }
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the two views added to pageViews.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by the View itself, because instantiateItem returns the view as its
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored view is added on each call, not re-inflated, so page state carries over.
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadHotTopicServerData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests the page after the last one merged; see the success callback for how
        // currentPage advances.
        loadHotTopicServerData(currentPage+1);
    }
}
