/*
 * Shows a list of user profiles in a RecyclerView, each row with an avatar, nickname, signature
 * and a follow toggle. onBindViewHolder may ask the OnLoadMoreListener for more data when the
 * fifth-from-last row is bound, then passes the profile to FocusViewHolder.bind. The toggle
 * changes the profile's focus status and the button style at once, then posts the change through
 * ApiClient with action 1 (follow) or 2 (unfollow). The callbacks restore the earlier state if the
 * server answers with a false result, a nonzero errNo or an error. The constructor keeps the
 * caller's list itself, so changes the caller makes to that list show after the adapter is
 * notified.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.UserProfile;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FocusListAdapter extends RecyclerView.Adapter<FocusListAdapter.FocusViewHolder> {

    private Context context;
    /**
     * Rows come straight from this list. A null list is treated as empty by getItemCount.
     */
    private List<UserProfile> focusUsers;
    private LayoutInflater inflater;
    /**
     * When this is null, no load-more requests are made. The boolean it returns is not read by the
     * adapter.
     */
    OnLoadMoreListener endlessScrollListener;

    public void setEndlessScrollListener(OnLoadMoreListener endlessScrollListener) {
        this.endlessScrollListener = endlessScrollListener;
    }

    public FocusListAdapter(Context context, List<UserProfile> mList) {
        this.context = context;
        // Created once here and reused for every row inflated in onCreateViewHolder.
        this.inflater = LayoutInflater.from(context);
        this.focusUsers = mList;
    }

    @Override
    public FocusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params without attaching it, because RecyclerView attaches rows itself.
        return new FocusViewHolder(inflater.inflate(R.layout.item_mine_focus,
                parent, false));
    }

    @Override
    public void onBindViewHolder(FocusViewHolder holder, int position) {
        final UserProfile focusUser = focusUsers.get(position);

        //当等于总数-5的时候去尝试加载更多
        if (position == getItemCount() - 5 && endlessScrollListener != null) {
            // With 20 items this fires when position 15 is bound. With exactly 5 items it fires at
            // position 0, and with fewer than 5 it never fires because the target is negative. A
            // row is bound again whenever it scrolls back into view, so the same position can
            // trigger repeated calls.
            endlessScrollListener.onLoadMore(position);
        }
        holder.bind(focusUsers.get(position));
    }

    @Override
    public int getItemCount() {
        // Reports 0 for a null list, so RecyclerView never calls onBindViewHolder on it.
        return focusUsers == null ? 0 : focusUsers.size();
    }


    /**
     * Inner (non-static) class, so its listeners can reach the adapter's context through
     * FocusListAdapter.this.
     */
    public class FocusViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private CircleImageView avatarView;
        private TextView nickNameView;
        private TextView signatureView;
        private TextView focusButton;


        public FocusViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView
                    .findViewById(R.id.iv_userAvatar);
            nickNameView = (TextView) itemView.findViewById(R.id.tv_nick_name);
            signatureView = (TextView) itemView.findViewById(R.id.tv_signature);
            focusButton = (TextView) itemView.findViewById(R.id.tv_focus);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }


        /**
         * Runs on every bind, so recycled holders get new listeners that capture this row's
         * profile. Listeners from the row's previous use are not kept.
         */
        public void bind(final UserProfile focusUser) {

            // Universal Image Loader loads the avatar URL into the view asynchronously.
            ImageLoader.getInstance().displayImage(focusUser.getAvatar(),
                    avatarView);
            nickNameView.setText(focusUser.getNickname());
            signatureView.setText(focusUser.getSignature());

            // The style is set from the model on each bind, so a recycled row never keeps the
            // previous row's follow style.
            if (focusUser.isFocus_status()) {
                focusButton.setText("已关注");
                focusButton.setTextColor(Color.parseColor("#999999"));
                focusButton.setBackgroundResource(R.drawable.textview_border);
            } else {
                focusButton.setText("关注Ta");
                focusButton.setTextColor(Color.parseColor("#222222"));
                focusButton.setBackgroundResource(R.drawable.textview_border1);
            }

            focusButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Not yet followed. The model and button switch to followed before the request
                    // is sent, so the row responds without waiting for the network.
                    if (!focusUser.isFocus_status()) {
                        focusUser.setFocus_status(true);
                        focusButton.setText("已关注");
                        focusButton.setTextColor(Color.parseColor("#999999"));
                        focusButton
                                .setBackgroundResource(R.drawable.textview_border);

                        // Action code 1 is sent for following. The unfollow branch below sends 2
                        // for the same user id.
                        ApiClient.getInstance().postMyFocus(
                                focusUser.getUser_id(), 1,
                                new Callback<ResponseModel<Boolean>>() {

                                    @Override
                                    public void success(
                                            ResponseModel<Boolean> booleanResponseModel,
                                            Response response) {
                                        // A false result with errNo 0 rolls back to not followed,
                                        // and true shows a toast. A nonzero errNo rolls back as a
                                        // failed request does.
                                        if (booleanResponseModel.errNo == 0) {
                                            if (!booleanResponseModel.result) {
                                                focusUser
                                                        .setFocus_status(false);
                                                focusButton.setText("关注Ta");
                                                focusButton
                                                        .setTextColor(Color
                                                                .parseColor("#222222"));
                                                focusButton
                                                        .setBackgroundResource(R.drawable.textview_border1);

                                            } else {
                                                ToastUtils.showToast(
                                                        FocusListAdapter.this.context,
                                                        "关注成功");
                                            }
                                        } else {
                                            // Reuses the rollback in failure. The error argument
                                            // is not read there, so passing null is enough.
                                            failure(null);
                                        }

                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // Both the model and the button are reset, so a later
                                        // rebind of this row shows the same state the button shows
                                        // now.
                                        focusUser.setFocus_status(false);
                                        focusButton.setText("关注Ta");
                                        focusButton.setTextColor(Color
                                                .parseColor("#222222"));
                                        focusButton
                                                .setBackgroundResource(R.drawable.textview_border1);
                                    }
                                });

                    } else {
                        // Already followed. The model and button switch to not followed first,
                        // then action 2 is posted.
                        focusUser.setFocus_status(false);
                        focusButton.setText("关注Ta");
                        focusButton.setTextColor(Color.parseColor("#222222"));
                        focusButton
                                .setBackgroundResource(R.drawable.textview_border1);

                        ApiClient.getInstance().postMyFocus(
                                focusUser.getUser_id(), 2,
                                new Callback<ResponseModel<Boolean>>() {

                                    @Override
                                    public void success(
                                            ResponseModel<Boolean> booleanResponseModel,
                                            Response response) {
                                        // A false result with errNo 0 rolls back to followed. A
                                        // nonzero errNo rolls back as a failed request does.
                                        if (booleanResponseModel.errNo == 0) {
                                            if (!booleanResponseModel.result) {
                                                focusUser
                                                        .setFocus_status(true);
                                                focusButton.setText("已关注");
                                                focusButton
                                                        .setTextColor(Color
                                                                .parseColor("#999999"));
                                                focusButton
                                                        .setBackgroundResource(R.drawable.textview_border);
                                            } else {
                                                ToastUtils.showToast(
                                                        FocusListAdapter.this.context,
                                                        "取消关注成功");
                                            }
                                        } else {
                                            failure(null);
                                        }

                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // Restores the followed state that was in place before the
                                        // click.
                                        focusUser.setFocus_status(true);
                                        focusButton.setText("已关注");
                                        focusButton.setTextColor(Color
                                                .parseColor("#999999"));
                                        focusButton
                                                .setBackgroundResource(R.drawable.textview_border);
                                    }
                                });

                    }

                }
            });

            // A tap on the avatar opens the personal page for this row's user id.
            avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IntentNavigator.toCirclePersonalActivity(
                            FocusListAdapter.this.context,
                            focusUser.getUser_id());
                }
            });

        }

    }

    /**
     * Called from onBindViewHolder with the position being bound.
     */
    public interface OnLoadMoreListener {

        boolean onLoadMore(int position);
    }

}
