/*
 * Backs a list of circle topics, with an optional circle header row, and handles like and follow
 * taps on the rows. The constructor picks the mode: the two-argument form shows topic rows only,
 * and the four-argument form makes position 0 a circle info header. Both constructors and both
 * refresh methods run hideBlackListTopic, which strips blacklisted posts from the stored list in
 * place. getView chooses a row type, fills a reusable view holder and attaches click handlers.
 * Like taps update the row at once and undo the change if the server call fails, while follow taps
 * change the header only after the server confirms.
 */
package com.melridex.ddandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.DetailCircleModel;
import com.melridex.ddandroid.model.HotTopicModel;
import com.melridex.ddandroid.utils.BlurUtils;
import com.melridex.ddandroid.utils.Constants;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ScreenUtils;
import com.melridex.ddandroid.utils.DateUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.AdjustHeightGirlView;
import com.melridex.ddandroid.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps the caller's list and does not copy it, so blacklist filtering also removes entries from
 * the list the caller passed in.
 */
public class CircleTopicAdapter extends BaseAdapter {
    /**
     * Shared with callers through getHotTopicModels and replaced by either refreshListData
     * overload.
     */
    private ArrayList<HotTopicModel> topicList;
    private LayoutInflater inflater;
    /**
     * Width in pixels of one image cell in a three-column grid, with three 10dp gaps taken out of
     * the screen width.
     */
    private final int itemWidth;
    private Context context;
    /**
     * Starts as an empty model so the field is never null in topic-only mode; the header
     * constructor and the two-argument refresh replace it.
     */
    private DetailCircleModel.CircleInfoModel circleInfo = new DetailCircleModel.CircleInfoModel();//圈子信息
    /**
     * Becomes the header value only in the four-argument constructor, and getItemViewType checks
     * it to decide whether position 0 is the header.
     */
    private int viewTypeCount = Constants.VIEW_TYPE_COUNT_NORMAL;
    /**
     * Follow state for the header, shared between the bind code and the click and network
     * callbacks.
     */
    private Boolean isFollowed;
    /**
     * Set on each follow tap and read again when the response arrives, so the callback applies
     * whichever operation was last requested.
     */
    private int focusOperation = 1; // 关注操作标识：1~关注，-1~取消关注
    /**
     * Circle id sent with follow requests; it is only set by the header constructor.
     */
    private int circleId;

    /**
     * Caches the topic row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class TopicViewHolder {
        public CircleImageView avatar;
        public TextView author, publishTime, circleName, content;
        public AdjustHeightGirlView photoGrid;
        public ImageView praiseIcon;
        public ImageView commentIcon;
        public TextView praiseCount, commentCount;
        public RelativeLayout praiseLayout;
        public RelativeLayout commentLayout;
        public RelativeLayout wholeLayout;
    }

    /**
     * Caches the header row's child views, stored in the header view's tag just as topic rows are.
     */
    class CircleInfoViewHolder {
        public ImageView background;
        public ImageView logo;
        public TextView memberCount;
        public TextView postCount;
        public TextView circleName;
        public TextView synopsis;
        public Button followButton;
    }


    /**
     * Topic-only mode; inflater stays null here, which works because only the header branch of
     * getView uses it and that branch cannot be reached in this mode.
     */
    public CircleTopicAdapter(Context context,
                              ArrayList<HotTopicModel> resData) {
        this.context = context;
        // Example: a 1080px screen where 10dp is 30px gives (1080 - 90) / 3 = 330px per cell.
        this.itemWidth = (ScreenUtils
                .getScreenWidth(context) - ScreenUtils.dip2px(context, 10) * 3) / 3;
        this.topicList = resData;
        hideBlackListTopic();
    }

    /**
     * Header mode; position 0 becomes the circle info row and cId is used for follow requests.
     */
    public CircleTopicAdapter(Context context, ArrayList<HotTopicModel> resData,
                              DetailCircleModel.CircleInfoModel resCircleInfo, int cId) {
        this.context = context;
        this.itemWidth = (ScreenUtils
                .getScreenWidth(context) - ScreenUtils.dip2px(context, 10) * 3) / 3;
        this.topicList = resData;
        this.circleInfo = resCircleInfo;
        this.viewTypeCount = Constants.VIEW_TYPE_COUNT_WITH_HEADER;
        this.circleId = cId;
        // Only the header branch uses this inflater; topic rows inflate through View.inflate.
        this.inflater = LayoutInflater.from(context);
        hideBlackListTopic();
    }

