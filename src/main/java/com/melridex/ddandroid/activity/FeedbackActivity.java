/*
 * Collects feedback text and posts it with the stored user's id, closing the screen with a success
 * toast once the server accepts it.
 */
package com.melridex.ddandroid.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private Button commitButton;
    private EditText suggestionInput;

    @Override
    protected void initData() {
        setActionBar();
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        commitButton = (Button) findViewById(R.id.btn_commit);
        suggestionInput = (EditText) findViewById(R.id.et_suggestion);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_icon:
                finish();
                break;
            case R.id.btn_commit:


                // Trimmed first, so input of only spaces counts as empty and gets the prompt
                // instead of being sent.
                String str = suggestionInput.getText().toString().trim();

                if (str.equals("")) {

                    ToastUtils.showToast(this, "请输入反馈信息");

                } else {
                    User user = PreferenceUtils.getUserInfo();
                    // The feedback is tied to the uid of the user stored in preferences.
                    int uid = user.uid;

                    ApiClient.getInstance().postFeedBack(uid, str, new Callback<ResponseModel<Boolean>>() {
                        @Override
                        public void success(ResponseModel<Boolean> booleanResponseModel, Response response) {
                            // Three outcomes: errNo 0 with true closes the screen and toasts
                            // success, errNo 0 with false toasts failure, and a non-zero errNo
                            // shows nothing.
                            if (booleanResponseModel.errNo == 0) {
                                if (booleanResponseModel.result) {

                                    finish();

                                    ToastUtils.showToast(FeedbackActivity.this, "提交成功");

                                } else {
                                    ToastUtils.showToast(FeedbackActivity.this, "提交失败");
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A transport error leaves the screen and text in place so the same
                            // input can be sent again.
                            ToastUtils.showToast(FeedbackActivity.this, "网络异常");
                        }
                    });

                }
                break;
        }
    }

    //action bar 设置
    public void setActionBar() {
        // Only sets the toolbar title; run from initData.
        centerText.setText("意见反馈");
    }
}
