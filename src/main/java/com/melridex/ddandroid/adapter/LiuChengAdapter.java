/*
 * Lists study-process notices, each with an id, title, time, content and a button whose background
 * marks the step as unfinished or finished. A status of exactly "0" is unfinished, and any other
 * value, including null, is shown as finished. A click flips the status, writes it into the model
 * and sends it through changeStudyProcess. A nonzero errNo or a failed request flips it back and
 * shows a network toast.
 */
package com.melridex.ddandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.NoticeModel;
import com.melridex.ddandroid.utils.ToastUtils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LiuChengAdapter extends RecyclerView.Adapter<LiuChengAdapter.LiuChengViewHolder> {

    private List<NoticeModel> liuChengModels;
    private Context context;
    /**
     * Scratch value shared by all rows. Each bind sets it and the new click listener copies it, so
     * only that copy belongs to a row.
     */
    private int statusFlag;

    public LiuChengAdapter(Context mContext, List<NoticeModel> liuChengModelList) {
        this.context = mContext;
        this.liuChengModels = liuChengModelList;
    }

    @Override
    public LiuChengAdapter.LiuChengViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout params declared on the item layout's root.
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_recommend_liuxue_liucheng, null, false);
        return new LiuChengViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final LiuChengAdapter.LiuChengViewHolder holder, int position) {
        final NoticeModel liuChengModel = liuChengModels.get(position);

        // Concatenating makes the id a String, so setText does not take an int as a resource id.
        holder.idText.setText(liuChengModel.getId() + "");
        holder.titleText.setText(liuChengModel.getTitle());
        holder.timeText.setText(liuChengModel.getTime());
        holder.contentText.setText(liuChengModel.getContent());

        String status = liuChengModel.getStatus();

        // "0".equals handles a null status, which falls into the finished branch.
        if ("0".equals(status)) {
            statusFlag = 0;
            holder.actionButton.setBackground(context.getResources().getDrawable(R.mipmap.btn_liucheng_unfinish));
        } else {
            statusFlag = 1;
            holder.actionButton.setBackground(context.getResources().getDrawable(R.mipmap.btn_liucheng_finish));
        }

        // A new listener is attached on each bind, so a recycled button never acts on the previous
        // row's model.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            // Status of this row, independent of the rows bound later
            private int itemStatus = statusFlag;

            @Override
            public void onClick(View v) {

                // The button and the model's status string are flipped before the request is
                // sent, so a later rebind shows the new status. A refused or failed request flips
                // both back.
                if (itemStatus == 0) {
                    itemStatus = 1;
                    holder.actionButton.setBackground(context.getResources().getDrawable(R.mipmap.btn_liucheng_finish));
                } else {
                    itemStatus = 0;
                    holder.actionButton.setBackground(context.getResources().getDrawable(R.mipmap.btn_liucheng_unfinish));
                }
                liuChengModel.setStatus(itemStatus + "");

                // Sends the new status as 0 or 1 for this notice's id.
                ApiClient.getInstance().changeStudyProcess(liuChengModel.getId(), itemStatus, new Callback<ResponseModel<Boolean>>() {
                    @Override
                    public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                        // An errNo of 0 needs nothing more, because the button and model already
                        // show the new status.
                        if (booleanResponseModel.errNo != 0) {
                            failure(null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Example: an unfinished row (0) is clicked, so 1 is sent. On failure this
                        // flips back to 0, stores "0" and restores the unfinished background.
                        itemStatus = itemStatus == 0 ? 1 : 0;
                        liuChengModel.setStatus(itemStatus + "");
                        holder.actionButton.setBackground(context.getResources().getDrawable(itemStatus == 0 ? R.mipmap.btn_liucheng_unfinish : R.mipmap.btn_liucheng_finish));
                        // This toast is also shown when the server answers with a nonzero errNo,
                        // because that path calls failure too.
                        ToastUtils.showToast(context, R.string.network_exception);
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        return liuChengModels == null ? 0 : liuChengModels.size();
    }

    /**
     * The fields are public so onBindViewHolder can set them directly.
     */
    class LiuChengViewHolder extends RecyclerView.ViewHolder {

        public TextView idText;
        public TextView titleText;
        public TextView timeText;
        public TextView contentText;
        public Button actionButton;

        public LiuChengViewHolder(View itemView) {
            super(itemView);
            idText = (TextView) itemView.findViewById(R.id.tv_recommend_liucheng_id);
            titleText = (TextView) itemView.findViewById(R.id.tv_recommend_liucheng_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_recommend_liucheng_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_recommend_liucheng_content);
            actionButton = (Button) itemView.findViewById(R.id.btn_recommend_liucheng);

        }
    }
}