    /**
     * Returns the live list and not a copy, so changes made by the caller show up in the adapter.
     */
    public ArrayList<HotTopicModel> getHotTopicModels() {
        return topicList;
    }

    /**
     * Filters and then notifies, so the ListView rebinds with the new list at once.
     */
    public void refreshListData(ArrayList<HotTopicModel> resData) {
        this.topicList = resData;
        hideBlackListTopic();
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their old data until the
     * caller notifies.
     */
    public void refreshListData(ArrayList<HotTopicModel> resData, DetailCircleModel.CircleInfoModel resCircleInfo) {
        this.topicList = resData;
        this.circleInfo = resCircleInfo;
        hideBlackListTopic();
    }

    /**
     * Drops any topic whose id is in the stored blacklist; nothing happens if either list is null.
     */
    public void hideBlackListTopic() {
        // 黑名单帖子id列表
        ArrayList<Integer> blackTopicIdList = PreferenceUtils
                .getBlackTopicIdList();
        // 隐藏屏蔽的帖子
        if (topicList != null && blackTopicIdList != null) {
            // Loops over a snapshot so that removals from topicList do not shift the indices the
            // loop is still reading.
            ArrayList<HotTopicModel> hotList = new ArrayList<HotTopicModel>(
                    topicList); // 复制 topicList
            for (int i = 0; i < hotList.size(); i++) {
                int postId = hotList.get(i).id;
                // The int id is boxed to Integer and compared with equals. remove(Object) deletes
                // the first equal entry in topicList.
                if (blackTopicIdList.contains(postId)) {
                    topicList.remove(hotList.get(i));
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows and getItem is never called.
        return topicList == null ? 0 : topicList.size();
    }

    @Override
    public Object getItem(int position) {
        return topicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // In header mode, position 0 returns type 1 and takes the slot of the topic at index 0,
        // because getCount still returns topicList.size().
        if (viewTypeCount == Constants.VIEW_TYPE_COUNT_WITH_HEADER && position == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Type 0 binds a topic row from topicList and wires its click handlers. Type 1 binds the
     * header from circleInfo.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                TopicViewHolder holder;
                // A null convertView means no recycled view is available, so the row is inflated
                // and its holder is built and stored in the tag.
                if (convertView == null) {
                    holder = new TopicViewHolder();
                    convertView = View.inflate(context,
                            R.layout.item_list_view_circle_top_topic, null);
                    holder.photoGrid = (AdjustHeightGirlView) convertView
                            .findViewById(R.id.gv_top_topic_photos);
                    holder.avatar = (CircleImageView) convertView
                            .findViewById(R.id.civ_hot_topic_header);
                    holder.author = (TextView) convertView.findViewById(R.id.tv_author);
                    holder.publishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
                    holder.circleName = (TextView) convertView.findViewById(R.id.tv_circle_name);
                    holder.content = (TextView) convertView.findViewById(R.id.tv_top_topic_content);
                    holder.praiseIcon = (ImageView) convertView.findViewById(R.id.iv_hot_topic_praise);
                    holder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_hot_topic_comment);
                    holder.commentCount = (TextView) convertView.findViewById(R.id.tv_hot_topic_comment_num);
                    holder.praiseCount = (TextView) convertView.findViewById(R.id.tv_hot_topic_praise_num);
                    holder.praiseLayout = (RelativeLayout) convertView.findViewById(R.id.rl_praise);
                    holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_comment);
                    holder.wholeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_whole);
                    convertView.setTag(holder);
                } else {
                    // The ListView recycles views per view type, so a recycled view here always
                    // holds a TopicViewHolder.
                    holder = (TopicViewHolder) convertView.getTag();
                }
                // Final so the click listeners below can capture the model for this bind.
                final HotTopicModel hotTopicModel = topicList.get(position);
                if (hotTopicModel.userList != null) {
                    if (!TextUtils.isEmpty(hotTopicModel.userList.avatar)) {
                        ImageLoader.getInstance().displayImage(hotTopicModel.userList.avatar, holder.avatar);
                    }
                    holder.author.setText(hotTopicModel.userList.nickname);
                }
                if (hotTopicModel != null) {
                    // create_time is treated as seconds. The 1000L makes the product a long and
                    // turns it into milliseconds for fromNow.
                    holder.publishTime.setText(DateUtils.fromNow(hotTopicModel.create_time
                            * 1000L));
                    // A count of zero shows the label text in place of the number; for example, 0
                    // shows "点赞" and 12 shows "12".
                    holder.praiseCount
                            .setText(hotTopicModel.like_count == 0 ?
                                    "点赞"
                                    : "" + hotTopicModel.like_count);
                    holder.commentCount
                            .setText(hotTopicModel.comment_count == 0 ?
                                    "评论"
                                    : "" + hotTopicModel.comment_count);
                    holder.circleName.setText(hotTopicModel.circle_name);
                    holder.content.setText(hotTopicModel.post_content);
                    // Visibility is set both ways because a recycled row may still be hidden or
                    // shown from the topic it showed before.
                    if (TextUtils.isEmpty(hotTopicModel.post_content)) {
                        holder.content.setVisibility(View.GONE);
                    } else {
                        holder.content.setVisibility(View.VISIBLE);
                    }
                    holder.praiseIcon
                            .setBackgroundResource(hotTopicModel.has_like ? R.mipmap.icon_zan_sel
                                    : R.mipmap.icon_zan_unsel);
                }
                // A final copy of the holder for the like handler, because holder is not final.
                final TopicViewHolder finalHolder = holder;
                // These are the grid's existing layout params, changed in place and applied again
                // below.
                ViewGroup.LayoutParams lp = holder.photoGrid.getLayoutParams();
                ArrayList<String> imgList = hotTopicModel.imgurl;
                if (imgList == null || imgList.size() == 0) {
                    holder.photoGrid.setVisibility(View.GONE);
                } else {
                    holder.photoGrid.setVisibility(View.VISIBLE);
                    // Four images get a 2x2 grid as wide as two cells plus 5dp; with 330px cells
                    // and 5dp = 15px, that is 675px.
                    if (imgList.size() == 4) {
                        lp.width = itemWidth * 2
                                + ScreenUtils.dip2px(context, 5);
                    } else {
                        // Every other count uses the screen width minus 10dp on each side, so a
                        // 1080px screen gives 1020px.
                        lp.width = ScreenUtils.getScreenWidth(context)
                                - ScreenUtils.dip2px(context, 10) * 2;
                    }
                    holder.photoGrid.setLayoutParams(lp);
                    final ImageGridAdapter ad = new ImageGridAdapter(
                            context, imgList);
                    // One image fills one column, four images form a 2x2 grid, and any other count
                    // uses three columns.
                    int numColumns = 0;
                    if (imgList.size() == 1) {
                        numColumns = 1;
                    } else if (imgList.size() == 4) {
                        numColumns = 2;
                    } else {
                        numColumns = 3;
                    }
                    holder.photoGrid.setNumColumns(numColumns);
                    holder.photoGrid.setAdapter(ad);
                }
                // The listener is set again on each bind, so a recycled row always acts on the
                // topic it shows now.
                holder.praiseLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePraise(hotTopicModel, finalHolder);
                    }
                });
                // Passes the position along so the detail screen's result can be matched to this
                // row.
                holder.commentLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentNavigator.toTopicDetailForResult(context,
                                hotTopicModel, position);
                    }
                });
                // 点击用户进入个人中心
                holder.avatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads topicList at click time rather than the captured model, so it uses
                        // whatever sits at this position when tapped. A topic without user data
                        // has no page to open.
                        if (topicList.get(position).userList == null) return;
                        System.out.println("user_id"+topicList.get(position).userList.user_id);
                        IntentNavigator.toCirclePersonalActivity(context,
                                topicList.get(position).userList.user_id);


                    }
                });
                // A tap anywhere on the row opens the same detail screen as the comment area does.
                holder.wholeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentNavigator.toTopicDetailForResult(context,
                                hotTopicModel, position);
                    }
                });
                break;
            case 1:
                final CircleInfoViewHolder infoHolder;
                // Header views are inflated through the adapter's inflater, which only the header
                // constructor creates.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_top, null);
                    CircleInfoViewHolder titleViewHolder = new CircleInfoViewHolder();
                    titleViewHolder.background = (ImageView) convertView
                            .findViewById(R.id.guide_top_bg);
                    titleViewHolder.logo = (ImageView) convertView
                            .findViewById(R.id.pture);
                    titleViewHolder.circleName = (TextView) convertView
                            .findViewById(R.id.cicle_name);
                    titleViewHolder.synopsis = (TextView) convertView
                            .findViewById(R.id.synopsis);
                    titleViewHolder.memberCount = (TextView) convertView
                            .findViewById(R.id.member);
                    titleViewHolder.postCount = (TextView) convertView
                            .findViewById(R.id.post_content);
                    titleViewHolder.followButton = (Button) convertView
                            .findViewById(R.id.follow);

                    convertView.setTag(titleViewHolder);
                    infoHolder = titleViewHolder;
                } else {
                    infoHolder = (CircleInfoViewHolder) convertView.getTag();
                }
                // The logo is loaded on every bind, with no check for an empty URL.
                ImageLoader.getInstance().displayImage(circleInfo.getLogo_url(),
                        infoHolder.logo);
                // The background is only loaded for a non-empty URL; getBackground_url must not
                // return null, or isEmpty throws.
                if (!circleInfo.getBackground_url().isEmpty()) {
                    ImageLoader.getInstance().loadImage(circleInfo.getBackground_url(), DisplayImageOptions.createSimple(),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    // Scale down to get a bitmap blurred
                                    int scaleRatio = 20;
                                    int blurRadius = 8;
                                    // The image is shrunk before blurring to cut the work; a
                                    // 1000x600 image becomes 50x30 and is then blurred with radius
                                    // 8. CENTER_CROP scales it back up to fill the view.
                                    Bitmap blurBitmap = BlurUtils.doBlur(
                                    Bitmap.createScaledBitmap(loadedImage, loadedImage.getWidth() / scaleRatio, loadedImage.getHeight() /
                                            scaleRatio, false), blurRadius, true);
                                    infoHolder.background.setScaleType(ScaleType.CENTER_CROP);
                                    infoHolder.background.setImageBitmap(blurBitmap);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                }
                // The counts are passed straight to setText, so their getters must return text; an
                // int would be read as a resource id.
                infoHolder.circleName.setText(circleInfo.getName());
                infoHolder.synopsis.setText(circleInfo.getDetail());
                infoHolder.memberCount.setText(circleInfo.getFocus_counts());
                infoHolder.postCount.setText(circleInfo.getPost_count());
                // Re-read on every bind. A successful follow click writes its state back to
                // circleInfo, so a rebind keeps it. The button text is only set when already
                // followed.
                isFollowed = circleInfo.getHas_circle();
                if (isFollowed) {
                    infoHolder.followButton.setText("已关注");
                }
                // The current state is decided at tap time from isFollowed: followed sends -1
                // (unfollow) and not followed sends 1 (follow).
                infoHolder.followButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isFollowed) {
                            focusOperation = -1;
                        } else {
                            focusOperation = 1;
                        }

                        // With no stored user, nothing is sent and the button stays as it is.
                        User userInfo = PreferenceUtils.getUserInfo();
                        if (userInfo != null) {
                            ApiClient.getInstance().setFocus(circleId, focusOperation, userInfo.uid, new Callback<ResponseModel<Boolean>>() {
                                @Override
                                public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {

                                    // Both errNo 0 and a true result are needed; any other
                                    // response, and any network failure, leaves the button and
                                    // state unchanged.
                                    if (booleanResponseModel.errNo == 0 && booleanResponseModel.result) {
                                        if (focusOperation == 1) {
                                            isFollowed = true;
                                            infoHolder.followButton.setText("已关注");
                                        } else {
                                            isFollowed = false;
                                            infoHolder.followButton.setText("关注");
                                        }
                                        // Written back so that the next bind, which reads
                                        // getHas_circle again, shows the confirmed state.
                                        circleInfo.setHas_circle(isFollowed);
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                }
                            });
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Flips the like state at once and then asks the server, undoing the change if the server
     * reports an error or the request fails.
     */
    private void togglePraise(final HotTopicModel hotTopicModel,
                              final TopicViewHolder holder) {
        // 点赞
        holder.commentLayout.setClickable(false);
        // The count moves before has_like flips, so the direction follows the old state: has_like
        // false with count 3 gives 4, and has_like true with count 4 gives 3.
        hotTopicModel.like_count += hotTopicModel.has_like ? -1 : 1;
        holder.praiseCount
                .setText(hotTopicModel.like_count == 0 ? "点赞"
                        : "" + hotTopicModel.like_count);
        // The icon also uses the old state, so it shows the new one: an unliked topic gets the
        // selected icon.
        holder.praiseIcon
                .setBackgroundResource(hotTopicModel.has_like ? R.mipmap.icon_zan_unsel
                        : R.mipmap.icon_zan_sel);
        // After this flip has_like holds the requested state, which decides the 1 or -1 sent to
        // the server.
        hotTopicModel.has_like = !hotTopicModel.has_like;
        // Without a stored user, nothing is sent and the change made above stays in place.
        User userInfo = PreferenceUtils.getUserInfo();
        if (userInfo != null) {
            ApiClient.getInstance().postPraise(
                    hotTopicModel.id,
                    hotTopicModel.has_like ? 1 : -1,
                    userInfo.uid,
                    new Callback<ResponseModel<Boolean>>() {
                        @Override
                        public void success(
                                ResponseModel<Boolean> booleanResponseModel,
                                Response response) {
                            // The comment area, disabled at the start of the toggle, can be tapped
                            // again once any response arrives.
                            holder.commentLayout.setClickable(true);
                            // On errNo 0, has_like already matches the server, so only a toast is
                            // shown; the cast requires context to be an Activity.
                            if (booleanResponseModel.errNo == 0) {
                                ToastUtils.showToast((Activity) context,
                                        hotTopicModel.has_like ? "点赞成功"
                                                : "取消点赞成功");
                            } else {
                                // Undoes the change made above, using the requested state:
                                // has_like true with count 4 drops back to 3 and the unselected
                                // icon returns.
                                hotTopicModel.like_count += hotTopicModel.has_like ? -1
                                        : 1;
                                holder.praiseCount
                                        .setText(""
                                                + hotTopicModel.like_count);
                                holder.praiseIcon
                                        .setBackgroundResource(hotTopicModel.has_like ? R.mipmap.icon_zan_unsel
                                                : R.mipmap.icon_zan_sel);
                                ToastUtils.showToast(
                                        (Activity) context,
                                        hotTopicModel.has_like ? "点赞失败,请重试"
                                                : "取消点赞失败,请重试");
                                // The flip comes after the toast, so the toast still names the
                                // action that failed.
                                hotTopicModel.has_like = hotTopicModel.has_like ? false
                                        : true;
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Undoes the change the same way as the error path: the count and icon
                            // go back first, then the toast, then has_like flips back to its first
                            // value.
                            holder.commentLayout.setClickable(true);
                            hotTopicModel.like_count += hotTopicModel.has_like ? -1
                                    : 1;
                            holder.praiseCount.setText(""
                                    + hotTopicModel.like_count);
                            holder.praiseIcon
                                    .setBackgroundResource(hotTopicModel.has_like ? R.mipmap.icon_zan_unsel
                                            : R.mipmap.icon_zan_sel);
                            ToastUtils.showToast(
                                    (Activity) context,
                                    hotTopicModel.has_like ? "点赞失败,请重试"
                                            : "取消点赞失败,请重试");
                            // After this the model matches its state before the tap, so a rebind
                            // shows the same state as before.
                            hotTopicModel.has_like = !hotTopicModel.has_like;
                        }
                    });
        }
    }
}
