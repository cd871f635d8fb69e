/*
 * Binds posts into item_circle_personal rows: author avatar and nick name, relative time, circle
 * name, text, a nine-image grid, and like and reply counts. The adapter keeps the caller's list by
 * reference and reads it at bind time; setData swaps in a whole new list. PostViewHolder.bind
 * captures each post and its position in click listeners. Taps on the text, info area or comment
 * area open topic detail with a HotTopicModel copied from the post, and the like area builds a
 * similar model to send the like request.
 */
package com.melridex.ddandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.HotTopicModel;
import com.melridex.ddandroid.model.UserPostModel;
import com.melridex.ddandroid.utils.DateUtils;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.NineGridImageView.NineGridAdapter;
import com.melridex.ddandroid.utils.NineGridImageView.NineGridImageView;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * RecyclerView adapter for a list of posts. It asks for more data when the row ten from the end is
 * bound. Likes are toggled optimistically in the row and its post, and rolled back in both if the
 * request fails.
 */
public class PostListAdapter extends RecyclerView.Adapter<PostListAdapter.PostViewHolder> {

    private Context context;
    private List<UserPostModel.PostInfo> posts;
    private LayoutInflater inflater;

    /**
     * The boolean returned by onLoadMore is ignored by this adapter.
     */
    public interface EndlessScrollListener {
        /**
         * 距离底部还剩10项时调用
         *
         * @param position 当前绑定的位置
         */
        boolean onLoadMore(int position);
    }

    /**
     * Optional; while null, no load-more calls are made.
     */
    EndlessScrollListener endlessScrollListener;

    public void setEndlessScrollListener(EndlessScrollListener endlessScrollListener) {
        this.endlessScrollListener = endlessScrollListener;
    }

    public PostListAdapter(Context context, List<UserPostModel.PostInfo> postList) {
        this.context = context;
        // The list is kept by reference, not copied, so the caller's later changes show up after a
        // notify call.
        posts = postList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params; attachToRoot is false because RecyclerView attaches
        // the row itself.
        return new PostViewHolder(inflater.inflate(R.layout.item_circle_personal, parent, false));
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, final int position) {
        final UserPostModel.PostInfo postInfo = posts.get(position);
        // Fires only when exactly this position is bound. With 25 posts, binding position 15 calls
        // onLoadMore(15). With fewer than 10 posts the target is negative and never matches, and
        // scrolling back to the same row fires again.
        if (position == getItemCount() - 10 && endlessScrollListener != null) {
            endlessScrollListener.onLoadMore(position);
        }
        holder.bind(postInfo, position);
    }

