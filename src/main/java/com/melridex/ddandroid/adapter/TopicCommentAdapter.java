/*
 * Renders a topic's comment thread. Position 0 is the activity's header view, and each later
 * position is a first-level comment with its second-level replies in a nested list whose adapter
 * is rebuilt on every bind. Tapping a comment stores it in replyId, replyTarget and replyParent
 * and opens an action dialog. The shared send button then posts a new first-level comment when
 * replyId is -1, or a reply otherwise, and on success edits the in-memory list and commentNum.
 * Comment ids blacklisted in PreferenceUtils are removed in place at construction, on refresh,
 * after replies arrive and after a report is confirmed.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.activity.TopicDetailActivity;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.callback.DialogCallback;
import com.melridex.ddandroid.dialog.CommentActionDialog;
import com.melridex.ddandroid.dialog.ReportDialog;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.TopicCommentLevel1Model;
import com.melridex.ddandroid.model.TopicCommentLevel2Model;
import com.melridex.ddandroid.utils.DateUtils;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.AdjustHeightListView;
import com.melridex.ddandroid.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TopicCommentAdapter extends BaseAdapter {
    private ArrayList<TopicCommentLevel1Model> commentList;
    private Context context;
    private User currentUser;
    private Button sendButton;
    private EditText commentEditText;
    /**
     * -1 means the next send is a new first-level comment, and any other value is the id of the
     * tapped comment. Only the two tap handlers assign it, so once a row has been tapped only
     * another tap changes it.
     */
    public int replyId = -1;
    /**
     * Holds either a TopicCommentLevel1Model or a TopicCommentLevel2Model, and the send handler
     * picks the request fields by checking which.
     */
    private Object replyTarget;
    private TopicDetailActivity.CommentEditCallback editListener;
    /**
     * Running total: it rises by 1 on a new first-level comment and is recomputed for a thread
     * when a reply post returns that thread's replies.
     */
    private int commentNum;
    /**
     * The first-level comment whose reply list is replaced with the server's result after a reply
     * is posted. It is set together with replyTarget on every tap.
     */
    private TopicCommentLevel1Model replyParent;
    //所在的帖子id
    private int postId;

    /**
     * @param context            parent context.
     * @param commentList        source data list.
     * @param commentEditor      interface to show hide commentEditText
     * @param commentNum         number of comments.
     * @param postId             id of the post the comments belong to.
     */
    public TopicCommentAdapter(Context context, ArrayList<TopicCommentLevel1Model> commentList, TopicDetailActivity.CommentEditCallback commentEditor, int commentNum, int postId) {
        this.commentNum = commentNum;
        this.postId = postId;
        // Read once, so every request in this adapter uses the uid stored at construction time.
        currentUser = PreferenceUtils.getUserInfo();
        editListener = commentEditor;
        // With no editor, the edit text and send button stay null and no send listener is bound.
        // The row tap handlers still call editListener and commentEditText directly.
        if (null != commentEditor) {
            this.commentEditText = commentEditor.getEditText();
            this.sendButton = commentEditor.getSendBtn();
        }
        this.context = context;
        this.commentList = commentList;
        //更新评论，过滤黑名单内容
        filterBlacklistedComments();
        bindSendButton();
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getPostId() {
        return postId;
    }

    private void bindSendButton() {
        if (null != sendButton) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only input is rejected, but the untrimmed text is what
                    // gets sent.
                    if (TextUtils.isEmpty(commentEditText.getText().toString().trim())) {
                        ToastUtils.showToast(context, "不能发送空评论");
                        return;
                    }
                    //level1评论
                    if (replyId == -1) {
                        // A new comment is posted to this adapter's postId, not to a post id taken
                        // from any model.
                        postLevel1Comment(currentUser.uid, postId, commentEditText.getText().toString());
                    } else { // reply level 2 topic
                        if (null != replyTarget) {
                            if (replyTarget instanceof TopicCommentLevel1Model) {
                                TopicCommentLevel1Model level1Target = (TopicCommentLevel1Model) replyTarget;
                                // Replying to a first-level comment files the reply under that
                                // comment's id (belongTo) and addresses it to that comment's
                                // author (replyTo).
                                postLevel2Comment(currentUser.uid, level1Target.post_id, commentEditText.getText().toString(), level1Target.id, level1Target.author_id);
                            } else if (replyTarget instanceof TopicCommentLevel2Model) {
                                TopicCommentLevel2Model level2Target = (TopicCommentLevel2Model) replyTarget;
                                // Replying to a second-level comment keeps it in the same thread
                                // by using the reply's belong_to as the parent. It addresses the
                                // reply to that second-level author.
                                postLevel2Comment(currentUser.uid, level2Target.post_id, commentEditText.getText().toString(), level2Target.belong_to, level2Target.author_id);
                            }
                        }
                    }
                }
            });
        }
    }


    private void postLevel1Comment(final int userId, final int postId, String content) {
        ApiClient.getInstance().postTopicLevel1Comment(userId, postId,
                content, new Callback<ResponseModel<TopicCommentLevel1Model>>() {
                    @Override
                    public void success(ResponseModel<TopicCommentLevel1Model> commentLevel1ListBaseResponse, Response response) {
                        // errNo 0 is treated as success, and any other value only shows the
                        // failure toast.
                        if (commentLevel1ListBaseResponse.errNo == 0) {
                            ToastUtils.showToast(context, "评论成功");
                            TopicCommentLevel1Model commentLevel1Model = commentLevel1ListBaseResponse.result;
                            // Filled in from the request arguments so that replies and report
                            // dialogs built from this entry have an author and post id.
                            commentLevel1Model.author_id = userId;
                            commentLevel1Model.post_id = postId;
                            commentNum++;
                            // Inserted at index 0, so it shows at adapter position 1, directly
                            // below the header.
                            commentList.add(0, commentLevel1Model);
                            notifyDataSetChanged();
                            commentEditText.setText("");
                            editListener.hideEditText();
                        } else ToastUtils.showToast(context, "评论失败,请重试");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.showToast(context, "评论失败,请重试");
                    }
                });
    }

    private void postLevel2Comment(int userId, int postId, String content, Integer belongTo, Integer replyTo) {
        ApiClient.getInstance().postTopicLevel2Comment(userId, postId,
                content, belongTo, replyTo, new Callback<ResponseModel<ArrayList<TopicCommentLevel2Model>>>() {
                    @Override
                    public void success(ResponseModel<ArrayList<TopicCommentLevel2Model>> topicCommentLevel2ListBaseModels, Response response) {
                        if (topicCommentLevel2ListBaseModels.errNo == 0) {
                            ArrayList<TopicCommentLevel2Model> newCommentLevel2Models = topicCommentLevel2ListBaseModels.result;
                            // An empty or missing result returns silently, with no toast, and the
                            // edit text is left as it was.
                            if (null == newCommentLevel2Models || newCommentLevel2Models.size() == 0) {
                                return;
                            }
                            // The returned list is treated as the thread's full reply list. For
                            // example, with commentNum 10, a parent with 3 replies and a result of
                            // 4, commentNum goes 10 → 7 → 11. If replyParent is null, only the
                            // toast and clearing run.
                            if (replyParent != null) {
                                //清空原有的二级评论
                                if (replyParent.LittleSon != null) {
                                    int eliminated = replyParent.LittleSon.size();
                                    replyParent.LittleSon.clear();
                                    commentNum = commentNum - eliminated;
                                } else replyParent.LittleSon = new ArrayList<>();
                                //重现加载二级评论
                                replyParent.LittleSon.addAll(newCommentLevel2Models);
                                commentNum = commentNum + newCommentLevel2Models.size();
                                Log.e("现在评论数", commentNum + "");
                                // Hides the "more" link, since the thread now holds the full list.
                                replyParent.littlesonhas_more = false;
                                // Filtered again because the new replies may include blacklisted
                                // ids.
                                filterBlacklistedComments();
                                notifyDataSetChanged();
                            }
                            ToastUtils.showToast(context, "评论成功");
                            commentEditText.setText("");
                            editListener.hideEditText();
                        } else ToastUtils.showToast(context, "评论失败,请重试");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.showToast(context, "评论失败,请重试");
                    }
                });
    }

    /**
     * Appends the next replies to an existing thread. level1Model.LittleSon must be non-null here.
     * A failed request and a non-zero errNo both do nothing.
     */
    private void loadMoreLevel2Comments(final TopicCommentLevel1Model level1Model) {
        ApiClient.getInstance().getMoreLevel2Comment(currentUser.uid, level1Model.id, new Callback<ResponseModel<ArrayList<TopicCommentLevel2Model>>>() {
            @Override
            public void success(ResponseModel<ArrayList<TopicCommentLevel2Model>> listBaseResponse, Response response) {
                if (listBaseResponse.errNo == 0) {
                    ArrayList<TopicCommentLevel2Model> moreCommentLevel2Models = listBaseResponse.result;
                    if (null == moreCommentLevel2Models || moreCommentLevel2Models.size() == 0)
                        return;
                    // Appended to the list the nested adapter already wraps; the following
                    // notifyDataSetChanged rebinds the row to show them.
                    level1Model.LittleSon.addAll(moreCommentLevel2Models);
                    level1Model.littlesonhas_more = false;
                    filterBlacklistedComments();
                    notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }


    /**
     * A null argument keeps the current list, but the view is still notified.
     */
    public void refreshData(ArrayList<TopicCommentLevel1Model> commentList) {
        if (null != commentList) {
            this.commentList = commentList;
            filterBlacklistedComments();
        }
        notifyDataSetChanged();
    }

    /**
     * Iterates over a copy of commentList so that removing entries does not shift the indices
     * still to be visited. A blacklisted first-level comment is dropped along with its replies.
     * Replies are checked only when the level-2 blacklist is non-empty, and are removed from the
     * thread's own list.
     */
    private void filterBlacklistedComments() {
        if (commentList != null) {
            ArrayList<Integer> level1Blacklist = PreferenceUtils.getCommentBlackList(1);
            ArrayList<Integer> level2Blacklist = PreferenceUtils.getCommentBlackList(2);
            ArrayList<TopicCommentLevel1Model> sourceList = new ArrayList<>();
            sourceList.addAll(commentList);
            for (int i = 0; i < sourceList.size(); i++) {
                TopicCommentLevel1Model level1 = sourceList.get(i);
                //level1拉黑，同时删除level2评论
                if (level1Blacklist.contains(level1.id)) {
                    // remove(Object) matches by equals and removes the first such entry.
                    commentList.remove(level1);
                } else if (level2Blacklist.size() != 0) {
                    ArrayList<TopicCommentLevel2Model> LittleSon = level1.LittleSon;
                    if (LittleSon != null) {
                        // A copy again, so removals from LittleSon do not skip the reply that
                        // follows.
                        ArrayList<TopicCommentLevel2Model> LittleSonCopy = new ArrayList<>();
                        LittleSonCopy.addAll(LittleSon);
                        for (int j = 0; j < LittleSonCopy.size(); j++) {
                            TopicCommentLevel2Model level2 = LittleSonCopy.get(j);
                            if (level2Blacklist.contains(level2.id)) {
                                // The first-level entry is still in commentList on this branch, so
                                // indexOf finds it.
                                int realIndex = commentList.indexOf(level1);
                                TopicCommentLevel1Model realLevel1Model = commentList.get(realIndex);
                                realLevel1Model.LittleSon.remove(level2);
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public int getCount() {
        // One extra row for the header, which is shown even when the list is null.
        return commentList == null ? 1 : commentList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data, and nothing in this adapter calls them.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //head view
        if (position == 0) {
            // The header is returned as-is on every call. The cast requires the context to be a
            // TopicDetailActivity.
            return ((TopicDetailActivity) context).getHeaderView();
        } else //level1 comment list
        {
            CommentViewHolder holder;
            View level1View;
            // A recycled view that is not a LinearLayout, such as the header, is not reused, and a
            // fresh comment row is inflated instead.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                holder = new CommentViewHolder();
                level1View = View.inflate(context, R.layout.item_topic_comment, null);
                holder.authorName = (TextView) level1View.findViewById(R.id.tv_item_comment_author);
                holder.content = (TextView) level1View.findViewById(R.id.tv_item_comment_content);
                holder.createTime = (TextView) level1View.findViewById(R.id.tv_item_comment_time);
                holder.level2List = (AdjustHeightListView) level1View.findViewById(R.id.gv_comment_level2);
                holder.rowLayout = (RelativeLayout) level1View.findViewById(R.id.rl_item_level1);
                holder.avatarView = (CircleImageView) level1View.findViewById(R.id.civ_item_comment_photo);
                holder.moreCommentText = (TextView) level1View.findViewById(R.id.tv_more_comment);
                level1View.setTag(holder);
            } else {
                //覆盖之前的点击事件
                level1View = convertView;
                holder = (CommentViewHolder) level1View.getTag();
            }
            // Minus 1 because position 0 is the header. For example, position 3 shows commentList
            // index 2.
            final TopicCommentLevel1Model level1Model = commentList.get(position - 1);
            holder.authorName.setText(level1Model.author_name + "");
            holder.content.setText(level1Model.content + "");
            // create_time is in seconds and fromNow takes milliseconds: 1,600,000,000 becomes
            // 1,600,000,000,000, and the long literal keeps the product in long.
            holder.createTime.setText(DateUtils.fromNow(level1Model.create_time * 1000L));
            holder.level2List = (AdjustHeightListView) level1View.findViewById(R.id.gv_comment_level2);
            // The avatar loads only for a non-empty URL; otherwise the image view is left as it
            // was.
            if (!TextUtils.isEmpty(level1Model.author_avatar))
                ImageLoader.getInstance().displayImage(level1Model.author_avatar, holder.avatarView);
            // The listener is replaced on each bind so it captures this position's model rather
            // than the one the recycled row showed before.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyId = level1Model.id;
                    replyTarget = level1Model;
                    replyParent = level1Model;
                    // The hint is set only while it is empty, so an earlier "@name" hint stays
                    // when another comment is tapped.
                    if (TextUtils.isEmpty(commentEditText.getHint())) {
                        commentEditText.setHint(
                                "@" + (level1Model.author_name) + ": ");
                    }
                    ReportDialog reportTopicDialog = new ReportDialog(
                            context, currentUser.uid + "", level1Model.author_id + "", 2, "" + level1Model.id);
                    reportTopicDialog.setDialogListener(new DialogCallback() {
                        @Override
                        public void onConfirmSuccess() {
                            // Blacklisting a first-level id makes the next filter pass drop the
                            // comment and every reply under it.
                            PreferenceUtils.addBlackCommentLevel(1, level1Model.id + "");
                            //对现有数据集进行过滤
                            filterBlacklistedComments();
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelSuccess() {

                        }
                    });
                    // 判断输入框是否显示
                    if (editListener.isEditTextShow()) {
                        editListener.hideEditText();
                    } else {
                        CommentActionDialog menu = new CommentActionDialog(
                                context, reportTopicDialog, editListener);
                        menu.show();
                    }
                }
            });
            // Visibility is set on every bind, but the click listener is attached only when more
            // replies exist, while the link is visible.
            holder.moreCommentText.setVisibility(level1Model.littlesonhas_more ? View.VISIBLE : View.GONE);
            if (level1Model.littlesonhas_more)
                holder.moreCommentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != level1Model) {
                            loadMoreLevel2Comments(level1Model);
                        }
                    }
                });
            // Captures the thread's reply list by reference. In-place changes (clear, addAll,
            // remove) show through, and a newly created list is picked up because each bind builds
            // a fresh nested adapter.
            final ArrayList<TopicCommentLevel2Model> littleSon = level1Model.LittleSon;
            BaseAdapter adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return littleSon == null ? 0 : littleSon.size();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    CommentViewHolder replyHolder;
                    // Nested rows recycle through the same holder class, using the reply-specific
                    // fields.
                    if (convertView == null) {
                        convertView = View.inflate(context, R.layout.item_topic_comment_level2,
                                null);
                        replyHolder = new CommentViewHolder();
                        replyHolder.authorName = (TextView) convertView
                                .findViewById(R.id.tv_item_comment_author);
                        replyHolder.content = (TextView) convertView.findViewById(R.id.tv_item_comment_content);
                        replyHolder.createTime = (TextView) convertView
                                .findViewById(R.id.tv_item_comment_time);
                        replyHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_levle2);
                        replyHolder.avatarView = (CircleImageView) convertView
                                .findViewById(R.id.civ_item_comment_photo);
                        replyHolder.replyAtText = (TextView) convertView
                                .findViewById(R.id.tv_item_comment_at);
                        convertView.setTag(replyHolder);
                    } else {
                        replyHolder = (CommentViewHolder) convertView.getTag();
                    }
                    TopicCommentLevel2Model level2Model = littleSon.get(position);
                    replyHolder.authorName.setText(level2Model.author_name + "");
                    replyHolder.content.setText(level2Model.content + "");
                    replyHolder.createTime.setText(DateUtils.fromNow(level2Model.create_time * 1000L));
                    if (!TextUtils.isEmpty(level2Model.author_avatar))
                        ImageLoader.getInstance().displayImage(level2Model.author_avatar, replyHolder.avatarView);
                    // The "@name" prefix is written only when the reply names someone it answers.
                    if (!TextUtils.isEmpty(level2Model.reply_to_author_name)) {
                        replyHolder.replyAtText.setText("@" + (level2Model.reply_to_author_name) + ": ");
                    }
                    return convertView;
                }
            };
            // The nested adapter is replaced on each bind, so the nested list always reflects this
            // row's current LittleSon.
            holder.level2List.setAdapter(adapter);
            holder.level2List.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here position is the index within the nested reply list, not the outer
                    // adapter position.
                    final TopicCommentLevel2Model commentLevel2Model = littleSon.get(position);
                    replyTarget = commentLevel2Model;
                    replyId = commentLevel2Model.id;
                    // The enclosing first-level comment becomes replyParent, so a successful reply
                    // refreshes that whole thread.
                    replyParent = level1Model;
                    // 评论其他用户
                    // 回复评论
                    if (TextUtils.isEmpty(commentEditText.getHint())) {
                        commentEditText.setHint(
                                "@" + (commentLevel2Model.author_name)
                                        + ": ");
                    }
                    final ReportDialog reportTopicDialog = new ReportDialog(
                            context, currentUser.uid + "", commentLevel2Model.author_id + "", 2, "" + commentLevel2Model.id);
                    reportTopicDialog.setDialogListener(new DialogCallback() {
                        @Override
                        public void onConfirmSuccess() {
                            // Blacklisting a second-level id removes only that reply from its
                            // thread on the next filter pass.
                            PreferenceUtils.addBlackCommentLevel(2, commentLevel2Model.id + "");
                            //对现有数据集进行过滤
                            filterBlacklistedComments();
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelSuccess() {

                        }
                    });
                    // 判断输入框是否显示
                    if (editListener.isEditTextShow()) {
                        editListener.hideEditText();
                    } else {
                        CommentActionDialog menu = new CommentActionDialog(
                                context, reportTopicDialog, editListener);
                        menu.show();
                    }

                }
            });
            return level1View;
        }
    }

    /**
     * Shared by first-level and reply rows; fields a row type does not look up stay null.
     */
    class CommentViewHolder {
        public TextView authorName;
        public TextView content;
        public TextView createTime;
        public TextView replyAtText;
        public AdjustHeightListView level2List;
        public RelativeLayout rowLayout;
        public CircleImageView avatarView;
        public TextView moreCommentText;
    }


}
