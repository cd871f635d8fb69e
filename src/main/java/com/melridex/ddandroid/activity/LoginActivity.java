/*
 * Signs a user in with phone number and password. A shared text watcher enables the button and
 * sets canLogin once both fields reach minimum lengths, and a click goes ahead only if the fields
 * are non-empty and canLogin is set. login() clears canLogin for the length of the request and
 * sets it again after any response, so repeated taps are ignored while a call is pending. errNo 0
 * stores the user and password, marks the login and opens the main screen. errNo 10018 stores the
 * user and opens the personal-info form, and the other handled codes show a message.
 */
package com.melridex.ddandroid.activity;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.LoginModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText passwordInput;
    private EditText phoneInput;
    private TextView loginButton;
    private TextView forgetPwdButton;
    /**
     * False by default until the watcher sees valid lengths, and cleared while a login request is
     * pending.
     */
    private boolean canLogin;
    private CheckBox passwordVisibilityCheck;


    @Override
    public int setLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void findViews() {
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        phoneInput = (EditText) findViewById(R.id.et_login_phone);
        loginButton = (TextView) findViewById(R.id.tv_login);
        forgetPwdButton = (TextView) findViewById(R.id.forget_pwd);
        passwordVisibilityCheck = (CheckBox) findViewById(R.id.cb_visibility);
    }

    @Override
    protected void setListeners() {
        loginButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        // One watcher serves both fields because it checks both lengths whatever field changed.
        LoginInputWatcher canLoginListener = new LoginInputWatcher();
        phoneInput.addTextChangedListener(canLoginListener);
        passwordInput.addTextChangedListener(canLoginListener);

        passwordVisibilityCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //如果选中，显示密码
                TransformationMethod instance = HideReturnsTransformationMethod.getInstance();
                PasswordTransformationMethod noHideType = PasswordTransformationMethod.getInstance();
                // Checked shows plain text, unchecked masks it; the selection is then moved to the
                // end so the cursor stays after the last character.
                passwordInput.setTransformationMethod(isChecked ? instance : noHideType);
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
    }

    @Override
    protected void initData() {
        centerText.setText("登录");
        User userInfo = PreferenceUtils.getUserInfo();
        //用户信息中有手机号码的情况下填充手机号码
        if (!TextUtils.isEmpty(userInfo.phoneNum)) {
            phoneInput.setText(userInfo.phoneNum);
            passwordInput.requestFocus();
        }
    }


    /**
     * 检查输入是否有效
     *
     * @return 是否有效
     */
    public boolean checkInput() {
        boolean isLegal = false;
        String loginPhone = phoneInput.getText().toString();
        String loginPassword = passwordInput.getText().toString();
        // Only emptiness is checked here, with focus moved to the first empty field; the length
        // thresholds live in the watcher.
        if (TextUtils.isEmpty(loginPhone)) {
            ToastUtils.showToast(this, "请输入手机号码");
            phoneInput.requestFocus();
        } else if (TextUtils.isEmpty(loginPassword)) {
            ToastUtils.showToast(this, "请输入密码");
            passwordInput.requestFocus();
        } else {
            isLegal = true;
        }
        return isLegal;
    }

    /**
     * 登录逻辑
     */
    public void login() {
        canLogin = false;
        String loginPhone = phoneInput.getText().toString();
        final String loginPassword = passwordInput.getText().toString();
        //记录用户的设备信息
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is sent along with the credentials and logged before the request.
        String id = telephonyManager.getDeviceId();
        Log.e("设备id", ""+id);
        ApiClient.getInstance().setLogin(loginPhone, loginPassword, id, new retrofit.Callback<ResponseModel<LoginModel>>() {
            @Override
            public void success(ResponseModel<LoginModel> responseModel, Response response) {
                Log.e("errNo",""+responseModel.errNo);
                //用户登录成功
                if (responseModel.errNo == 0) {
                    ToastUtils.showToast(LoginActivity.this, "用户登录成功");
                    storeLoginUser(responseModel);
                    // Wrapped so that a failure to store the password still lets the login flag
                    // and navigation go ahead.
                    try {
                        PreferenceUtils.savePassword(loginPassword);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PreferenceUtils.saveHasLogin(true);
                    IntentNavigator.toMainFragmentActivity(LoginActivity.this);
                }
                //用户已经登录
                else if (responseModel.errNo == 10019) {
                    ToastUtils.showToast(LoginActivity.this, "用户已经登录");
                }
                //用户信息没有填写完成
                else if (responseModel.errNo == 10018) {
                    // Stores the user but neither the password nor the login flag before opening
                    // the personal-info form.
                    storeLoginUser(responseModel);
                    Log.e("登录", "用户登录成功 但用户注册信息没有填写完成");
                    IntentNavigator.toFillPersonInfo(LoginActivity.this);

                }
                //手机号格式错误
                else if (responseModel.errNo == 10026) {
                    ToastUtils.showToast(LoginActivity.this, "手机格式不正确");
                    phoneInput.requestFocus();
                    phoneInput.setSelection(phoneInput.getText().toString().length());
                }
                //用户不存在
                else if (responseModel.errNo == 10008) {
                    ToastUtils.showToast(LoginActivity.this, "用户不存在,请先注册");
                }
                //密码错误
                else if (responseModel.errNo == 10023) {
                    ToastUtils.showToast(LoginActivity.this, "密码错误");
                    passwordInput.requestFocus();
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                }
                // Set again after every response code, handled or not; codes outside this chain
                // show nothing.
                canLogin = true;

            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(LoginActivity.this, R.string.network_exception);
                canLogin = true;
            }
        });
    }

    private void storeLoginUser(ResponseModel<LoginModel> responseModel) {
        // Copies the login result into a User and saves it; isWeixin false marks an account login,
        // and brithday is set only when the server sends a birthday, otherwise the User default
        // stays.
        LoginModel mLoginModel = responseModel.result;
        User user = new User();
        user.uid = mLoginModel.getUser_id();
        user.userName = mLoginModel.getUser_name();
        user.nickName = mLoginModel.getNickname();
        user.sex = mLoginModel.getSex();
        user.avatarUrl = mLoginModel.getAvatar();
        user.ui_level = mLoginModel.getUi_level();
        user.signature = mLoginModel.getSignature();
        user.isWeixin = false;
        if (mLoginModel.getBirthday() != null) {
            user.brithday = mLoginModel.getBirthday();
        }
        PreferenceUtils.saveUserInfo(user);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_pwd:
                IntentNavigator.toResetPassword(this);
                break;
            case R.id.tv_login:
                // checkInput runs first, so the empty-field messages appear even while canLogin is
                // false.
                if (checkInput() && canLogin) {
                    login();
                }
                break;
            case R.id.actionbar_left_icon:
                finish();
                break;
        }
    }

    class LoginInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: phone "138" with password "abcdef" passes both thresholds; one character
            // less in either field disables login.
            if (passwordInput.getText().length() >= 6 && phoneInput.getText().length() >= 3) {
                loginButton.setBackgroundResource(R.drawable.selector_pressed_black_grey);
                canLogin = true;
            } else {
                loginButton.setBackgroundResource(R.color.gray_ccc);
                canLogin = false;
            }
        }
    }
}
