/*
 * Shows one topic post with its comments. The launching Intent supplies the topic id, counts and
 * like state, which are used until the server detail arrives. That detail fills a header view
 * (author, text, image grid, liker avatars, like count) and the first page of level-one comments.
 * The page counter drives paging: pulling down reloads the detail and pulling up appends the next
 * comment page. A bottom comment drawer is opened and closed through a CommentEditCallback shared
 * with the adapter, likes are posted to the server and mirrored locally, and leaving returns the
 * updated counts to the caller.
 */
package com.melridex.ddandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.ImageGridAdapter;
import com.melridex.ddandroid.adapter.TopicCommentAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.callback.DialogCallback;
import com.melridex.ddandroid.dialog.ReportDialog;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.HotTopicModel;
import com.melridex.ddandroid.model.TopicCommentDetailModel;
import com.melridex.ddandroid.model.TopicCommentLevel1Model;
import com.melridex.ddandroid.model.UserModel;
import com.melridex.ddandroid.umeng.ShareDialog;
import com.melridex.ddandroid.umeng.ShareManager;
import com.melridex.ddandroid.utils.DateUtils;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ScreenUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.AdjustHeightGirlView;
import com.melridex.ddandroid.view.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 话题动态话题详情界面
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView listView;
    private RelativeLayout commentEditLayout;

    //话题的评论数
    private int commentCount;
    //话题的id
    private int topicId;
    //头布局
    private View headerView;
    //发送按钮
    private Button sendBtn;
    //输入框
    private EditText editText;
    //键盘管理器
    private InputMethodManager inputMethodManager;
    //当前用户
    private User currentUser = PreferenceUtils.getUserInfo();
    //是否显示了输入框
    private boolean editTextShown;
    //分享图的url
    private String shareImageUrl;
    //用户上次评论抽屉的id
    private int lastCommentTarget = -1;

    //第一级评论的数据集合
    private ArrayList<TopicCommentLevel1Model> level1Comments;
    //评论的数据集合
    private ArrayList<TopicCommentLevel1Model> comments;
    //评论的适配器
    private TopicCommentAdapter commentAdapter;
    //评论的回调接口，用于显示和隐藏键盘，get发送的button，edittext
    private CommentEditCallback editCallback;
    //话题的详情
    private TopicCommentDetailModel topicDetail;
    /**
     * Users drawn as avatars in the header; replaced by the server list on each detail load, then
     * edited in place by like toggles.
     */
    private ArrayList<UserModel> likeUsers;
    /**
     * Like state of the current user; starts from the Intent, is overwritten by the detail, and is
     * returned in resultData.
     */
    private boolean hasLike;
    private CheckBox praiseCheckBox;
    private RadioButton commentRadio;
    /**
     * Like count shown in the header and returned to the caller; changed by one on each successful
     * like or unlike.
     */
    private int likeCount;
    /**
     * Next comment page to request; 1 means no comment page has been loaded yet, so a pull-up
     * reloads the whole detail instead.
     */
    private int page = 1;
    /**
     * Index of this topic in the caller's list, read from the Intent and handed back unchanged so
     * the caller can update that row.
     */
    private int position;
    /**
     * 布局layout
     * @return
     */
    @Override
    public int setLayout() {
        return R.layout.activity_topic_dynamic;
    }

    /**
     * findViews
     */
    @Override
    protected void findViews() {
        listView= (PullToRefreshListView) findViewById(R.id.lv_comment);
        commentEditLayout= (RelativeLayout) findViewById(R.id.ll_comment_edit);
        editText= (EditText) findViewById(R.id.edit_comment);
        sendBtn= (Button) findViewById(R.id.btn_send);
        praiseCheckBox= (CheckBox) findViewById(R.id.cb_praise);
        commentRadio= (RadioButton) findViewById(R.id.rb_comment);
    }

    /**
     * 设置监听器
     */
    @Override
    protected void setListeners() {
        // Title bar icons, the like box and the comment button all go to the single onClick below,
        // which switches on the view id.
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        // This activity handles both pull directions through onPullDownToRefresh and
        // onPullUpToRefresh.
        listView.setOnRefreshListener(this);
        praiseCheckBox.setOnClickListener(this);
        commentRadio.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            int startCount;
            int afterCount;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                //只要有改变就有影响
                afterCount=after;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button turns blue as soon as the field holds any text and returns to
                // grey when it is emptied.
                if(!TextUtils.isEmpty(editable.toString())){
                    sendBtn.setBackgroundColor(Color.BLUE);
                }else{
                    sendBtn.setBackgroundColor(Color.parseColor("#cccccc"));
                }
                //判断是否超过500个字数
                if(startCount+afterCount>=500){
                    ToastUtils.showToast(TopicDetailActivity.this,"字数不能超过500");
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // The adapter receives this callback so its rows can open or close the drawer and reach
        // the send button and text field; showEditText toggles the drawer instead of only opening
        // it.
        editCallback = new CommentEditCallback() {
            @Override
            public void showEditText() {
                autoOpinionShowAndHideEditText();
            }

            @Override
            public void hideEditText() {
                hideCommentEditText();
            }

            @Override
            public Button getSendBtn() {
                return getSendButton();
            }

            @Override
            public EditText getEditText() {
                return getCommentEditText();
            }

            @Override
            public boolean isEditTextShow() {
                return editTextShown;
            }
        };
        // Both lists must exist before initAdapter, because the adapter is given the comments list
        // and loadTopicDetail later clears and refills that same list in place.
        comments=new ArrayList<>();
        level1Comments=new ArrayList<>();
        // Order matters: topicId must come from the Intent before the request, and the header and
        // adapter must exist before the asynchronous success callback fills them.
        setupTitleBar();
        loadIntentData();
        initHeaderView();
        initAdapter();
        loadTopicDetail();
    }

    /**
     * 设置titlebar
     */
    private void setupTitleBar() {
        centerText.setText("正文");
        centerText.setTextColor(Color.WHITE);
        actionBar.setBackgroundColor(Color.BLACK);
        rightIcon.setBackgroundResource(R.mipmap.nav_more);
    }

    /**
     * 获取Intent传递过来的话题的数据，包括话题的id
     */
    private void loadIntentData() {
        // Without extras, topicId stays 0 and the counts keep their defaults, so the detail
        // request goes out for id 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The caller's counts and like state give the screen its starting values until the
            // server detail replaces them.
            HotTopicModel topicDetail = (HotTopicModel) extras.getSerializable("topicDetail");
            topicId=topicDetail.id;
            commentCount=topicDetail.comment_count;
            position=extras.getInt("position");
            likeCount=topicDetail.like_count;
            hasLike=topicDetail.has_like;
            praiseCheckBox.setChecked(hasLike);
        }
    }

    /**
     * 初始化adapter
     */

    private void initAdapter() {
        // The adapter shares the comments list and the edit callback with this activity.
        commentAdapter=new TopicCommentAdapter(this,comments,editCallback,0,0);
        listView.setAdapter(commentAdapter);
    }

    private Button getSendButton() {
        return sendBtn;
    }

    /**
     * 刷新评论的列表
     */
    private void refreshCommentList() {
        // The adapter is handed the same list it already holds, after that list has been changed
        // in place.
        commentAdapter.refreshData(comments);
    }

    /**
     * 加载headerview
     */
    public void initHeaderView() {
        // Inflated once with no parent; every later fill looks its child views up again on this
        // same view.
        headerView= View.inflate(this,R.layout.item_topic_comment_list_header,null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //头部点击事件要隐藏评论
                editCallback.hideEditText();
            }
        });
    }

    /**
     * 设置headerview的数据
     */

    public void setHeaderViewData() {
        // Called only from the detail success path after topicDetail is checked for null; the like
        // count uses the field that was set from the same detail just before.
        fillHeaderView(topicDetail);
        setupImageGrid(topicDetail.imgurl);
        showLikeAvatars(topicDetail.likeUsers);
        updatePraiseCount(likeCount);
    }

    /**
     * 填充头部视图
     * @param topicCommentDetailModel
     */
    private void fillHeaderView(TopicCommentDetailModel topicCommentDetailModel){
        TextView tvTopicAuthor= (TextView) headerView.findViewById(R.id.iv_item_header_author);
        TextView tvTopicContent= (TextView) headerView.findViewById(R.id.tv_item_header_content);
        TextView tvTopicTime= (TextView) headerView.findViewById(R.id.iv_item_header_time);
        CircleImageView tvTopicAuthorPhoto= (CircleImageView) headerView.findViewById(R.id.civ_item_header_photo);
        // With no userList, author, avatar and time are left untouched, so they keep whatever they
        // showed before.
        if(topicCommentDetailModel!=null){
            if(topicCommentDetailModel.userList!=null) {
                if (!TextUtils.isEmpty(topicCommentDetailModel.userList.nickname)) {
                    tvTopicAuthor.setText(topicCommentDetailModel.userList.nickname);
                }
                if (!TextUtils.isEmpty(topicCommentDetailModel.userList.avatar)) {
                    ImageLoader.getInstance().displayImage(topicCommentDetailModel.userList.avatar, tvTopicAuthorPhoto);
                }
                tvTopicTime.setText(DateUtils.fromNow(topicCommentDetailModel.create_time*1000));
            }
            // An empty post text hides the view so the header leaves no blank gap.
            if(!TextUtils.isEmpty(topicCommentDetailModel.post_content)) {
                tvTopicContent.setVisibility(View.VISIBLE);
                tvTopicContent.setText(topicCommentDetailModel.post_content);
            }else{
                tvTopicContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新点赞数
     */
    private void updatePraiseCount(int praiseNum) {
        TextView tvPraiseNum= (TextView) headerView.findViewById(R.id.tv_item_header_praise_num);
        // Any count of zero or below is shown as 0.
        tvPraiseNum.setText(praiseNum>0?praiseNum+" 人赞过":"0 人赞过");
    }

    /**
     * 设置图片
     * @param likeUsers
     */
    private void showLikeAvatars(ArrayList<UserModel> likeUsers) {
        // A null list leaves the previously drawn avatars in place.
        if(likeUsers!=null) {
            LinearLayout ll_item_photos = (LinearLayout) headerView.findViewById(R.id.ll_item_photos);
            TextView tvPraiseNum= (TextView) headerView.findViewById(R.id.tv_item_header_praise_num);
            // The row is rebuilt from scratch on every call, so redrawing after each like toggle
            // does not stack duplicate avatars.
            ll_item_photos.removeAllViews();
            //用最小头像的大小*布局空间/size，来决定显示的图片个数
            int praiseMinPhotoSize= ScreenUtils.dip2px(this,22);
            //获取View的measuredwidth之前，要先setMeasureSpec才能够获取measurewidth
            tvPraiseNum.measure(0,0);
            // Space left for avatars is the screen width minus the measured count label and a
            // fixed 40dp margin.
            int linearwidth=(ScreenUtils.getScreenWidth(this)-tvPraiseNum.getMeasuredWidth()-ScreenUtils.dip2px(this,40));
            // Each slot is one 22dp avatar plus a 10dp gap. For example, with a 720px screen, an
            // 80px label, 40dp as 80px and one slot as 64px, this gives (720-80-80)/64 = 8 slots.
            int linecount=linearwidth/(praiseMinPhotoSize+ScreenUtils.dip2px(this,10));
            int number=0;
            // The number drawn is the smaller of the slot count and the liker count: 3 likers in 8
            // slots draws 3, and 12 likers in 8 slots draws 8.
            if(linecount>=likeUsers.size()){
                number=likeUsers.size();
            }else{
                number=linecount;
            }
            if(likeUsers!=null) {
                for (int i = 0; i < number; i++) {
                    // The first avatar gets no left margin, so the row starts flush with the
                    // layout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(praiseMinPhotoSize, praiseMinPhotoSize);
                    //设置左边距
                    params.leftMargin = i == 0 ? 0 : ScreenUtils.dip2px(this, 10);
                    CircleImageView praisePhoto = new CircleImageView(this);
                    if(likeUsers.size()>0) {
                        // An avatar without a URL still adds an empty circle, so it keeps its slot
                        // in the row.
                        if (!TextUtils.isEmpty(likeUsers.get(i).avatar)) {
                            ImageLoader.getInstance().displayImage(likeUsers.get(i).avatar, praisePhoto);
                        }
                        //将图片添加到线性布局中
                        ll_item_photos.addView(praisePhoto,params);
                    }
                }
            }
        }
    }

    /**
     * 给头布局的grid设置图片数据
     * @param imageUrls
     */
    private void setupImageGrid(ArrayList imageUrls) {
        AdjustHeightGirlView girlView= (AdjustHeightGirlView) headerView.findViewById(R.id.gv_item_header_images);
        // One cell is a third of the screen after three 10dp gaps. For example, on a 1080px screen
        // with 10dp as 30px, the cell is (1080-90)/3 = 330px.
        int girlWidth=(ScreenUtils.getScreenWidth(this)-ScreenUtils.dip2px(this,10)*3)/3;
        if(imageUrls!=null){
            girlView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) girlView.getLayoutParams();
            int columnNum;
            // Four images are drawn two by two in a grid two cells wide plus 5dp; every other
            // count spans the screen minus 20dp.
            if(imageUrls.size()==4){
                layoutParams.width= girlWidth*2+ScreenUtils.dip2px(this,5);
            }else{
                layoutParams.width = ScreenUtils.getScreenWidth(this)-ScreenUtils.dip2px(this,10)*2;
            }
            // One image gets 1 column, four get 2, and every other count, including 0, 2, 3 and 5
            // or more, gets 3.
            if(imageUrls.size()==1){
                columnNum=1;
            }else if(imageUrls.size()==4){
                columnNum=2;
            } else{
                columnNum=3;
            }
            girlView.setLayoutParams(layoutParams);
            girlView.setNumColumns(columnNum);
            girlView.setAdapter(new ImageGridAdapter(this,imageUrls));
        }else{
            girlView.setVisibility(View.GONE);
        }
    }

    public View getHeaderView() {
        return headerView;
    }


    /**
     * 显示评论edittext
     */
    public void showCommentEditText() {
        // Acts only while the drawer is hidden, so repeated calls while it is open do nothing.
        if (View.GONE == commentEditLayout.getVisibility()) {
            /**
             * 加载评论动画
             */
            commentEditLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footer_appear));
            commentEditLayout.setVisibility(View.VISIBLE);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            //避免仅仅点击另外一个的抽屉里，而没有改变文字提示内容
            if(commentAdapter.replyId != lastCommentTarget){
                editText.setText("");
                lastCommentTarget = commentAdapter.replyId;
            }
            // Focus is requested before the keyboard is asked for, so the keyboard attaches to
            // this field.
            inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, 0);
            int[] location = new int[2];
            commentEditLayout.getLocationOnScreen(location);

            //是否显示了评论框
            editTextShown = true;
        }
    }

    /**
     * 隐藏评论edittext
     */
    public void hideCommentEditText() {
        int[] location = new int[2];
        commentEditLayout.getLocationOnScreen(location);
        Log.e("das", location[1] + "---->");
        // Acts only while the drawer is visible, so calling it on a hidden drawer is harmless.
        if (View.GONE != commentEditLayout.getVisibility()) {
            //设置评论框为消失状态
            //清空提示文字
            editText.setHint("");
            //隐藏键盘
            inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is closed using the window token of whichever view currently holds
            // focus.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            //隐藏评论的抽屉,并加载隐藏动画
            commentEditLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footer_disappear));
            // The disappear animation is started before the layout is set to GONE.
            commentEditLayout.setVisibility(View.GONE);
            editTextShown = false;
        }
    }

    /**
     * 切换评论输入框的显示和隐藏
     */
    public void autoOpinionShowAndHideEditText() {
        // This is the implementation behind the callback's showEditText, so a tap from a row opens
        // a closed drawer and closes an open one.
        if (View.GONE == commentEditLayout.getVisibility()) {
            showCommentEditText();
        } else {
            hideCommentEditText();
        }
    }

    /**
     * 获取评论输入框
     *
     * @return
     */
    private EditText getCommentEditText() {
        return editText;
    }

    /**
     * 点赞的动态
     */
    private void togglePraise(final boolean isCheck) {
        // The box stays unclickable until the response or the failure arrives, so a second request
        // cannot start while one is pending; both paths turn it back on.
        praiseCheckBox.setClickable(false);
        // isCheck is the box state after the click: 1 is sent to like and -1 to unlike.
        ApiClient.getInstance().postPraise(topicId, isCheck?1:-1, currentUser.uid, new Callback<ResponseModel<Boolean>>() {
            @Override
            public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                if (booleanResponseModel.errNo == 0) {
                     String text=isCheck?"点赞成功":"已取消赞";
                    // The list can be null when the detail had no likers or has not loaded yet.
                    if(likeUsers==null){
                        likeUsers=new ArrayList<>();
                    }
                    // Unlike removes the first entry whose id equals the current uid; the count
                    // and hasLike change only if such an entry is found. For example, with the
                    // user at index 2, that entry is removed and 5 likes become 4.
                    if(!isCheck) {
                        for(int i=0;i<likeUsers.size();i++){
                            if(likeUsers.get(i).id==currentUser.uid){
                                likeUsers.remove(i);
                                Log.e("id",currentUser.uid+"-->");
                                likeCount--;
                                hasLike =false;
                                break;
                            }
                        }
                    }else {
                        // Like appends a model built from the stored user, so the avatar appears
                        // at the end without a reload.
                        hasLike =true;
                        likeUsers.add(buildCurrentUserModel());
                        likeCount++;
                    }
                    Log.e("asdasd",likeUsers.size()+"-->");
                    showLikeAvatars(likeUsers);
                    updatePraiseCount(likeCount);
                    ToastUtils.showToast(TopicDetailActivity.this,text);
                } else {
                    // A non-zero errNo puts the box back to its state before the click, the same
                    // as a network failure.
                    revertPraiseState(!isCheck);
                }
                praiseCheckBox.setClickable(true);
            }

            @Override
            public void failure(RetrofitError error) {
                //恢复为原来的点赞状态
                revertPraiseState(!isCheck);
                praiseCheckBox.setClickable(true);
            }
        });
    }

    /**
     * 获取话题详情
     */
    private void loadTopicDetail() {
        Log.e("帖子id",topicId+"::userId"+currentUser.uid);
        // Used both at start-up and for pull-down refresh, so every field it sets is overwritten
        // on each reload.
        ApiClient.getInstance().getTopicDetail(currentUser.uid, topicId, new Callback<ResponseModel<TopicCommentDetailModel>>() {
            @Override
            public void success(ResponseModel<TopicCommentDetailModel> responseModel, Response response) {
                if (responseModel.errNo == 0) {
                    topicDetail = responseModel.result;
                    if(topicDetail!=null) {
                        // These fields now refer to the server's lists, and later like toggles
                        // edit likeUsers directly.
                        level1Comments=topicDetail.commentList;
                        likeUsers=topicDetail.likeUsers;
                        hasLike=topicDetail.has_like;
                        praiseCheckBox.setChecked(hasLike);
                        likeCount=topicDetail.like_count;
                        setHeaderViewData();
                        // The adapter is seeded with the comment count from the Intent, not a
                        // count from the detail.
                        commentAdapter.setCommentNum(commentCount);
                        commentAdapter.setPostId(topicDetail.id);
                        // A new first page replaces the whole list, and page moves to 2 so the
                        // next pull-up asks for page 2.
                        if(level1Comments!=null){
                            comments.clear();
                            comments.addAll(level1Comments);
                            refreshCommentList();
                            ++page;
                        }
                        listView.onRefreshComplete();
                    }
                } else {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(TopicDetailActivity.this,"连接服务器失败");
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * 恢复点赞的原来状态值，依据beforeChecktion判断
     * @param beforeChecktion
     */
    private void revertPraiseState(boolean beforeChecktion) {
        // beforeChecktion is the state before the click, so true means an unlike failed.
        // setChecked does not trigger the click listener, so no new request is sent.
        String text=beforeChecktion?"取消失败":"点赞失败";
        ToastUtils.showToast(this,text);
        praiseCheckBox.setChecked(beforeChecktion);
    }

    /**
     * Both id and user_id are set to uid, so the unlike loop, which compares id, can find this
     * entry later.
     */
    private UserModel buildCurrentUserModel() {
        UserModel userModel=new UserModel();
        userModel.avatar=currentUser.avatarUrl;
        userModel.nickname=currentUser.nickName;
        userModel.user_id=currentUser.uid;
        userModel.id=currentUser.uid;
        return userModel;
    }

    /**
     * 加载更多的评论
     * @param userId
     * @param postId
     * @param page
     */
    private void loadMoreComments(int userId,int postId,int page) {
        // The page number is passed in by the caller, while the success path advances the
        // activity's own page field.
        ApiClient.getInstance().getMoreLevel1Comment(userId, postId, page, new Callback<ResponseModel<ArrayList<TopicCommentLevel1Model>>>() {
            @Override
            public void success(ResponseModel<ArrayList<TopicCommentLevel1Model>> model, Response response) {
                if (model.errNo == 0) {
                    level1Comments=model.result;
                    // An empty or null page, or a non-zero errNo, shows the all-shown toast and
                    // leaves page unchanged, so the next pull-up asks for the same page again.
                    if (level1Comments != null&&level1Comments.size()!=0) {
                        comments.addAll(level1Comments);
                        refreshCommentList();
                        ++TopicDetailActivity.this.page;
                    }else{
                        ToastUtils.showToast(TopicDetailActivity.this, "已显示全部");
                    }
                } else{
                    ToastUtils.showToast(TopicDetailActivity.this,"已显示全部");
                }
                listView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(TopicDetailActivity.this,"连接服务器失败");
                listView.onRefreshComplete();
            }
        });
    }
    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点赞
            case R.id.cb_praise:
                // When the click listener runs, the CheckBox has already toggled, so isChecked is
                // the requested new state.
                togglePraise(praiseCheckBox.isChecked());
                break;
            case R.id.rb_comment:
                // replyId is set to -1 before opening, so the drawer's clear-text check treats
                // this as a top-level comment target.
                commentAdapter.replyId=-1;
                showCommentEditText();
                break;
            //返回
            case R.id.actionbar_left_icon:
                // The back icon goes through the same result path as the system back key.
                resultData();
                break;
            case R.id.actionbar_right_icon:
                //分享和图标的展示与隐藏
                // The share names the author, so a detail without one offers no share, as the
                // header then shows no author.
                if(topicDetail!=null && topicDetail.userList!=null) {
                    // The loop leaves shareImageUrl at the last image URL; with an empty list it
                    // keeps its previous value, which is null the first time.
                    if(topicDetail.imgurl!=null) {
                        ArrayList<String> imgurls = topicDetail.imgurl;
                        for (int i = 0; i < imgurls.size(); i++) {
                            shareImageUrl = imgurls.get(i);
                        }
                    }
                    final ShareDialog shareDialog = new ShareDialog(this);
                    shareDialog.setCanReport(true);
                    // The report dialog gets the reporter uid, the author user_id, the constant 1
                    // and the topic id, all as strings.
                    final ReportDialog reportTopicDialog = new ReportDialog(this,""+currentUser.uid,""+topicDetail.userList.user_id, 1,""+topicId);
                    reportTopicDialog.setDialogListener(new DialogCallback() {
                        @Override
                        public void onConfirmSuccess() {
                            // A confirmed report stores the topic id through addBlackTopic and
                            // closes the screen without setting a result.
                            PreferenceUtils.addBlackTopic(""+topicId);
                            finish();
                        }

                        @Override
                        public void onCancelSuccess() {
                            Log.e("topicDetailDialog","cancel");
                        }
                    });
                    shareDialog.setReportDialog(reportTopicDialog);
                    // The share uses the author's nickname and avatar, the chosen image and a page
                    // link built from the topic id and the current uid.
                    ShareManager.setSharedWithReport(this,topicDetail.userList.nickname,shareImageUrl,"http://app.example:8081/circle.html?post_id="+topicId+"&user_id="+currentUser.uid,topicDetail.userList.avatar,shareDialog);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The caller receives its list position, the current like count and state, and the adapter's
     * comment count, which loadTopicDetail seeded.
     */
    public void resultData() {
        //如果点击过，就在原来的位置(position)来刷新这一条
        Intent intent = new Intent();
        // The comment count comes from the adapter, because any change to it after loading is kept
        // there and not in commentCount.
        int commentNum=commentAdapter.getCommentNum();
        intent.putExtra("position", position);
        intent.putExtra("praiseCount", likeCount);
        intent.putExtra("commentCount",commentNum);
        intent.putExtra("hasLike",hasLike);
        setResult(RESULT_OK, intent);
        System.out.println("刷新来setResult" + commentNum);
        finish();
    }

    @Override
    public void onBackPressed() {
         // The result is set before the default back handling runs, so the caller sees it.
         resultData();
         super.onBackPressed();
    }

    /**
     * 下拉刷新
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadTopicDetail();
        // The reset runs right after the request is sent but before its response arrives. The
        // success callback's ++page therefore takes page from 1 to 2.
        page=1;
    }

    /**
     * 上拉加载/刷新
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Page 1 means no comment page has loaded yet, either because the detail has not arrived
        // or because it had no comments, so the detail is loaded instead.
        if(page==1){
            loadTopicDetail();
        }else{
            // The user is read from preferences again here, not from the currentUser field.
            User user=PreferenceUtils.getUserInfo();
            loadMoreComments(user.uid,topicId,page);
        }
    }

    /**
     * 评论输入框的回调接口
     */
    public interface CommentEditCallback {
        EditText getEditText();

        Button getSendBtn();

        void hideEditText();

        boolean isEditTextShow();

        /**
         * In this activity's implementation, showEditText toggles the drawer, so calling it while
         * the drawer is open closes it.
         */
        void showEditText();
    }

}
