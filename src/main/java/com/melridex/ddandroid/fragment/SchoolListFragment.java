/*
 * Shows one tab of a school-project list. Each fragment is tied to one major, chosen by its
 * 1-based page argument from the shared AppConstants.selectedMajors, and lists that major's
 * projects in an expandable list with load-more paging. onCreate reads the page, and onCreateView
 * binds the list; setupAdapter then makes a new list, requests page 1 and attaches the adapter.
 * Load-more raises pageIndex and requests the next page, either from the plain list or, after
 * loadSearchData, from the same search, and a failure steps pageIndex back. pageIndex,
 * searchContent and childId are shared by these paths.
 */
package com.melridex.ddandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.activity.SelectSchoolActivity;
import com.melridex.ddandroid.adapter.SchoolListAdapter2;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.ParentMajorsModel;
import com.melridex.ddandroid.model.ProjectListModel;
import com.melridex.ddandroid.pullRefresh.ExpandableXListView;
import com.melridex.ddandroid.utils.AppConstants;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SchoolListFragment extends Fragment {
    private ExpandableXListView listView;

    public SchoolListAdapter2 adapter;
    private SelectSchoolActivity activity;
    /**
     * The 1-based page last requested. Page 1 replaces the list, and higher pages add to it.
     */
    private int pageIndex=1;

    private ArrayList<ProjectListModel> projectList;

    private List<ParentMajorsModel.ChildMajorsModel> majorList;
    private int childId;
    /**
     * The 1-based tab number from ARG_PAGE. Index page - 1 picks this fragment's major.
     */
    private int page;
    /** The words of the search on show, or null while the list is unfiltered. */
    private String searchContent;
    /**
     * Every call returns a new fragment for its page, so no page shares another's fragment.
     */
    public static SchoolListFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);
        SchoolListFragment fragment = new SchoolListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schoollist, container, false);
        initViews(view);
        setupAdapter();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        page = args.getInt("ARG_PAGE");
        // selectedPage is a static field, so it holds the page of whichever fragment ran onCreate
        // last.
        AppConstants.selectedPage = page;
    }

    private void initViews(View view) {
        listView = (ExpandableXListView) view.findViewById(R.id.expandableListView);
        // Only pull-up load-more is enabled, and onRefresh is empty.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setExpandableXListViewListener(new ExpandableXListView.RefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request, so replies for page 2 onward are
                // appended. After a search, the next pages come from the same search.
                pageIndex++;
                loadProjectList();
            }
        });
    }

    private void setupAdapter() {
        // A new list and a reset pageIndex each time the view is made, so a recreated view starts
        // again from the first page.
        projectList=new ArrayList<>();
        activity= (SelectSchoolActivity) getActivity();
        pageIndex=1;
        // The request goes out before adapter is set, and the callback calls
        // adapter.notifyDataSetChanged, so adapter has to be in place by the time the reply is
        // handled.
        loadProjectList();
        adapter = new SchoolListAdapter2(activity,projectList);
        listView.setAdapter(adapter);
        //展开listview
        listView.expandGroup(0);
    }


    private void loadProjectList() {
        majorList = AppConstants.selectedMajors;
        // Because page is 1-based, tab 1 reads major 0. childId is set again from page on every
        // call, so load-more after loadSearchData uses this tab's major even when majorIndex chose
        // another.
        childId = majorList.get(page-1).child_id;
        Callback<ResponseModel<List<ProjectListModel>>> callback = new Callback<ResponseModel<List<ProjectListModel>>>() {
            @Override
            public void success(ResponseModel<List<ProjectListModel>> responseModel, Response response) {
                // A null result turns load-more off, while a non-null result, even an empty one,
                // keeps it on.
                if (responseModel.result!=null) {
                    // Page 1 replaces the rows. Later pages add their rows and end the footer's
                    // loading state.
                    if(pageIndex==1){
                        projectList.clear();
                        projectList.addAll(responseModel.result);
                    }else{
                        projectList.addAll(responseModel.result);
                        listView.stopLoadMore();
                    }
                }else {
                    listView.setPullLoadEnable(false);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void failure(RetrofitError error) {

                ToastUtils.showToast(getContext(), R.string.network_exception);
                listView.stopLoadMore();
                // The page that failed is asked for again by the next load-more.
                if (pageIndex > 1) pageIndex--;
            }
        };
        // Once loadSearchData has set searchContent, every later page comes from the search
        // request.
        if (searchContent == null) {
            ApiClient.getInstance().getProjectList(PreferenceUtils.getUserInfo().uid, pageIndex, childId, callback);
        } else {
            ApiClient.getInstance().getSearchProjectList(PreferenceUtils.getUserInfo().uid, pageIndex, childId, searchContent, callback);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("========onActivityResult=====");
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                //选择申请项目
                case 1014:
                    boolean  apply = data.getBooleanExtra("apply", false);
                    if(apply){
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void loadSearchData(int majorIndex, String searchContent) {
        // Unlike page, majorIndex is a 0-based index. majorList is only assigned once loadProjectList has
        // run.
        childId = majorList.get(majorIndex).child_id;
        // Resets paging so that this reply replaces the list and the next load-more asks for page
        // 2 of the same search.
        pageIndex=1;
        this.searchContent = searchContent;
        ApiClient.getInstance().getSearchProjectList(PreferenceUtils.getUserInfo().uid, pageIndex, childId, searchContent, new Callback<ResponseModel<List<ProjectListModel>>>() {
            @Override
            public void success(ResponseModel<List<ProjectListModel>> responseModel, Response response) {
                // The list is cleared even when the result is null, which leaves it empty.
                // Load-more stays as it was.
                projectList.clear();
                if (responseModel.result!=null) {
                    projectList.addAll(responseModel.result);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void failure(RetrofitError error) {

                // pageIndex stays at 1 and the list keeps its old rows.
                ToastUtils.showToast(getContext(), R.string.network_exception);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so Umeng times each visit.
        MobclickAgent.onPageStart("MainScreen"); //统计页面，"MainScreen"为页面名称，可自定义
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");

    }

}
