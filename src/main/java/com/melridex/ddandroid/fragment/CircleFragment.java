/*
 * Shows the circles tab as a ViewPager whose CirclePagerAdapter is asked to reload its circle data
 * each time the fragment resumes. The fragment also holds an expandable-list path: initViews finds
 * the list, initData makes the two lists and their adapter, loadCircleList refills those lists
 * from the server for the stored user, and setListeners reruns that load on pull-to-refresh. That
 * path shares focusCircles, parentCircles, circleAdapter and loadingDialog, and needs initViews
 * first because every later step touches circleListView. Page start and end are reported to
 * analytics on resume and pause.
 */
package com.melridex.ddandroid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.CircleExpandableAdapter;
import com.melridex.ddandroid.adapter.CirclePagerAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.dialog.LoadingDialog;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.CircleListModel;
import com.melridex.ddandroid.pullRefresh.ExpandableXListView;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 类说明：圈子主页
 */
public class CircleFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared by getInstance; set on the first call and returned unchanged after that.
     */
    private static CircleFragment instance;
    private ExpandableXListView circleListView;
    private CircleExpandableAdapter circleAdapter;
    /**
     * Raw lists handed to circleAdapter; loadCircleList clears and refills these same objects, so
     * the adapter never needs new lists.
     */
    private ArrayList focusCircles;
    private ArrayList parentCircles;
    /**
     * Null until the first load; once set, later loads skip creating and showing the dialog.
     */
    private LoadingDialog loadingDialog;
    private CirclePagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Two pages: the hot topics and the circle categories, which both start loading here.
        ViewPager view = (ViewPager) View.inflate(getContext(), R.layout.layout_fragment_circle, null);
        // A new adapter is made for each created view; onResume reaches it through this field,
        // which the lifecycle has set before any resume.
        pagerAdapter = new CirclePagerAdapter(getContext());
        view.setAdapter(pagerAdapter);
        return view;
    }

    /**
     * Lazily creates one fragment and returns that same object on every later call, so all callers
     * share its state.
     */
    public static CircleFragment getInstance() {
        if (instance == null) {
            instance = new CircleFragment();
        }
        return instance;
    }

    private void initViews(View view) {
        circleListView = (ExpandableXListView) view.findViewById(R.id.expandableListView);
        // Enables the pull-down gesture whose onRefresh, set in setListeners, reruns
        // loadCircleList.
        circleListView.setPullRefreshEnable(true);
    }

    private void initData() {
        focusCircles = new ArrayList();
        parentCircles = new ArrayList();
        loadCircleList();
        // The adapter wraps the two lists just created, so the load callback only has to call
        // notifyDataSetChanged after refilling them.
        circleAdapter = new CircleExpandableAdapter(getContext(), focusCircles, parentCircles);
        circleListView.setAdapter(circleAdapter);

        // Starts with the first two groups expanded.
        circleListView.expandGroup(0);
        circleListView.expandGroup(1);
    }

    /**
     * The loading dialog is created and shown only on the first load; later refreshes reuse it,
     * and the callbacks only dismiss it. Without a stored user, no request is made and the dialog
     * and the refresh header are closed at once.
     */
    private void loadCircleList() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), "加载数据中,请稍等");
            loadingDialog.show();
        }
        User userInfo = PreferenceUtils.getUserInfo();

        if (userInfo != null) {
            ApiClient.getInstance().getCircleList(userInfo.uid, new Callback<ResponseModel<CircleListModel>>() {
                @Override
                public void success(ResponseModel<CircleListModel> circleListModelResponseModel, Response response) {
                    // A null result leaves both lists as they were, so the last loaded data stays
                    // on screen; a null sublist leaves that list empty after the clear.
                    if(circleListModelResponseModel.result != null) {
                        focusCircles.clear();
                        if(circleListModelResponseModel.result.getFocus_circles() != null) {
                            focusCircles.addAll(circleListModelResponseModel.result.getFocus_circles());
                        }
                    }
                    if(circleListModelResponseModel.result != null) {
                        parentCircles.clear();
                        if(circleListModelResponseModel.result.getParent_circle() != null) {
                            parentCircles.addAll(circleListModelResponseModel.result.getParent_circle());
                        }
                    }

                    // The refresh header is stopped and the dialog dismissed on success, on
                    // failure and on the no-user path alike, so none of them leaves the spinner
                    // running.
                    circleListView.stopRefresh();
                    circleAdapter.notifyDataSetChanged();
                    loadingDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtils.showToast(getContext(), R.string.network_exception);
                    circleListView.stopRefresh();
                    loadingDialog.dismiss();
                }
            });
        } else {
            circleListView.stopRefresh();
            loadingDialog.dismiss();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this tab reloads the pager's data.
        pagerAdapter.loadCircleData();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("圈子页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("圈子页面");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void setListeners() {
        circleListView.setExpandableXListViewListener(new ExpandableXListView.RefreshListener() {
            @Override
            public void onRefresh() {
                loadCircleList();
            }

            @Override
            public void onLoadMore() {

            }
        });

        circleListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Returning false leaves the click to the list, which then expands or collapses
                // the group.
                return false;
            }
        });

        circleListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                Log.e("hefeng", "ExpandableListView ChildClickListener groupPosition=" + groupPosition + "||" + "childPosition=" + childPosition);
                // Returning false lets the list run its default child-click handling; only a log
                // line is written here.
                return false;
            }

        });
    }

}
