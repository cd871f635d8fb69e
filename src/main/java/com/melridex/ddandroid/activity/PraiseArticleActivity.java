/*
 * Shows a paged list of articles the user has either liked (action 0) or posted (action 1), chosen
 * by an intent extra. A pull-down gesture reloads page 1. The adapter's end-of-list listener
 * advances the shared page counter and requests the next page. Each successful response appends to
 * the activity-owned articles list, clearing it first for page 1, and hands that list to the
 * adapter. On an empty result, a server error or a network failure, page is stepped back so the
 * same page is requested next time. A returning screen with request code 1 patches one row's
 * counts in place.
 */
package com.melridex.ddandroid.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.commonAdapter.PraiseArticleAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.PraiseArticleModel;
import com.melridex.ddandroid.pullRefresh.RecycleView.CustomerRecycleView;
import com.melridex.ddandroid.pullRefresh.RecycleView.DividerItemDecoration2;
import com.melridex.ddandroid.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Declared as the back icon's click listener, so the only click it handles is that icon.
 */
public class PraiseArticleActivity extends BaseActivity implements View.OnClickListener{
    private CustomerRecycleView recyclerView;
    private PraiseArticleAdapter adapter;
    /**
     * Owned by the activity and handed to the adapter, so every page response lands in this one
     * list.
     */
    private List<PraiseArticleModel> articles = new ArrayList<>();
    /**
     * Page last requested, starting at 1; it is raised before each load-more and rolled back when
     * that page yields nothing.
     */
    private int page = 1;//网络请求参数
    private int actionType = 0;//网络请求参数

    @Override
    protected void initData() {
        // A missing extra defaults to 0, the liked-articles list.
        actionType = getIntent().getIntExtra("action", 0);
        centerText.setText(actionType == 0 ? "我赞过的帖子" : "我发表过的帖子");
        // The request goes out before the adapter exists; the Retrofit callback that touches
        // adapter runs later, after setupRecyclerView below has created it.
        requestArticles(actionType);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        adapter = new PraiseArticleAdapter(this, articles, 0);
        adapter.setEndlessScrollListener(new PraiseArticleAdapter.EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int position) {
                // The page is raised before the request so the call sends the new number; for
                // example page 2 is asked for, and on failure the callback brings it back to 1.
                page += 1;
                requestArticles(actionType);
                // Returns true to the adapter after scheduling the next page.
                return true;
            }
        });
        //绑定adapter
        recyclerView.getRefreshableView().setAdapter(adapter);
        //设置布局管理器
        recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        //自定义recyclerview的分割线
        DividerItemDecoration2 itemDecoration = new DividerItemDecoration2(this, DividerItemDecoration2.HORIZONTAL, R.drawable.shape_rvdivider);
        recyclerView.getRefreshableView().addItemDecoration(itemDecoration);

        // Only the pull-from-start gesture is enabled, so the pull-up callback below is not
        // reached in this mode and further pages come from the adapter's listener instead.
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Resetting to 1 makes the success path clear the list before adding, replacing
                // rather than appending.
                page = 1;
                requestArticles(actionType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                page +=1;
                requestArticles(actionType);
            }
        });
    }

    /**
     * 网络请求
     * @param action 0-喜欢的，1-发布的
     */
    private void requestArticles(int action) {
        // The current page field is read at call time, not captured, so it reflects any increment
        // made just before.
        ApiClient.getInstance().getpraise(page, action, new Callback<ResponseModel<List<PraiseArticleModel>>>() {
            @Override
            public void success(ResponseModel<List<PraiseArticleModel>> arrayListResponseModel, Response response) {
                if (arrayListResponseModel.errNo == 0) {
                    List<PraiseArticleModel> data = arrayListResponseModel.result;
                    // A null result is taken as no more data: page 3 returning null sets page back
                    // to 2, so the next load-more asks for 3 again, while page 1 is never lowered.
                    if (data == null) {
                        recyclerView.onRefreshComplete();
                        if(page != 1){
                            page --;
                        }
                    } else {
                        // Page 1 replaces the list; later pages are appended after the rows
                        // already shown.
                        if (page == 1) articles.clear();
                        articles.addAll(data);
                        // The same list instance the adapter was built with is passed back, so the
                        // adapter sees accumulated rows.
                        adapter.setData(articles);
                        recyclerView.onRefreshComplete();
                    }
                } else {
                    ToastUtils.showToast(PraiseArticleActivity.this, arrayListResponseModel.errMsg);
                    // A refused page is asked for again by the next load-more.
                    recyclerView.onRefreshComplete();
                    if(page != 1){
                        page --;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network failures get the same rollback as a refused page, keeping page pointing
                // at the last page actually loaded.
                ToastUtils.showToast(PraiseArticleActivity.this, R.string.network_exception);
                recyclerView.onRefreshComplete();
                if(page != 1){
                    page --;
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
        recyclerView = (CustomerRecycleView) findViewById(R.id.rv_praise_article);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_praise_article;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_left_icon:
                finish();
                break;
        }

    }

    /**
     * 返回到前一个页面刷新数量
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from request code 1 with RESULT_OK are handled; any other return leaves the
        // list untouched.
        if (requestCode == 1 && resultCode == RESULT_OK){
            int praiseCount = data.getIntExtra("praiseCount",0);
            int commentNum = data.getIntExtra("commentCount",0);
            boolean hasLike = data.getBooleanExtra("hasLike", false);
            // Defaults to 0, and must index into articles as currently loaded.
            int position = data.getIntExtra("position",0);
            PraiseArticleModel praiseArticleModel = articles.get(position);
            praiseArticleModel.setLike_count(praiseCount);
            praiseArticleModel.setComment_count(commentNum);
            praiseArticleModel.setHas_like(hasLike);
            // The whole list is redrawn, not just the changed row.
            adapter.notifyDataSetChanged();

        }

    }
}
