/*
 * Binds a list of PraiseArticleModel items into rows built from item_praise_article, showing an
 * image grid, author avatar and nickname, circle name, relative post time, and like and comment
 * counts. Tapping the author opens that user's circle page. Tapping the text or the comment area
 * opens the topic detail screen with a HotTopicModel copied from the item. Tapping the like area
 * flips the like state at once, posts it through ApiClient and reverts it if the call fails; like
 * changes are written back into the list items, so a row rebound later shows the current state.
 * Binding the fifth row from the end asks the EndlessScrollListener to load more, and new lists
 * arrive through setData.
 */
package com.melridex.ddandroid.adapter.commonAdapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.HotTopicModel;
import com.melridex.ddandroid.model.PraiseArticleModel;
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

public class PraiseArticleAdapter extends RecyclerView.Adapter<PraiseArticleAdapter.PraiseViewHolder> {

    /**
     * Held by reference, not copied, and may be null, in which case the adapter reports zero rows.
     */
    private List<PraiseArticleModel> postList;
    Context context;
    private LayoutInflater inflater;
    /**
     * Optional; while it is null no load-more request is made.
     */
    EndlessScrollListener endlessScrollListener;


    public void setEndlessScrollListener(EndlessScrollListener endlessScrollListener) {
        this.endlessScrollListener = endlessScrollListener;
    }

    /**
     * Swaps in the given list and redraws every row; this list becomes the one that like toggles
     * write into.
     */
    public void setData(List<PraiseArticleModel> postList) {
        this.postList = postList;
        notifyDataSetChanged();
    }

