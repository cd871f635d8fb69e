/*
 * Shows a paged list of posts, optionally under one header view at position 0, and lets the user
 * open a post or toggle its like. Bind positions are adapter positions. When a header is set, the
 * post data sits one index lower, which onBindViewHolder and getRealPosition account for. Near the
 * end of the list, binding calls the load-more listener so the host can fetch more posts and pass
 * them in through setData. Liking updates the PostInfo and the row at once, sends the change
 * through ApiClient, and rolls both back if the request fails or returns a non-zero errNo.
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
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.HotTopicModel;
import com.melridex.ddandroid.model.UserPostModel.PostInfo;
import com.melridex.ddandroid.utils.DateUtils;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.NineGridImageView.NineGridAdapter;
import com.melridex.ddandroid.utils.NineGridImageView.NineGridImageView;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostListAdapter2 extends RecyclerView.Adapter<PostListAdapter2.PostViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<PostInfo> postList;
    /**
     * Called during binding when the row five from the end is reached; its boolean result is
     * ignored here.
     */
    OnLoadMoreListener loadMoreListener;
    public void setEndlessScrollListener(OnLoadMoreListener endlessScrollListener) {
        this.loadMoreListener = endlessScrollListener;
    }
    // 定义接口
    public interface OnLoadMoreListener {
        boolean onLoadMore(int position);
    }
    public PostListAdapter2(Context context, List<PostInfo>postList) {
        this.context = context;
        this.postList = postList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Receives post indexes with the header already subtracted.
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private View headerView;

    /**
     * Announces the header as a new row 0, so the RecyclerView shifts the existing rows down by
     * one.
     */
    public void setHeaderView(View v) {
        headerView = v;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header and 1 is a post; without a header, every position is a post.
        if (headerView == null) return 1;
        if (position == 0) return 0;
        return 1;
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view is wrapped as it is rather than inflated, and the holder constructor
        // then skips the post view lookups for it.
        if (headerView != null && viewType == 0) {
            return new PostViewHolder(headerView);
        }
        View layout= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_personal, parent, false);
        return new PostViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(PostViewHolder viewHolder, final int position) {
        //滚动到倒数第五个时请求下一页数据
        if (position == getItemCount() - 5){
            // 请求加载更多的事件
            if (loadMoreListener != null) {
                // Fires on each bind of that row, so scrolling back to it fires again, and the
                // count includes the header. With fewer than five rows the target index is
                // negative and the listener is never called.
                loadMoreListener.onLoadMore(position);
            }
        }
        // Header rows carry no post data, so binding stops here, after the load-more check.
        if (getItemViewType(position) == 0) {
            return;
        }
        // 有头部时数据下标需减一
        final PostInfo postInfo = postList.get(headerView == null ? position : position - 1);
        // Captured at bind time, so a click reports the index the row had when it was last bound.
        final int pos= getRealPosition(viewHolder);
        // bind receives the adapter position, header included, which later goes to the topic
        // detail screen.
        viewHolder.bind(postInfo,position);
        // The listener is attached only if one is set at bind time; rows bound earlier get it on
        // their next bind.
        if (itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(pos);
                }
            });
        }

    }

    /**
     * Replaces the list reference and redraws every row; the header, if set, stays at position 0.
     */
    public void setData(List<PostInfo> postInfoArraylist) {
        this.postList = postInfoArraylist;
        notifyDataSetChanged();
    }

    /**
     * Gives the layout position minus one when a header is set, so for the header row itself the
     * result is -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return headerView == null ? position : position -1;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header when present; with an empty post list and a header, the
        // count is 1.
        return headerView == null ? postList.size() : postList.size() + 1;
    }

    public  class PostViewHolder extends RecyclerView.ViewHolder {
        private NineGridImageView imageGrid;
        private CircleImageView avatarView;
        private TextView nickNameView;
        private TextView createTimeView;
        private TextView contentView;
        private TextView circleNameView;
        private RelativeLayout infoLayout;
        private RelativeLayout commentLayout;
        private RelativeLayout praiseLayout;
        private TextView praiseCountView;
        private TextView commentCountView;
        private ImageView praiseIcon;

        /**
         * Java runs the photoAdapter field initializer right after super(), so it is ready when
         * the grid receives it below. Header holders return early and keep every view field null;
         * onBindViewHolder returns before calling bind on them.
         */
        public PostViewHolder(View itemView) {
            super(itemView);
            if (itemView == headerView) return;
            imageGrid=(NineGridImageView)itemView.findViewById(R.id.ngl_images);
            imageGrid.setAdapter(photoAdapter);
            avatarView=(CircleImageView)itemView.findViewById(R.id.iv_userAvatar);
            nickNameView=(TextView)itemView.findViewById(R.id.tv_nick_name);
            createTimeView=(TextView)itemView.findViewById(R.id.tv_create_time);
            circleNameView=(TextView)itemView.findViewById(R.id.tv_circle_name);
            contentView=(TextView)itemView.findViewById(R.id.tv_content);
            praiseCountView=(TextView)itemView.findViewById(R.id.tv_praise_num);
            commentCountView=(TextView)itemView.findViewById(R.id.tv_comment_num);
            infoLayout=(RelativeLayout)itemView.findViewById(R.id.rl_info);
            contentView=(TextView)itemView.findViewById(R.id.tv_content);
            commentLayout=(RelativeLayout)itemView.findViewById(R.id.rl_comment);
            praiseLayout=(RelativeLayout)itemView.findViewById(R.id.rl_praise);
            praiseIcon= (ImageView) itemView.findViewById(R.id.iv_hot_topic_praise);
        }

        /**
         * Shared by this row's nine-image grid: it loads each URL with ImageLoader and opens the
         * photo viewer at the tapped index with the full URL list. The grid's context must be an
         * Activity and the URL list an ArrayList, or the casts fail.
         */
        private NineGridAdapter<String> photoAdapter =new NineGridAdapter<String>(){

            @Override
            protected void bindImageView(Context context, ImageView imageView, String imgUrl) {
                ImageLoader.getInstance().displayImage(imgUrl,imageView);
            }

            @Override
            protected ImageView createImageView(Context context) {
                return super.createImageView(context);
            }

            @Override
            protected void onItemClick(Context context, int index, List<String> urlList) {
                IntentNavigator.toPhotoViewerForResult((Activity)context, (ArrayList<String>) urlList,index,null,0);
            }

        };

        /**
         * Fills the views from the post and wires the clicks. It runs on each rebind, so each
         * listener is replaced by one bound to the current post.
         */
        public void bind(final PostInfo postInfo, final int position){
            String text;
            imageGrid.setImagesData(postInfo.getImg_url());
            ImageLoader.getInstance().displayImage(postInfo.getAuthorinfo().getAvatar(),avatarView);
            nickNameView.setText(postInfo.getAuthorinfo().getNickname());
            praiseIcon.setBackgroundResource(postInfo.isHaslike()?R.mipmap.icon_zan_sel:R.mipmap.icon_zan_unsel);
            // create_time is scaled from seconds to the milliseconds that fromNow takes; for
            // example, 90 becomes 90000.
            text= DateUtils.fromNow(postInfo.getCreate_time().longValue() * 1000L);
            createTimeView.setText(text);
            circleNameView.setText(postInfo.getCircle_name());
            contentView.setText(postInfo.getContent());
            // A count of zero shows the like label instead of the digit 0.
            text=postInfo.getLike_count()==0?"点赞":String.valueOf(postInfo.getLike_count());
            praiseCountView.setText(text);
            commentCountView.setText(String.valueOf(postInfo.getReply_count()));
            // Tapping the text, the info block or the comment block opens the same topic detail.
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
                    // A HotTopicModel snapshot of the post carries the state for the request and
                    // for any rollback.
                    final HotTopicModel hotTopicModel =new HotTopicModel();
                    hotTopicModel.like_count=postInfo.getLike_count();
                    hotTopicModel.has_like=postInfo.isHaslike();
                    hotTopicModel.id=postInfo.getId();
                    hotTopicModel.comment_count=postInfo.getReply_count();
                    hotTopicModel.circle_id=postInfo.getCircle_id();
                    // The comment block is made unclickable while the request runs, and both
                    // callbacks make it clickable again.
                    commentLayout.setClickable(false);
                    // Optimistic toggle in the model, the post and the row: for example, 3 likes
                    // not liked becomes 4 liked, and 4 liked becomes 3 not liked.
                    hotTopicModel.like_count=hotTopicModel.like_count+(hotTopicModel.has_like?-1:1);
                    postInfo.setLike_count(hotTopicModel.like_count);
                    praiseCountView.setText(hotTopicModel.like_count<=0?"点赞":hotTopicModel.like_count+"");
                    // The icon is chosen from the old state, so it shows the new one; has_like is
                    // flipped only afterwards.
                    praiseIcon.setBackgroundResource(hotTopicModel.has_like?R.mipmap.icon_zan_unsel:R.mipmap.icon_zan_sel);
                    hotTopicModel.has_like=!hotTopicModel.has_like;
                    postInfo.setHaslike(!postInfo.isHaslike()? true : false);
                    User userInfo = PreferenceUtils.getUserInfo();
                    if (userInfo != null) {
                        // After the flip, has_like holds the new state, so the call sends 1 to
                        // like and -1 to unlike. The request goes out only when PreferenceUtils
                        // returns a user.
                        ApiClient.getInstance().postPraise(hotTopicModel.id, !hotTopicModel.has_like ?-1:1, userInfo.uid,
                                new Callback<ResponseModel<Boolean>>() {
                                    @Override
                                    public void success(ResponseModel<Boolean> rs, Response response) {
                                        commentLayout.setClickable(true);
                                        // errNo 0 means the server accepted the change, and the
                                        // toast wording follows the new state.
                                        if(rs.errNo==0){
                                            ToastUtils.showToast(context, hotTopicModel.has_like ? "点赞成功" : "取消点赞成功");
                                        }else{
                                            // Undoes the optimistic change from the flipped state,
                                            // in the post too. In the example, 4 liked goes back
                                            // to 3 not liked.
                                            hotTopicModel.like_count=hotTopicModel.like_count+(hotTopicModel.has_like?-1:1);
                                            postInfo.setLike_count(hotTopicModel.like_count);
                                            praiseCountView.setText(hotTopicModel.like_count+"");
                                            praiseIcon.setBackgroundResource(hotTopicModel.has_like?R.mipmap.icon_zan_unsel:R.mipmap.icon_zan_sel);
                                            ToastUtils.showToast(context, hotTopicModel.has_like ? "点赞失败,请重试" : "取消点赞失败,请重试");
                                            hotTopicModel.has_like = !hotTopicModel.has_like;
                                            postInfo.setHaslike(hotTopicModel.has_like);
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        commentLayout.setClickable(true);
                                        // Same rollback as a non-zero errNo. It works from the
                                        // model's state and writes it back to postInfo.
                                        hotTopicModel.like_count = hotTopicModel.like_count + (hotTopicModel.has_like ? -1 : 1);
                                        postInfo.setLike_count(hotTopicModel.like_count);
                                        praiseCountView.setText(hotTopicModel.like_count + "");
                                        praiseIcon.setBackgroundResource(hotTopicModel.has_like ? R.mipmap.icon_zan_unsel : R.mipmap.icon_zan_sel);
                                        ToastUtils.showToast(context, hotTopicModel.has_like ? "点赞失败,请重试" : "取消点赞失败,请重试");
                                        hotTopicModel.has_like = !hotTopicModel.has_like;
                                        postInfo.setHaslike(hotTopicModel.has_like);
                                    }
                                }
                        );
                    }
                }
            });
        }
        /**
         * Copies the post's like, comment and circle fields into a HotTopicModel and hands it,
         * with the adapter position, to the topic detail screen.
         */
        private void openTopicDetail(PostInfo postInfo, int position) {
            final HotTopicModel hotTopicModel =new HotTopicModel();
            hotTopicModel.like_count=postInfo.getLike_count();
            hotTopicModel.has_like=postInfo.isHaslike();
            hotTopicModel.id=postInfo.getId();
            hotTopicModel.comment_count=postInfo.getReply_count();
            hotTopicModel.circle_id=postInfo.getCircle_id();
            IntentNavigator.toTopicDetail(context, hotTopicModel,position);
        }

    }
}
