/*
 * Renders one applied-school row with Chinese and English names, a status button and delete
 * support. It joins the status flow of BasicSchoolStatusItem with the tap and long-press actions
 * of LeaveBehindButtonItem. onUpdateViews stores the program id, fills the views, attaches the
 * detail and delete listeners to the background image and labels the button from the model state.
 * A button tap opens a four-label picker whose index is saved in selectedIndex and sent by
 * updateStatus. A confirmed long press sends a delete request and, on success, posts the row
 * position to the handler given at construction. The program id and the picked index are instance
 * fields shared by every row this item binds.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.activity.ApplyDetailActivity;
import com.melridex.ddandroid.adapter.commonAdapter.base.CommonAdapter;
import com.melridex.ddandroid.adapter.commonAdapter.ItemView;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.dialog.ChoiceDialog;
import com.melridex.ddandroid.dialog.ListPickerDialog;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.LastSchoolModel;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SchoolStatusItem implements View.OnClickListener, ItemView<LastSchoolModel> {

    /**
     * Receives a message with what 1 and the deleted row's position as obj after a successful
     * delete.
     */
    Handler handler;
    private ImageView backView;
    private ImageView picAuthor;
    private TextView chineseText;
    private TextView englishText;
    private TextView programText;
    private Button statusButton;
    private ListPickerDialog statusDialog;
    private ArrayList<String> statusOptions = new ArrayList<>();

    private int selectedIndex; // 当前选择的申请状态索引
    private int applyingProgramId; // 用户申请项目ID
    private Context context;

    /**
     * The adapter's context must be an Activity, because the tap listener casts it for the
     * transition and the activity start.
     */
    public SchoolStatusItem(CommonAdapter<LastSchoolModel> schoolCommonAdapter, Handler myHandler) {
        this.context = schoolCommonAdapter.getContext();
        this.handler = myHandler;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_school;
    }

    @Override
    public void onBindViews(View root) {
        backView = (ImageView) root.findViewById(R.id.back_view);
        picAuthor = (ImageView) root.findViewById(R.id.pic_author);
        chineseText = (TextView) root.findViewById(R.id.text_chinese);
        englishText = (TextView) root.findViewById(R.id.text_english);
        programText = (TextView) root.findViewById(R.id.text_2);
        statusButton = (Button) root.findViewById(R.id.btn_status);
    }

    @Override
    public void onSetViews() {

    }


    @Override
    public void onUpdateViews(final LastSchoolModel model, final int position) {
        // Stored so that a later status change is sent for the row most recently bound to this
        // item, with or without school info.
        applyingProgramId = model.getUser_applying_program_id();
        // Without school info, the images, names and both image listeners keep their previous
        // values. Only the program id and the status button are refreshed.
        if (model.getSchoolInfo() != null) {
            ImageLoader.getInstance().displayImage(model.getSchoolInfo().getBackground_url(), backView);
            ImageLoader.getInstance().displayImage(model.getSchoolInfo().getLogo_url(), picAuthor);
            chineseText.setText(model.getSchoolInfo().getName_chinese());
            englishText.setText(model.getSchoolInfo().getName_english());
            programText.setText("申请项目:" +  model.getProgramInfo().getName_english());
            backView.setLongClickable(true);
            // Captures this bind's model, so the detail screen gets the row that was tapped, put
            // in the extras under the key Info.
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, backView,
                            "transition_news_img");

                    // start the new activity
                    Intent intent = new Intent(context, ApplyDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Info", model);
                    intent.putExtras(bundle);
                    ActivityCompat.startActivity((Activity) context, intent, options.toBundle());
                }
            });
            backView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ChoiceDialog sureDialog = new ChoiceDialog(context);
                    sureDialog.show();
                    sureDialog.setWheelListeners(new ChoiceDialog.WheelSelectedListener() {
                        @Override
                        public void onWheelSelected(int selectedIndex) {
                            // Only index 1 (删除) sends the delete request; 取消 keeps the row.
                            Log.i(">>>>", ">>>>" + selectedIndex + " \u3000pso=" + position);
                            if (selectedIndex == 1) {
                                deleteProgram(model.getUser_applying_program_id(), position);
                            }
                        }
                    });
                    // Consumes the long press so that no click is fired after it.
                    return true;
                }
            });
        }

        // States 0 to 3 use the picker's labels in picker order; other values keep the previous
        // text. Example: state 1 shows 已被录取.
        switch (model.getState()) {
            case 0:
                statusButton.setText("等待结果");
                break;
            case 1:
                statusButton.setText("已被录取");
                break;
            case 2:
                statusButton.setText("已被拒绝");
                break;
            case 3:
                statusButton.setText("替补名单");
                break;
        }

        // Set on each bind; onClick matches the button by its view id.
        statusButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_status:
                // Cleared before refilling so the list always holds exactly the four labels, in
                // state order.
                statusOptions.clear();
                statusOptions.add("等待结果");
                statusOptions.add("已被录取");
                statusOptions.add("已被拒绝");
                statusOptions.add("替补名单");

                statusDialog = new ListPickerDialog(context, statusOptions, "状态选择");
                statusDialog.show();
                statusDialog.setWheelListeners(new ListPickerDialog.OnListSelectListener() {
                    @Override
                    public void onWheelSelected(int index) {
                        // The picked index is used directly as the new state code. Example:
                        // picking 已被拒绝 gives index 2, the same code that the switch in
                        // onUpdateViews maps to that label.
                        selectedIndex = index;
                        updateStatus();
                    }
                });
                break;
        }
    }

    /**
     * 更新当前申请状态
     */
    private void updateStatus() {
        // Uses the user's uid, the program id from the latest bind and the picked index. The label
        // changes only on errNo 0, and it is read back from statusOptions at selectedIndex. A
        // network failure shows a toast and leaves the label as it was.
        ApiClient.getInstance().UpdateStatus(PreferenceUtils.getUserInfo().uid, applyingProgramId,
                selectedIndex, new Callback<ResponseModel<Boolean>>() {
                    @Override
                    public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                        if (booleanResponseModel.errNo == 0) statusButton.setText(statusOptions.get(selectedIndex));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.showToast(context, R.string.network_exception);
                    }
                });
    }

    private void deleteProgram(int programId, final int position) {
        ApiClient.getInstance().deleProgram(PreferenceUtils.getUserInfo().uid, programId, new Callback<ResponseModel<Boolean>>() {
            @Override
            public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                // Both errNo 0 and a true result are needed. Otherwise no toast is shown and no
                // message is sent.
                if (booleanResponseModel.errNo == 0 && booleanResponseModel.result) {
                    ToastUtils.showToast(context, "删除成功");
                    // The position is the one captured when the long-press listener was set,
                    // passed as obj with what 1.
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
}