    /**
     * Only the context and list are kept; the inflater is made once from the context and reused
     * for every row.
     */
    public PraiseArticleAdapter(Context context, List<PraiseArticleModel> postList, int showStyle) {
        this.context = context;
        this.postList = postList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(final PraiseViewHolder holder, final int position) {
        final PraiseArticleModel aPraiseArticleModel = postList.get(position);
        // Fires on each bind of the row exactly five from the end: with 20 items, binding position
        // 15 calls onLoadMore(15). Lists of fewer than five items give a negative target and never
        // trigger it, and the returned boolean is ignored.
        if (position == getItemCount() - 5 && endlessScrollListener != null) {
            endlessScrollListener.onLoadMore(position);
        }
        holder.images.setImagesData(aPraiseArticleModel.getImgurl());
        holder.content.setText(aPraiseArticleModel.getPost_content());
        holder.praiseIcon.setBackgroundResource(aPraiseArticleModel.isHas_like() ? R.mipmap.icon_zan_sel : R.mipmap.icon_zan_unsel);
        // Each item needs a non-null getUserlist(), which also supplies the nickname and the user
        // id used on tap.
        ImageLoader.getInstance().displayImage(aPraiseArticleModel.getUserlist().getAvatar(), holder.avatar);
        holder.nickName.setText(aPraiseArticleModel.getUserlist().getNickname());
        holder.circleName.setText(aPraiseArticleModel.getCircle_name());
        // The stored time is multiplied by 1000 in long arithmetic, so a large int value cannot
        // overflow before DateUtils.fromNow receives it.
        String time = DateUtils.fromNow(aPraiseArticleModel.getCreate_time() * 1000L);
        holder.createTime.setText(time);
        // A zero count shows the "点赞" label instead of "0".
        holder.praiseNum.setText(aPraiseArticleModel.getLike_count() == 0 ? "点赞" : String.valueOf(aPraiseArticleModel.getLike_count()));
        holder.commentNum.setText(String.valueOf(aPraiseArticleModel.getComment_count()));
        // Listeners are replaced on every bind, so each tap acts on the item and position last
        // bound to this holder.
        holder.personalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.toCirclePersonalActivity(context, aPraiseArticleModel.getUserlist().getUser_id());
            }
        });
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTopicDetail(aPraiseArticleModel, position);
            }
        });
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTopicDetail(aPraiseArticleModel, position);
            }
        });

        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot carries the like state through the request; the callbacks flip it
                // back on error and mirror each change into the list item.
                final HotTopicModel hotTopicModel = new HotTopicModel();
                hotTopicModel.like_count = aPraiseArticleModel.getLike_count();
                hotTopicModel.has_like = aPraiseArticleModel.isHas_like();
                hotTopicModel.id = aPraiseArticleModel.getId();
                hotTopicModel.comment_count = aPraiseArticleModel.getComment_count();
                hotTopicModel.circle_id = aPraiseArticleModel.getCircle_id();
                // The comment area stays unclickable until one of the callbacks below runs.
                holder.commentLayout.setClickable(false);
                // Optimistic update: with 3 likes and has_like false, the count becomes 4, the
                // icon turns selected and both flags turn true before any reply arrives.
                hotTopicModel.like_count += hotTopicModel.has_like ? -1 : 1;
                aPraiseArticleModel.setLike_count(hotTopicModel.like_count);
                holder.praiseNum.setText(hotTopicModel.like_count <= 0 ? "点赞" : hotTopicModel.like_count + "");
                holder.praiseIcon.setBackgroundResource(hotTopicModel.has_like ? R.mipmap.icon_zan_unsel : R.mipmap.icon_zan_sel);
                hotTopicModel.has_like = !hotTopicModel.has_like;
                aPraiseArticleModel.setHas_like(!aPraiseArticleModel.isHas_like());
                User userInfo = PreferenceUtils.getUserInfo();
                // With no stored user no request is sent and the toggled state is kept.
                if (userInfo != null) {
                    // After the flip, has_like true sends 1 and has_like false sends -1.
                    ApiClient.getInstance().postPraise(hotTopicModel.id, !hotTopicModel.has_like ? -1 : 1, userInfo.uid, new Callback<ResponseModel<Boolean>>() {
                        @Override
                        public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {

                            holder.commentLayout.setClickable(true);
                            // errNo 0 keeps the change; the toast picks its text from the new
                            // has_like, so a fresh like shows the like-succeeded message.
                            if (booleanResponseModel.errNo == 0) {
                                ToastUtils.showToast(context, hotTopicModel.has_like ? "点赞成功" : "取消点赞成功");
                            } else {
                                // Rolls back the snapshot, the views and the list item: 4 goes
                                // back to 3, the icon turns unselected and the flag turns false.
                                hotTopicModel.like_count += hotTopicModel.has_like ? -1 : 1;
                                aPraiseArticleModel.setLike_count(hotTopicModel.like_count);
                                holder.praiseNum.setText(hotTopicModel.like_count + "");
                                holder.praiseIcon.setBackgroundResource(hotTopicModel.has_like ? R.mipmap.icon_zan_unsel : R.mipmap.icon_zan_sel);
                                ToastUtils.showToast(context, hotTopicModel.has_like ? "点赞失败,请重试" : "取消点赞失败,请重试");
                                hotTopicModel.has_like = !hotTopicModel.has_like;
                                aPraiseArticleModel.setHas_like(hotTopicModel.has_like);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A network or conversion failure undoes the change in the same way as
                            // a non-zero errNo.
                            holder.commentLayout.setClickable(true);
                            hotTopicModel.like_count += hotTopicModel.has_like ? -1 : 1;
                            aPraiseArticleModel.setLike_count(hotTopicModel.like_count);
                            holder.praiseNum.setText(hotTopicModel.like_count + "");
                            holder.praiseIcon.setBackgroundResource(hotTopicModel.has_like ? R.mipmap.icon_zan_unsel : R.mipmap.icon_zan_sel);
                            ToastUtils.showToast(context, hotTopicModel.has_like ? "点赞失败,请重试" : "取消点赞失败,请重试");
                            hotTopicModel.has_like = !hotTopicModel.has_like;
                            aPraiseArticleModel.setHas_like(hotTopicModel.has_like);
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies the five fields the detail screen reads into a fresh HotTopicModel and passes it on
     * together with the row position.
     */
    private void openTopicDetail(PraiseArticleModel aPraiseArticleModel, int position) {
        HotTopicModel hotTopicModel = new HotTopicModel();
        hotTopicModel.like_count = aPraiseArticleModel.getLike_count();
        hotTopicModel.has_like = aPraiseArticleModel.isHas_like();
        hotTopicModel.id = aPraiseArticleModel.getId();
        hotTopicModel.comment_count = aPraiseArticleModel.getComment_count();
        hotTopicModel.circle_id = aPraiseArticleModel.getCircle_id();
        IntentNavigator.toTopicDetail(context, hotTopicModel, position);
    }

    @Override
    public int getItemCount() {
        return postList == null ? 0 : postList.size();
    }

    @Override
    public PraiseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        return new PraiseViewHolder(inflater.inflate(R.layout.item_praise_article, parent, false));
    }

    /**
     * Looks up its views once, so later binds only set data on them.
     */
    public class PraiseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder owns its own grid adapter, so setting images on one row never touches
         * another row's grid.
         */
        private NineGridAdapter<String> imageAdapter = new NineGridAdapter<String>() {
            @Override
            protected void onItemClick(Context context, int index, List<String> imageInfo) {
                // The casts need the grid's context to be an Activity and the image list to be an
                // ArrayList, otherwise a ClassCastException is thrown; the index lets the viewer
                // open on the tapped image.
                IntentNavigator.toPhotoViewerForResult((Activity) context, (ArrayList<String>) imageInfo, index, null, 0);
            }

            @Override
            protected ImageView createImageView(Context context) {
                return super.createImageView(context);
            }

            @Override
            protected void bindImageView(Context context, ImageView imageView, String url) {
                // Loading goes through the shared ImageLoader, which fills the view
                // asynchronously.
                ImageLoader.getInstance().displayImage(url, imageView);
            }
        };
        private NineGridImageView images;
        private TextView nickName;
        private TextView circleName;
        private TextView createTime;
        private CircleImageView avatar;
        private TextView praiseNum;
        private TextView commentNum;
        private TextView content;
        private ImageView praiseIcon;
        private LinearLayout personalInfo;
        private RelativeLayout commentLayout;
        private RelativeLayout praiseLayout;

        public PraiseViewHolder(View itemView) {
            super(itemView);
            images = (NineGridImageView) itemView.findViewById(R.id.ngl_images);
            // Attached before any bind, so setImagesData in onBindViewHolder only has to hand it
            // the URLs.
            images.setAdapter(imageAdapter);
            nickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
            circleName = (TextView) itemView.findViewById(R.id.tv_circle_name);
            createTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_userAvatar);
            praiseNum = (TextView) itemView.findViewById(R.id.tv_praise_num);
            commentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            praiseIcon = (ImageView) itemView.findViewById(R.id.iv_hot_topic_praise);
            personalInfo = (LinearLayout) itemView.findViewById(R.id.ll_personal_info);
            commentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_comment);
            praiseLayout = (RelativeLayout) itemView.findViewById(R.id.rl_praise);
        }
    }

    /**
     * Called during binding on the main thread; the adapter never reads the returned boolean.
     */
    public interface EndlessScrollListener {
        /**
         * Callback to indicate we need to load more items.
         *
         * @param offset position of the item whose binding triggered the load
         */
        public boolean onLoadMore(int offset);
    }

}
