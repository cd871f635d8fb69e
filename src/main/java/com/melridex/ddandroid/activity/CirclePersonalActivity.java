/*
 * Shows another user's profile: a header with avatar, nickname, signature, sex and follow state,
 * above a paged list of that user's posts. initData requests page 1 for the "userId" intent extra
 * and then builds the adapter; initAdapter uses postRecyclerView, so findViews must have run
 * before initData. Each response replaces userInfo, rebinds the header and appends its posts to
 * postList, which the adapter shares. Endless scrolling raises page and repeats the request. The
 * follow control changes userInfo and the views at once and puts them back if the server says no
 * or the request fails, while onActivityResult writes a post's updated counts back into the list.
 */
package com.melridex.ddandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.PostListAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.UserPostModel;
import com.melridex.ddandroid.pullRefresh.RecycleView.DividerItemDecoration2;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.CircleImageView;
import com.melridex.ddandroid.view.ObservableScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CirclePersonalActivity extends BaseActivity implements View.OnClickListener, ObservableScrollView.ScrollListener {
    private CircleImageView userAvatarView;
    private TextView nicknameView;
    private TextView signatureView;
    private ImageView sexView;
    private ObservableScrollView scrollView;
    private RelativeLayout actionbarBackgroundView;
    private LinearLayout myFocusLayout;
    private TextView focusTextView;
    private ImageView addIconView;
    private LinearLayout hisFocusLayout;
    private LinearLayout hisFansLayout;
    private RecyclerView postRecyclerView;
    private PostListAdapter postAdapter;
    /**
     * Shared with the adapter; each loaded page is appended here and the list is never cleared, so
     * page 2's posts follow page 1's.
     */
    private List<UserPostModel.PostInfo> postList = new ArrayList<>();
    /**
     * Placeholder until a response carries user info; clicks before then read this placeholder's
     * id and follow state.
     */
    private UserPostModel.UserInfo userInfo = new UserPostModel.UserInfo();
    /**
     * Last requested page; starts at 1 and is pre-incremented by load-more, so the first load-more
     * asks for page 2.
     */
    private int page = 1;

    @Override
    protected void initData() {
        // A missing "userId" extra requests user 0. The request is asynchronous, so initAdapter
        // below has set postAdapter before the callback uses it.
        loadUserInfo(page,getIntent().getIntExtra("userId", 0));
        initAdapter();
    }

    /**
     * One endpoint returns both the user's info and one page of posts, so every page, including
     * later ones, rebinds the header.
     */
    private void loadUserInfo(int page,int user_id) {
        System.out.println("user_id"+user_id);
        ApiClient.getInstance().getOtherUserInfo(page,user_id, new Callback<ResponseModel<UserPostModel>>() {
            @Override
            public void success(ResponseModel<UserPostModel> userPostModelResponseModel, Response response) {
                // Both errNo 0 and a non-null result are needed; otherwise, including errNo 0 with
                // a null result, the server's errMsg is shown.
                if (userPostModelResponseModel.errNo == 0 && userPostModelResponseModel.result != null) {
                    List<UserPostModel.PostInfo> postinfo  = userPostModelResponseModel.result.getPostinfo();
                    UserPostModel.UserInfo userinfo = userPostModelResponseModel.result.getUserinfo();

                    // Posts are appended only when the same response also carries user info.
                    if (null != userinfo) {
                        userInfo = userinfo;
                        bindUserInfo();
                        if(null != postinfo){
                            postList.addAll(postinfo);
                            // setData receives the same list the adapter was built with, now
                            // holding all pages so far.
                            postAdapter.setData(postList);
                        }
                    }
                } else {
                    ToastUtils.showToast(CirclePersonalActivity.this, userPostModelResponseModel.errMsg);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(CirclePersonalActivity.this, R.string.network_exception);
            }
        });
    }

    private void initAdapter() {
        postAdapter = new PostListAdapter(CirclePersonalActivity.this, postList);
        postAdapter.setEndlessScrollListener(new PostListAdapter.EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int currentPage) {
                // page is raised before the request, whatever its outcome, so a failed page is not
                // asked for again by the next load-more.
                loadUserInfo(++page,getIntent().getIntExtra("userId", 0));
                return true;
            }
        });
        postRecyclerView.setAdapter(postAdapter);
        postRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration2 itemDecoration = new DividerItemDecoration2(
                this, DividerItemDecoration2.HORIZONTAL, R.drawable.shape_rvdivider);
        postRecyclerView.addItemDecoration(itemDecoration);
    }

    private void bindUserInfo() {
        ImageLoader.getInstance().displayImage(userInfo.getAvatar(), userAvatarView);
        nicknameView.setText(userInfo.getNickname());
        signatureView.setText(userInfo.getSignature());
        // Sex 1 shows the male icon; any other value, 0 included, shows the female icon.
        sexView.setImageResource(userInfo.getSex() == 1 ? R.mipmap.me_male : R.mipmap.me_female);

        // The not-followed branch leaves the add icon's visibility as the layout or an earlier
        // toggle set it.
        if(userInfo.isFocusStatus()){
            focusTextView.setText("已关注");
            addIconView.setVisibility(View.GONE);
        } else{
            focusTextView.setText("关注");
        }
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
        hisFocusLayout.setOnClickListener(this);
        hisFansLayout.setOnClickListener(this);
        scrollView.setScrollViewListener(this);
        myFocusLayout.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        addIconView=(ImageView)findViewById(R.id.iv_add);
        myFocusLayout=(LinearLayout)findViewById(R.id.ll_my_focus);
        hisFocusLayout=(LinearLayout)findViewById(R.id.ll_his_focus);
        hisFansLayout=(LinearLayout)findViewById(R.id.ll_his_fans);
        postRecyclerView=(RecyclerView)findViewById(R.id.rv_circle_personal);
        userAvatarView=(CircleImageView)findViewById(R.id.iv_userAvatar);
        nicknameView=(TextView)findViewById(R.id.tv_nickName);
        signatureView=(TextView)findViewById(R.id.tv_signature);
        sexView=(ImageView)findViewById(R.id.iv_sex);
        scrollView=(ObservableScrollView)findViewById(R.id.sv_mine);
        actionbarBackgroundView=(RelativeLayout)findViewById(R.id.rl_actionbar_background);
        // Starts fully transparent; onScrollChanged raises the alpha as the page scrolls.
        actionbarBackgroundView.setAlpha(0);
        focusTextView=(TextView)findViewById(R.id.tv_focus);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_circle_personal;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_icon:
                finish();
                break;
            case R.id.ll_his_focus:
                // Opens the same list screen for this user's id as a string, with 1 for the users
                // they follow and 2 for their fans.
                IntentNavigator.toMineFocusActivity(this, String.valueOf(userInfo.getId()), 1);
                break;
            case R.id.ll_his_fans:
                IntentNavigator.toMineFocusActivity(this, String.valueOf(userInfo.getId()), 2);
                break;
            case R.id.ll_my_focus:
                // Update the UI optimistically and roll back if the request fails
                if (!userInfo.isFocusStatus()) {
                    userInfo.setFocusStatus(true);
                    addIconView.setVisibility(View.GONE);
                    focusTextView.setText("已关注");
                    // Action 1 follows, action 2 below unfollows; the views already show the new
                    // state before the reply.
                    ApiClient.getInstance().postMyFocus(userInfo.getId(), 1, new Callback<ResponseModel<Boolean>>() {
                        @Override
                        public void success(ResponseModel<Boolean> myFocusModelResponseModel, Response response) {
                            // The change is rolled back only when errNo is 0 and result is false;
                            // a non-zero errNo keeps the changed state without a message.
                            if (myFocusModelResponseModel.errNo == 0) {
                                if (myFocusModelResponseModel.result) {
                                    ToastUtils.showToast(CirclePersonalActivity.this, "关注成功");
                                } else {
                                    userInfo.setFocusStatus(false);
                                    addIconView.setVisibility(View.VISIBLE);
                                    focusTextView.setText("关注");
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A network failure puts the views back to not-followed without any
                            // toast.
                            userInfo.setFocusStatus(false);
                            addIconView.setVisibility(View.VISIBLE);
                            focusTextView.setText("关注");
                        }
                    });
                } else {
                    userInfo.setFocusStatus(false);
                    addIconView.setVisibility(View.VISIBLE);
                    focusTextView.setText("关注");
                    ApiClient.getInstance().postMyFocus(userInfo.getId(), 2, new Callback<ResponseModel<Boolean>>() {
                        @Override
                        public void success(ResponseModel<Boolean> myFocusModelResponseModel, Response response) {
                            // Same rule as for following: only errNo 0 with a false result
                            // restores the followed state.
                            if (myFocusModelResponseModel.errNo == 0) {
                                if (myFocusModelResponseModel.result) {
                                    ToastUtils.showToast(CirclePersonalActivity.this, "取消关注成功");
                                } else {
                                    userInfo.setFocusStatus(true);
                                    addIconView.setVisibility(View.GONE);
                                    focusTextView.setText("已关注");
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A network failure restores the followed state and hides the add icon
                            // again.
                            userInfo.setFocusStatus(true);
                            addIconView.setVisibility(View.GONE);
                            focusTextView.setText("已关注");
                        }
                    });
                }
                break;
        }
    }

    // Fades the action bar background in over the first 250 pixels of scrolling
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Example: y = 125 gives alpha 125 / 250 = 0.5; y = 400 gives 1, and the cast to float
        // keeps the fraction from being truncated to 0.
        if (y <= 250) {
            float scale = (float) y / 250;
            actionbarBackgroundView.setAlpha(scale);
        } else {
            actionbarBackgroundView.setAlpha(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; the returned intent carries the post's
        // new like count, reply count, like state and list position.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            int praiseCount = data.getIntExtra("praiseCount", 0);
            int commentNum = data.getIntExtra("commentCount", 0);
            boolean hasLike = data.getBooleanExtra("hasLike", false);
            System.out.println("刷新来Result" + commentNum);
            // A missing position defaults to 0, which updates the first post.
            int position = data.getIntExtra("position", 0);
            UserPostModel.PostInfo postinfoBean = postList.get(position);
            postinfoBean.setLike_count(praiseCount);
            postinfoBean.setReply_count(commentNum);
            postinfoBean.setHaslike(hasLike);
            // The post is changed in place inside postList, then the whole list is handed to the
            // adapter again.
            postAdapter.setData(postList);
        }
    }
}
