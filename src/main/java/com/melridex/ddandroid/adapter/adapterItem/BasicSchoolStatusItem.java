/*
 * Renders one applied-school row with a status button and lets the user change that application's
 * status. The adapter creates the item and calls onBindViews once to look up the views. It then
 * calls onUpdateViews for each row, which stores the program id and labels the button from the
 * model state. A button tap opens a picker of four labels. The picked index is kept in
 * selectedIndex and sent by updateStatus with the stored program id, and a good reply relabels the
 * button. Both values are instance fields, so a request uses whatever the last bind and the last
 * pick left there.
 */
package com.melridex.ddandroid.adapter.adapterItem;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.adapter.commonAdapter.base.CommonAdapter;
import com.melridex.ddandroid.adapter.commonAdapter.ItemView;
import com.melridex.ddandroid.api.ApiClient;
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

public class BasicSchoolStatusItem implements View.OnClickListener, ItemView<LastSchoolModel> {

    private ImageView backView;
    private ImageView picAuthor;
    private TextView titleText;
    private TextView programText;
    private Button statusButton;
    private ListPickerDialog statusDialog;
    /**
     * Refilled on each button tap with the four labels in state order. A picker index therefore
     * equals a state code, and after a successful update it also picks the label shown.
     */
    private ArrayList<String> statusOptions = new ArrayList<>();

    private int selectedIndex; // 当前选择的申请状态索引
    private int applyingProgramId; // 用户申请项目ID
    private Context context;

    /**
     * Only the adapter's context is kept; it is used for the picker dialog and for toasts.
     */
    public BasicSchoolStatusItem(CommonAdapter<LastSchoolModel> schoolCommonAdapter) {
        this.context = schoolCommonAdapter.getContext();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_school;
    }

    @Override
    public void onBindViews(View root) {
        backView = (ImageView) root.findViewById(R.id.back_view);
        picAuthor = (ImageView) root.findViewById(R.id.pic_author);
        titleText = (TextView) root.findViewById(R.id.text_title);
        programText = (TextView) root.findViewById(R.id.text_2);
        statusButton = (Button) root.findViewById(R.id.btn_status);
    }

    @Override
    public void onSetViews() {

    }


    @Override
    public void onUpdateViews(LastSchoolModel model, int position) {
        // The program id is taken on every bind, so a status change goes to this row's program.
        applyingProgramId = model.getUser_applying_program_id();
        // Without school info, the images and texts keep their previous values. The status button
        // is still refreshed.
        if (model.getSchoolInfo() != null) {
            ImageLoader.getInstance().displayImage(model.getSchoolInfo().getBackground_url(), backView);
            ImageLoader.getInstance().displayImage(model.getSchoolInfo().getLogo_url(), picAuthor);
            titleText.setText(model.getSchoolInfo().getName_chinese());
            programText.setText("申请项目:" +  model.getProgramInfo().getName_english());
        }

        // States 0 to 3 map to the same labels, in the same order, as the picker. Any other value
        // leaves the button text as it was. Example: state 2 shows 已被拒绝.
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

        // Set on each bind; onClick tells the button apart by its view id.
        statusButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_status:
                // Clearing first keeps the list at exactly four entries however many times the
                // button is tapped.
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
                        // The picked index is sent unchanged as the new state. Example: choosing
                        // 替补名单 gives index 3, so state 3 is sent, and a later bind with state 3
                        // shows the same label.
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
        // Sends the logged-in user's uid, the program id from the last bind and the picked index
        // as the new state. The button changes only when the reply has errNo 0, and the label is
        // read back from statusOptions at selectedIndex. A network failure shows a toast and keeps
        // the old label.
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
}