    /**
     * 设置新的数据
     */
    public void setData(List<UserPostModel.PostInfo> postInfoArraylist) {
        // Replaces the list reference and redraws every row, with no item-level animations.
        posts = postInfoArraylist;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return posts == null ? 0 : posts.size();
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        private NineGridImageView imagesGrid;
        private CircleImageView avatarView;
        private TextView nickNameView;
        private TextView createTimeView;
        private TextView circleNameView;
        private TextView contentView;
        private TextView praiseCountView;
        private TextView commentCountView;
        private RelativeLayout infoLayout;
        private RelativeLayout commentLayout;
        private RelativeLayout praiseLayout;
        private ImageView praiseIcon;

        /**
         * One grid adapter per holder; images load by URL through ImageLoader. Tapping an image
         * opens the photo viewer at that index over the whole list.
         */
        private NineGridAdapter<String> imageAdapter = new NineGridAdapter<String>() {
            @Override
            protected void bindImageView(Context context, ImageView imageView, String data) {
                ImageLoader.getInstance().displayImage(data, imageView);
            }

            @Override
            protected ImageView createImageView(Context context) {
                return super.createImageView(context);
            }

            @Override
            protected void onItemClick(Context context, int index, List<String> list) {
                IntentNavigator.toPhotoViewerForResult((Activity) context, (ArrayList) list, index, null, 0);
            }
        };

        public PostViewHolder(View itemView) {
            super(itemView);
            imagesGrid = (NineGridImageView) itemView.findViewById(R.id.ngl_images);
            // The grid adapter is attached once per holder; bind only supplies the image URLs.
            imagesGrid.setAdapter(imageAdapter);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_userAvatar);
            nickNameView = (TextView) itemView.findViewById(R.id.tv_nick_name);
            createTimeView = (TextView) itemView.findViewById(R.id.tv_create_time);
            circleNameView = (TextView) itemView.findViewById(R.id.tv_circle_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            praiseCountView = (TextView) itemView.findViewById(R.id.tv_praise_num);
            commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_num);
            infoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_info);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            commentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_comment);
            praiseLayout = (RelativeLayout) itemView.findViewById(R.id.rl_praise);
            praiseIcon = (ImageView) itemView.findViewById(R.id.iv_hot_topic_praise);
        }

        public void bind(final UserPostModel.PostInfo postInfo, final int position) {
            imagesGrid.setImagesData(postInfo.getImg_url());
            ImageLoader.getInstance().displayImage(postInfo.getAuthorinfo().getAvatar(), avatarView);
            nickNameView.setText(postInfo.getAuthorinfo().getNickname());
            praiseIcon.setBackgroundResource(postInfo.isHaslike() ? R.mipmap.icon_zan_sel : R.mipmap.icon_zan_unsel);
            // create_time is in seconds and DateUtils.fromNow takes milliseconds. For example,
            // 1,500,000,000 becomes 1,500,000,000,000.
            String time = DateUtils.fromNow(postInfo.getCreate_time().longValue() * 1000);
            createTimeView.setText(time);
            circleNameView.setText(postInfo.getCircle_name());
            contentView.setText(postInfo.getContent());
            // A zero count shows the "like" label instead of 0.
            praiseCountView.setText(postInfo.getLike_count() == 0 ? "点赞" : String.valueOf(postInfo.getLike_count()));
            commentCountView.setText(String.valueOf(postInfo.getReply_count()));
            // Listeners are set again on each bind so they capture this row's current post and
            // position.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTopicDetail(postInfo, position);
                }
            });
            infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTopicDetail(postInfo, position);
                }
            });
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTopicDetail(postInfo, position);
                }
            });
            praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until the flip below, has_like in this model holds the state from before the
                    // tap; the count and icon are derived from that old state.
                    final HotTopicModel hotTopicModel=new HotTopicModel();
                    hotTopicModel.like_count=postInfo.getLike_count();
                    hotTopicModel.has_like=postInfo.isHaslike();
                    hotTopicModel.id=postInfo.getId();
                    hotTopicModel.comment_count = postInfo.getReply_count();
                    hotTopicModel.circle_id = postInfo.getCircle_id();
                    // Blocks further taps until a callback re-enables the area.
                    praiseLayout.setClickable(false);
                    // A liked post with 5 likes goes to 4; an unliked post with 5 goes to 6.
                    hotTopicModel.like_count+=hotTopicModel.has_like?-1:1;
                    postInfo.setLike_count(hotTopicModel.like_count);
                    praiseCountView.setText(hotTopicModel.like_count <= 0 ? "点赞" : "" + hotTopicModel.like_count);
                    praiseIcon.setBackgroundResource(hotTopicModel.has_like ? R.mipmap.icon_zan_unsel : R.mipmap.icon_zan_sel);
                    // From here on, both the model and the post hold the new state.
                    hotTopicModel.has_like=!hotTopicModel.has_like;
                    postInfo.setHaslike(!postInfo.isHaslike()?true:false);
                    User userInfo= PreferenceUtils.getUserInfo();
                    if(userInfo!=null){
                        // Sends 1 when the new state is liked and -1 when it is unliked. For
                        // example, after un-liking, has_like is false, so -1 is sent.
                        ApiClient.getInstance().postPraise(hotTopicModel.id, !hotTopicModel.has_like ?-1: 1, userInfo.uid, new Callback<ResponseModel<Boolean>>() {
                            @Override
                            public void success(ResponseModel<Boolean> responseModel, Response response) {
                                // The like area is clickable again on both success and error
                                // codes.
                                praiseLayout.setClickable(true);
                                if(responseModel.errNo==0){
                                    // has_like is the new state here, so the message confirms
                                    // either the like or the unlike.
                                    ToastUtils.showToast(context, hotTopicModel.has_like?"点赞成功":"取消点赞成功");
                                }else {
                                    // This rollback undoes the count change and the icon in the
                                    // row and flips has_like back, in the post too. For example, 4
                                    // returns to 5 and has_like returns to true.
                                    hotTopicModel.like_count+=hotTopicModel.has_like?-1:1;
                                    postInfo.setLike_count(hotTopicModel.like_count);
                                    praiseCountView.setText(""+hotTopicModel.like_count);
                                    praiseIcon.setBackgroundResource(hotTopicModel.has_like?R.mipmap.icon_zan_unsel:R.mipmap.icon_zan_sel);
                                    // The message is chosen before has_like is flipped back, so it
                                    // names the action that failed.
                                    ToastUtils.showToast(context, hotTopicModel.has_like?"点赞失败,请重试":"取消点赞失败,请重试");
                                    hotTopicModel.has_like=hotTopicModel.has_like?false:true;
                                    postInfo.setHaslike(hotTopicModel.has_like);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                praiseLayout.setClickable(true);
                                // Network failure rolls back like an error code does. For example,
                                // a new like that took 5 to 6 goes back to 5 and has_like returns
                                // to false.
                                hotTopicModel.like_count+=hotTopicModel.has_like?-1:1;
                                postInfo.setLike_count(hotTopicModel.like_count);
                                praiseCountView.setText("" + hotTopicModel.like_count);
                                praiseIcon.setBackgroundResource(hotTopicModel.has_like ? R.mipmap.icon_zan_unsel : R.mipmap.icon_zan_sel);
                                ToastUtils.showToast(context, hotTopicModel.has_like ? "点赞失败,请重试" : "取消点赞失败,请重试");
                                hotTopicModel.has_like = !hotTopicModel.has_like;
                                postInfo.setHaslike(hotTopicModel.has_like);
                            }
                        });
                    }
                }
            });
        }

        /**
         * Reads the post's current fields, including any optimistic like change, and passes the
         * bound position along with the model.
         */
        private void openTopicDetail(UserPostModel.PostInfo postInfo,int position) {
            HotTopicModel hotTopicModel=new HotTopicModel();
            hotTopicModel.like_count=postInfo.getLike_count();
            hotTopicModel.has_like=postInfo.isHaslike();
            hotTopicModel.id=postInfo.getId();
            hotTopicModel.comment_count = postInfo.getReply_count();
            hotTopicModel.circle_id = postInfo.getCircle_id();
            IntentNavigator.toTopicDetail(context, hotTopicModel,position);
        }
    }
}
