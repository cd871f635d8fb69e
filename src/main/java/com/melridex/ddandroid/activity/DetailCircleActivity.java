/*
 * Lists a circle's topics in a pull-to-refresh list, fetched page by page from the server for the
 * stored user and the "circle_id" extra. Loading page 1 resets the list to one blank entry
 * followed by the first page and replaces the circle info passed to the adapter. Later pages are
 * appended and move nextPage on. Pulling down, resuming and a RESULT_OK from the post composer
 * reload page 1, while pulling up asks for nextPage. The right toolbar icon opens the composer for
 * this circle.
 */
package com.melridex.ddandroid.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.CircleTopicAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.DetailCircleModel;
import com.melridex.ddandroid.model.HotTopicModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@TargetApi(Build.VERSION_CODES.M)
public class DetailCircleActivity extends BaseActivity
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private int circleId = 0;

    /**
     * The page a pull-up requests next: 2 after page 1 loads, then one higher after each non-empty
     * later page, e.g. loading page 2 makes it 3.
     */
    private int nextPage = 1;

    private PullToRefreshListView listView;

    private ArrayList<HotTopicModel> topicList;
    private CircleTopicAdapter topicAdapter;

    /**
     * Starts as an empty placeholder so the adapter has circle info before the first response;
     * page-1 responses replace it.
     */
    private DetailCircleModel.CircleInfoModel circleInfo;

    @Override
    public int setLayout() {
        return R.layout.activity_detail_circle;
    }

    @Override
    protected void findViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_top_topic);
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        listView.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        rightIcon.setImageResource(R.mipmap.fatie);
        circleId = getIntent().getIntExtra("circle_id", 0);

        topicList = new ArrayList<>();

        circleInfo = new DetailCircleModel.CircleInfoModel();
        topicAdapter = new CircleTopicAdapter(this, topicList, circleInfo, circleId);
        listView.setAdapter(topicAdapter);

        loadTopics(1);
    }

    private void loadTopics(final int page) {
        User user = PreferenceUtils.getUserInfo();
        // With no stored user no request is made and the lists stay as they are.
        if (user != null) {
            int userId = user.uid;

            ApiClient.getInstance().getTopicListData(userId, page, circleId, new Callback<ResponseModel<DetailCircleModel>>() {
                @Override
                public void success(ResponseModel<DetailCircleModel> detailCircleModelResponseModel, Response response) {
                    // Called first on success and on failure alike, so the pull indicator closes
                    // once a reply or error comes back.
                    listView.onRefreshComplete();

                    // A non-zero errNo changes nothing and shows no message.
                    if (detailCircleModelResponseModel.errNo == 0) {
                        // These locals share the field names, which is why the fields below are
                        // reached through DetailCircleActivity.this.
                        DetailCircleModel.CircleInfoModel circleInfo =
                                detailCircleModelResponseModel.result.getCircleInfo();
                        List<HotTopicModel> topicList = detailCircleModelResponseModel.result.getPostInfo();

                        if (page == 1) {
                            DetailCircleActivity.this.topicList.clear();
                            DetailCircleActivity.this.topicList.add(new HotTopicModel()); //增加一个空白item
                            DetailCircleActivity.this.circleInfo = circleInfo;
                            // Topics therefore start at list index 1; a null post list on page 1
                            // leaves just the blank entry.
                            if (topicList != null) DetailCircleActivity.this.topicList.addAll(topicList);
                            refreshAdapter();
                            nextPage = page + 1;
                        } else {
                            // A null post list on a later page is taken as the end; nextPage is
                            // not moved, so the next pull-up asks for the same page again.
                            if (topicList == null) {
                                ToastUtils.showToast(DetailCircleActivity.this, "已显示全部");
                            } else {
                                nextPage++;
                                DetailCircleActivity.this.topicList.addAll(topicList);
                                refreshAdapter();
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    listView.onRefreshComplete();
                    ToastUtils.showToast(DetailCircleActivity.this, "请求数据失败");
                }
            });
        }
    }

    private void refreshAdapter() {
        // Hands the adapter the current list and circle info before asking it to redraw.
        topicAdapter.refreshListData(topicList, circleInfo);
        topicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_icon:
                finish();
                break;
            case R.id.actionbar_right_icon:
                // Opens the post composer for this circle, passing 0 as the second value.
                IntentNavigator.toSendPost(this, this.circleId, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the composer restarts the list from page 1.
        if (resultCode == Activity.RESULT_OK) loadTopics(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadTopics(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadTopics(nextPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTopics(1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
