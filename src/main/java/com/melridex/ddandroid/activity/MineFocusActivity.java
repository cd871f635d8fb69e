/*
 * Shows a paged list of user profiles for the user id and tab passed as intent extras. The title
 * says own or another user's follows (tab 1) or followers (tab 2), found by comparing that id with
 * the stored user's uid. initData calls initTitle first because it fills userId and tab, then
 * starts the first request and builds the list. The adapter's load-more callback, pull-down
 * refresh and onRestart all go through loadFocusList, which sends the shared pageNumber. Page 1
 * replaces the list and later pages append to it.
 */
package com.melridex.ddandroid.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.FocusListAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.UserProfile;
import com.melridex.ddandroid.pullRefresh.RecycleView.CustomerRecycleView;
import com.melridex.ddandroid.pullRefresh.RecycleView.DividerItemDecoration;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MineFocusActivity extends BaseActivity implements View.OnClickListener{
  private CustomerRecycleView listView;
  private FocusListAdapter adapter;
  /**
   * The adapter is built on this same list, so clearing or appending here and then notifying
   * changes what is shown.
   */
  private List<UserProfile> focusList = new ArrayList<>();
  /**
   * Page index, starting at 1, sent with each request. Load-more raises it, pull-down and
   * onRestart reset it to 1, and rollbacks never take it below 1.
   */
  private int pageNumber = 1;
  private String userId;
  /**
   * 1 for follows, 2 for followers; defaults to 1 when the extra is absent.
   */
  private int tab;

  @Override
  protected void initData() {
    initTitle();
    loadFocusList(userId, tab);
    initRecyclerView();
  }

  private void initRecyclerView() {
    adapter = new FocusListAdapter(this, focusList);
    adapter.setEndlessScrollListener(new FocusListAdapter.OnLoadMoreListener() {
      @Override
      public boolean onLoadMore(int startId) {
        // The page is raised before the request; a null result or a refused or failed request
        // lowers it again.
        pageNumber ++;
        loadFocusList(userId, tab);
        return true;
      }
    });
    listView.getRefreshableView().setAdapter(adapter);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    listView.getRefreshableView().setLayoutManager(layoutManager);
    DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    itemDecoration.setMarginLeftDP(68);
    listView.getRefreshableView().addItemDecoration(itemDecoration);
    listView.getRefreshableView().setHasFixedSize(true);
    // Only pull-down is enabled. Further pages come from the adapter's load-more callback, so
    // onPullUpToRefresh does nothing.
    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    listView.setOnRefreshListener(
        new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
          @Override
          public void onPullDownToRefresh(
              PullToRefreshBase<RecyclerView> refreshView) {
            pageNumber = 1;
            loadFocusList(userId, tab);
          }
          @Override
          public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView){

          }
        });
  }

  private void initTitle() {
    int uid = PreferenceUtils.getUserInfo().uid;
    String uId = String.valueOf(uid);
    userId = getIntent().getStringExtra("userId");
    tab = getIntent().getIntExtra("tab", 1);
    // The ids are compared as strings, and a tab other than 1 or 2 leaves the title unset.
    // Example: a stored uid 42, an extra "42" and tab 2 give the own-followers title.
    if (tab == 1 && userId.equals(uId)) {
      centerText.setText("我的关注");
    }else if (tab == 2 && userId.equals(uId)){
      centerText.setText("我的粉丝");
    }else if (tab == 1 && !userId.equals(uId)){
      centerText.setText("Ta的关注");
    }else if (tab == 2 && !userId.equals(uId)){
      centerText.setText("Ta的粉丝");
    }
  }

  private void loadFocusList(String userId, int tab) {
    ApiClient.getInstance().getminefocus(pageNumber, userId, tab, new Callback<ResponseModel<List<UserProfile>>>() {
      @Override
      public void success(ResponseModel<List<UserProfile>> listResponseModel, Response response) {
        // An errNo of 0 marks success; any other value shows errMsg instead.
        if (listResponseModel.errNo == 0) {
          List<UserProfile> data = listResponseModel.result;
          // Example: a null result at page 3 returns pageNumber to 2, so the next load-more asks
          // for page 3 again. On page 1 the current list is left untouched.
          if (data == null) {
            listView.onRefreshComplete();
            if (pageNumber != 1) {
              pageNumber--;
            }
          } else {
            // This happens after pull-down or onRestart, and replaces stale entries instead of
            // appending to them.
            if (pageNumber == 1) {
              focusList.clear();
            }
            focusList.addAll(data);
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
          }
        } else {
          ToastUtils.showToast(MineFocusActivity.this, listResponseModel.errMsg);
          // A refused page is asked for again by the next load-more.
          listView.onRefreshComplete();
          if (pageNumber != 1) {
            pageNumber--;
          }
        }
      }

      @Override
      public void failure(RetrofitError retrofitError) {
        // A network failure gets the same rollback as a refused request.
        ToastUtils.showToast(MineFocusActivity.this, R.string.network_exception);
        listView.onRefreshComplete();
        if (pageNumber != 1) {
          pageNumber--;
        }
      }
    });
  }

  @Override
  protected void setListeners() {
    leftIcon.setOnClickListener(this);
  }

  @Override
  protected void findViews() {
    listView = (CustomerRecycleView) findViewById(R.id.rv_mine_focus);
  }

  @Override
  protected int setLayout() {
    return R.layout.activity_mine_focus;
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.actionbar_left_icon:
        finish();
        break;
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Resetting to page 1 makes the reload replace the list when the user comes back to this
    // screen.
    pageNumber = 1;
    loadFocusList(userId, tab);
  }
}
