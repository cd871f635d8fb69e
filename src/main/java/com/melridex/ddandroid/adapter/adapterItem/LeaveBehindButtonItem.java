/*
 * Renders one application row with school images, names, program, deadline and the count of
 * required materials submitted, and wires the background image to two actions. A tap opens the
 * detail screen with the bound model and a shared-element transition. A long press opens a choice
 * dialog, and choosing index 1 calls deleteProgram. On a successful reply the item shows a toast
 * and posts a message carrying the row position to the handler passed at construction, which acts
 * on it. Both listeners are replaced on every bind and capture that bind's model and position.
 */
package com.melridex.ddandroid.adapter.adapterItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.activity.ApplyDetailActivity;
import com.melridex.ddandroid.adapter.commonAdapter.base.CommonAdapter;
import com.melridex.ddandroid.adapter.commonAdapter.ItemView;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.dialog.ChoiceDialog;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.LastSchoolModel;
import com.melridex.ddandroid.utils.DateUtils;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LeaveBehindButtonItem implements View.OnClickListener, ItemView<LastSchoolModel> {

    /**
     * 留学申请item
     */

    private Context context;


    public ImageView backView;
    public ImageView picAuthor;
    public TextView applyText;
    public TextView titleText;
    public TextView englishText;
    public TextView projectText;
    public TextView dateText;
    public TextView updatedText;

    private FrameLayout container;

    //接收删除操作后的回调信息
    Handler handler;

    /**
     * The adapter's context is later cast to Activity for the transition and activity start, so
     * the adapter must hold an Activity context.
     */
    public LeaveBehindButtonItem(CommonAdapter<LastSchoolModel> commonRcvAdapter, Handler myHandler) {
        this.context = commonRcvAdapter.getContext();
        this.handler = myHandler;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_with_leave_behind_button;
    }


    @Override
    public void onBindViews(View root) {
        container = (FrameLayout) root.findViewById(R.id.container);
        backView = (ImageView) root.findViewById(R.id.back_view);
        picAuthor = (ImageView) root.findViewById(R.id.pic_author);
        applyText = (TextView) root.findViewById(R.id.text_apply);
        titleText = (TextView) root.findViewById(R.id.text_title);
        projectText = (TextView) root.findViewById(R.id.text_project);
        dateText = (TextView) root.findViewById(R.id.text_date);
        updatedText = (TextView) root.findViewById(R.id.text_updated);
        englishText = (TextView) root.findViewById(R.id.text_english);
    }

    @Override
    public void onSetViews() {
    }


    @Override
    public void onUpdateViews(final LastSchoolModel item, final int position) {
        // Without school info, as in SchoolStatusItem, the images and school names keep their
        // previous values.
        if (item.getSchoolInfo() != null) {
            ImageLoader.getInstance().displayImage(item.getSchoolInfo().getBackground_url(), backView);
            ImageLoader.getInstance().displayImage(item.getSchoolInfo().getLogo_url(), picAuthor);
        }
        // With a required count of 0 the text is not set and keeps whatever an earlier bind wrote.
        // Example: 2 of 5 required materials submitted shows 2/5.
        if (item.getMustSchoolProgramMaterialCount() != 0) {
            applyText.setText(item.getUserSubmitMustMaterialCount() + "/" + item.getMustSchoolProgramMaterialCount());
        }
        if (item.getSchoolInfo() != null) {
            titleText.setText(item.getSchoolInfo().getName_chinese());
            englishText.setText(item.getSchoolInfo().getName_english());
        }
        projectText.setText("申请项目: " + item.getProgramInfo().getName_english());
        // Both dates come from the model's due date through DateUtils; the distance value is shown
        // followed by 天.
        dateText.setText("申请截止日期：" + DateUtils.getMillisecondToTime(item.getDue_date()));
        updatedText.setText("距截止日：" + DateUtils.getDistanceTime(item.getDue_date()) + "天");

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is paired with the detail screen only if a view there carries the same
                // transition name.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, backView,
                        "transition_news_img");

                // start the new activity
                Intent intent = new Intent(context, ApplyDetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole model goes into the extras under the key Info, so its type must stay
                // Serializable for this call to compile.
                bundle.putSerializable("Info", item);
                intent.putExtras(bundle);
                ActivityCompat.startActivity((Activity) context, intent, options.toBundle());
            }
        });
        backView.setLongClickable(true);
        backView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ChoiceDialog sureDialog = new ChoiceDialog(context);
                sureDialog.show();
                sureDialog.setWheelListeners(new ChoiceDialog.WheelSelectedListener() {
                    @Override
                    public void onWheelSelected(int selectedIndex) {
                        Log.i(">>>>", ">>>>" + selectedIndex + " \u3000" + position);
                        if (selectedIndex == 1) {
                            deleteProgram(item.getUser_applying_program_id(), position);
                        }
                    }
                });
                // Returning true consumes the long press, so no ordinary click is fired after it.
                return true;
            }
        });
    }


    private void deleteProgram(int programId, final int position) {
        ApiClient.getInstance().deleProgram(PreferenceUtils.getUserInfo().uid, programId, new Callback<ResponseModel<Boolean>>() {
            @Override
            public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                // The handler is notified only when errNo is 0 and result is true. Any other reply
                // produces no toast and no message.
                if (booleanResponseModel.errNo == 0 && booleanResponseModel.result) {
                    ToastUtils.showToast(context, "删除成功");
                    // Sends what 1 with the row position as obj. The position is the one captured
                    // when the listener was set, not re-read from the adapter.
                    Message message = handler.obtainMessage(1, position);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(context, R.string.network_exception);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
