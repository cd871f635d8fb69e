/*
 * Runs the password-reset screen: the user asks for an SMS code for a phone number, then submits
 * that code with a new password. Clicking send-code stores the trimmed phone in phoneNumber,
 * validates it, starts a 60-second lock on the button and sends the request; the later reset call
 * reuses that stored number, not the field's current text. A shared text watcher sets canSubmit
 * from the field lengths, and resetPasswordData consumes that flag so one edit allows one request.
 * A checkbox switches the password between masked and plain text.
 */
package com.melridex.ddandroid.activity;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 重置密码页
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
    private Button sendCodeButton;
    private Button submitButton;
    private CheckBox visibilityCheckBox;
    private ResetSmsCountDownTimer smsTimer;

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private EditText passwordEdit;

    /**
     * Set only when send-code is clicked, even if validation then fails; resetPasswordData sends
     * this value, not whatever phoneEdit holds at submit time.
     */
    private String phoneNumber;
    /**
     * Written by the form watcher, by resetPasswordData when it runs, and by its failure paths
     * that re-arm it.
     */
    private boolean canSubmit = false;


    @Override
    public int setLayout() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void findViews() {
        phoneEdit = (EditText) findViewById(R.id.et_resetphone);
        smsCodeEdit = (EditText) findViewById(R.id.et_reset_smscode);
        sendCodeButton = (Button) findViewById(R.id.reset_encode);
        passwordEdit = (EditText) findViewById(R.id.et_reset_password);
        visibilityCheckBox = (CheckBox) findViewById(R.id.cb_visibility);
        submitButton = (Button) findViewById(R.id.bt_submit);


    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);

        sendCodeButton.setOnClickListener(this);

        // One watcher for all three fields; each edit re-evaluates canSubmit from all of them.
        ResetFormTextWatcher mCanRPwdListener = new ResetFormTextWatcher();
        phoneEdit.addTextChangedListener(mCanRPwdListener);
        passwordEdit.addTextChangedListener(mCanRPwdListener);
        smsCodeEdit.addTextChangedListener(mCanRPwdListener);

        submitButton.setOnClickListener(this);

        //明文暗文显示密码的方法实现
        visibilityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows plain text through HideReturnsTransformationMethod; unchecked
                // masks the text again.
                TransformationMethod hideMethod = HideReturnsTransformationMethod.getInstance();
                PasswordTransformationMethod noHideType = PasswordTransformationMethod.getInstance();
                passwordEdit.setTransformationMethod(isChecked ? hideMethod : noHideType);
                // Moves the cursor back to the end after the switch so typing continues after the
                // existing text.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });


    }

    @Override
    protected void initData() {
        centerText.setText("重置密码");
        // 60 s in 1 s ticks, the same timing as registration.
        smsTimer = new ResetSmsCountDownTimer(60 * 1000, 1000);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_encode:
                sendCodeButton.setTextColor(getResources().getColor(R.color.white));
                // Captured before validation, so an invalid number is still stored;
                // resetPasswordData later only checks that it is non-empty.
                phoneNumber = phoneEdit.getText().toString().trim();

                // A valid number makes inspectResetInfo start the countdown, so the lock begins
                // before the request goes out and holds even if that request fails.
                if (inspectResetInfo()) {
                    resetCode();
                }
                break;
            case R.id.bt_submit:
                submitButton.setTextColor(getResources().getColor(R.color.white));
                resetPasswordData();
                break;
            case R.id.actionbar_left_icon:
                finish();
                break;
        }
    }

    /**
     * 验证手机号码
     */
    public boolean inspectResetInfo() {
        boolean isSuccess = true;
        // An empty number gets one toast and skips both the format check and the timer.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            isSuccess = false;
        } else {
            // The number must be eleven digits starting with 1 and then 3, 5, 7 or 8; a 4 in
            // second place is not in this set.
            String TelRegex = "[1][3578]\\d{9}";
            if (!phoneNumber.matches(TelRegex)) {
                Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                isSuccess = false;
            }else{
                /*电话号码符合验证之后开始计时*/
                smsTimer.start();
            }
        }
        return isSuccess;
    }

    /**
     * 发送重置密码验证码
     */
    public void resetCode() {
        // Uses the same code endpoint as registration, with the number captured at click time. Any
        // non-zero errNo gets the generic failure toast, and the countdown keeps running either
        // way.
        ApiClient.getInstance().getRegisterEncode(phoneNumber, new Callback<ResponseModel<String>>() {
            @Override
            public void success(ResponseModel<String> stringResponseModel, Response response) {
                if (stringResponseModel.errNo == 0) {
                    Log.e("TAG", "获取验证码成功");
                    ToastUtils.showToast(ResetPwdActivity.this, "获取验证码成功");

                } else {
                    Log.e("TAG", "获取验证码失败");
                    ToastUtils.showToast(ResetPwdActivity.this, "获取验证码失败");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(ResetPwdActivity.this, R.string.network_exception);
            }
        });
    }


    /**
     * Checks the password before the code, so only the first missing field is reported. Both are
     * trimmed before use. The request goes out only after send-code and while the form watcher
     * allows it (see canSubmit); each request clears canSubmit until the next edit or a failure
     * that is worth retrying as it is.
     */
    public void resetPasswordData() {
        // Reads and clears the flag before any field check, so even a click that stops at an empty
        // field needs a fresh edit before the next request can go out.
        boolean ready = canSubmit;
        canSubmit = false;
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(ResetPwdActivity.this, "密码不能为空");
            passwordEdit.requestFocus();
        } else {
            String resetCode = smsCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(resetCode)) {
                ToastUtils.showToast(ResetPwdActivity.this, "验证码不能为空");
                smsCodeEdit.requestFocus();
            } else if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtils.showToast(ResetPwdActivity.this, "请先获取验证码");
            } else if (ready) {
                ApiClient.getInstance().phoneResetPwd(phoneNumber, password, resetCode, new Callback<ResponseModel<String>>() {
                    @Override
                    public void success(ResponseModel<String> stringResponseModel, Response response) {
                        // Only errNo 0 counts as success and closes the screen. 10019, 10024 and
                        // 10028 have their own messages; any other errNo is a plain failure.
                        if (stringResponseModel.errNo == 10019) {
                            Toast.makeText(ResetPwdActivity.this, "验证码不正确或者超时", Toast.LENGTH_SHORT).show();
                        } else if (stringResponseModel.errNo == 10024) {
                            Log.e("TAG", "重置密码失效");
                            ToastUtils.showToast(ResetPwdActivity.this, "重置密码失效");
                        } else if (stringResponseModel.errNo == 10028) {
                            Log.e("TAG", "验证码不正确或者超时");
                            ToastUtils.showToast(ResetPwdActivity.this, "验证码不正确或者超时");

                        } else if (stringResponseModel.errNo == 0) {
                            Log.e("TAG", "重置密码成功");
                            ToastUtils.showToast(ResetPwdActivity.this, "重置密码成功");
                            finish();
                        } else {
                            ToastUtils.showToast(ResetPwdActivity.this, "重置密码失败");
                            // Unlisted codes re-arm canSubmit so the same input can be resubmitted
                            // without an edit; 10019, 10024 and 10028 leave it false.
                            canSubmit = true;
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.showToast(ResetPwdActivity.this, R.string.network_exception);
                        // A transport failure also re-arms the flag for an unchanged retry.
                        canSubmit = true;
                    }
                });
            }
        }
    }

    /**
     * 重置密码-监听输入框的实现类
     */
    class ResetFormTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Same rule as registration: password at least 6 characters, code non-empty, phone
            // exactly 11 characters, with no format check. Only the background changes; the button
            // stays clickable either way, and canSubmit gates the request.
            if (passwordEdit.getText().length() >= 6 && smsCodeEdit.getText().length() > 0
                    && phoneEdit.getText().length() == 11) {
                submitButton.setBackgroundResource(R.drawable.selector_pressed_black_grey);
                canSubmit = true;
            } else {
                submitButton.setBackgroundResource(R.color.gray_ccc);
                canSubmit = false;
            }
        }
    }


    /**
     * Locks sendCodeButton with a seconds label while running and restores it with a retry label
     * at the end.
     */
    class ResetSmsCountDownTimer extends CountDownTimer {

        public ResetSmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            sendCodeButton.setClickable(false);
            // Integer division drops the fraction, so 42 700 ms left shows 42秒.
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒");

        }

        @Override
        public void onFinish() {
            sendCodeButton.setText("重新验证");
            sendCodeButton.setClickable(true);

        }
    }


}
