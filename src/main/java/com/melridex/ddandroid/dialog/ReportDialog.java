/*
 * Report dialog built on ConfirmDialog. It adds a text field for the report content and, on
 * confirm, posts the reporter, the reported user, the report type, that text and the target id to
 * the server. Error codes 0 and 10006 both count as success: the dialog shows a toast, closes and
 * then tells dialogListener if one is set. Any other code shows the server's message, and a
 * network failure shows a network toast; both leave the dialog open.
 */
package com.melridex.ddandroid.dialog;

import android.content.Context;
import android.widget.EditText;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 举报对话框
 */
public class ReportDialog extends ConfirmDialog {

    private String reporterId;
    private String beReportedId;
    private EditText reportEditText;
    private String targetId;
    int reportType;

    /**
     * The ids and the type are only read in onConfirm, when the request is built.
     */
    public ReportDialog(Context context, String reporterId, String beReportedId, int reportType, String targetId) {
        super(context);
        this.reporterId = reporterId;
        this.beReportedId = beReportedId;
        this.reportType = reportType;
        this.targetId = targetId;
    }

    @Override
    void bindView() {
        // Binds the report field, then lets ConfirmDialog bind its own views.
        reportEditText = (EditText) findViewById(R.id.ed_reportContent);
        super.bindView();
    }

    @Override
    void onConfirm() {
        // The content is sent as typed; no empty or length check is made here.
        ApiClient.getInstance().postReport(reporterId, beReportedId, reportType, reportEditText.getText().toString(), targetId, new Callback<ResponseModel<String>>() {
            @Override
            public void success(ResponseModel<String> stringResponseModel, Response response) {


                switch (stringResponseModel.errNo) {
                    case 0:
                    case 10006:
                        ToastUtils.showToast(getContext(), "举报成功");
                        dismiss();
                        // The listener is told only after dismiss, and only on a success code.
                        if (dialogListener != null)
                            dialogListener.onConfirmSuccess();
                        break;
                    default:
                        ToastUtils.showToast(getContext(), stringResponseModel.errMsg);
                        break;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(getContext(), "请检查网络");
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_dialog_topic_report;
    }
}
