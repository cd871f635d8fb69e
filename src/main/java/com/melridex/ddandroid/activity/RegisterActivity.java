/*
 * Drives the phone-number sign-up screen: the user requests an SMS code, fills in phone, code and
 * password, and submits. One shared text watcher keeps canRegister and the register button's
 * background in step with the field lengths, while inspectRegisterInfo shows a toast per bad field
 * on click; both must pass before registerUser runs. A send-code response with errNo 0 starts a
 * 60-second timer that locks the code button. A successful registration stores the new user id,
 * phone and password through PreferenceUtils, then calls autoLogin with the same credentials,
 * which moves on only for one specific server code.
 */
package com.melridex.ddandroid.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.LoginModel;
import com.melridex.ddandroid.model.UserIdModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button smsButton;
    private EditText passwordEdit;
    private TextView registerButton;

    /**
     * Set only by FormTextWatcher and starts false, so the register button does nothing until an
     * edit leaves all three fields long enough.
     */
    private boolean canRegister;
    /**
     * Created in initData; only the send-code success callback starts it.
     */
    private SmsCountDownTimer smsTimer;

    @Override
    public int setLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void findViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        smsCodeEdit = (EditText) findViewById(R.id.et_smscode);
        smsButton = (Button) findViewById(R.id.bt_smscode);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        registerButton = (TextView) findViewById(R.id.bt_register);
    }

    @Override
    protected void setListeners() {
        leftIcon.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // One watcher instance serves all three fields; it ignores which field changed and
        // re-checks all of them on every edit.
        FormTextWatcher canRegisterListener = new FormTextWatcher();
        phoneEdit.addTextChangedListener(canRegisterListener);
        smsCodeEdit.addTextChangedListener(canRegisterListener);
        passwordEdit.addTextChangedListener(canRegisterListener);
    }

    @Override
    protected void initData() {
        centerText.setText("注册");
        // 60 000 ms in total with 1 000 ms ticks, so the button counts down from about 59 seconds
        // before it is re-enabled.
        smsTimer = new SmsCountDownTimer(60 * 1000, 1000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_register:
                // inspectRegisterInfo runs first and shows its toasts. If it passes but
                // canRegister is false, the click does nothing and shows no message, for example
                // with a 5-character password, which only the watcher rejects.
                if (inspectRegisterInfo() && canRegister) {
                    registerUser();
                }
                break;
            case R.id.bt_smscode:
                getVerificationCode();
                break;
            case R.id.actionbar_left_icon:
                finish();
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void getVerificationCode() {
        String phoneNum = phoneEdit.getText().toString();
        // An empty number gets one toast and no request; only a non-empty number reaches the
        // format check.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToast(this, "手机号码不能为空");
            phoneEdit.requestFocus();
        } else {
			// The number must be eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more.
			// For example, 13812345678 passes and 12812345678 fails, because matches requires the
			// whole string to fit.
			String TelRegex = "[1][34578]\\d{9}";
			if (!phoneNum.matches(TelRegex)) {
				phoneEdit.requestFocus();
                // Puts the cursor after the existing text so the user can correct it in place.
                phoneEdit.setSelection(phoneEdit.getText().toString().length());
                ToastUtils.showToast(this, "手机号码格式不正确");

			} else {
				ApiClient.getInstance().getRegisterEncode(phoneNum,
						new Callback<ResponseModel<String>>() {
							@Override
							public void success(
									ResponseModel<String> stringResponseModel,
									Response response) {
								// The countdown starts only on errNo 0, so any other result leaves
								// the button clickable. Codes 10025 and 10026 get their own
								// toasts, and any other errNo shows nothing.
								if (stringResponseModel.errNo == 0) {
									smsTimer.start();
									ToastUtils.showToast(RegisterActivity.this,
											"验证码获取成功,请查收短信");
									smsCodeEdit.requestFocus();
                                    smsCodeEdit.setSelection(smsCodeEdit.getText().toString().length());
								} else if (stringResponseModel.errNo == 10025) {
									ToastUtils.showToast(RegisterActivity.this,
											"获取验证码失败");
								}else if (stringResponseModel.errNo == 10026) {
                                    phoneEdit.requestFocus();
                                    phoneEdit.setSelection(phoneEdit.getText().toString().length());
									ToastUtils.showToast(RegisterActivity.this,
											"手机格式不正确");
								}
							}

							@Override
							public void failure(RetrofitError error) {
								ToastUtils.showToast(RegisterActivity.this, R.string.network_exception);
							}
						});
			}
		}
    }

    /**
     * 验证注册信息是否合法
     */
    public boolean inspectRegisterInfo() {
        String phone = phoneEdit.getText().toString();
        String smsCode = smsCodeEdit.getText().toString();
        String passWord = passwordEdit.getText().toString();

        // Every check runs even after an earlier one fails, so an empty phone gives both the empty
        // and the format toast. Focus ends on the last failing field, checked in phone, code,
        // password order. Password length is not checked here.
        boolean result = true;

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "手机号码不能为空");
            phoneEdit.requestFocus();
            result= false;
        }
        // An empty string also fails this pattern, which produces the second toast for an empty
        // phone.
        String TelRegex = "[1][34578]\\d{9}";
        if (!phone.matches(TelRegex)) {
            phoneEdit.requestFocus();
            ToastUtils.showToast(this, "手机号码格式不正确");
            result= false;
        }
        if (TextUtils.isEmpty(smsCode)) {
            smsCodeEdit.requestFocus();
            ToastUtils.showToast(this, "验证码为空");
            result= false;
        }
        if (TextUtils.isEmpty(passWord)) {
            passwordEdit.requestFocus();
            ToastUtils.showToast(this, "密码不能为空");
            result= false;
        }
        return result;
    }

    /**
     * 注册用户信息
     */
    public void registerUser() {
        // Reads the fields again at submit time; these final copies are captured by the callback
        // for saving and auto-login.
        final String phone = phoneEdit.getText().toString();
        final String smsCode = smsCodeEdit.getText().toString();
        final String passWord = passwordEdit.getText().toString();

        ApiClient.getInstance().setRegister(phone, passWord, smsCode,
                new Callback<ResponseModel<UserIdModel>>() {

                    @Override
                    public void success(ResponseModel<UserIdModel> registerCodeModelResponseModel, Response response) {
                        int errNo = registerCodeModelResponseModel.errNo;
                        Log.e("注册errNo",""+errNo);
                        // Only errNo 0 with a non-null result saves the user and logs in; errNo 0
                        // with a null result shows the success toast and nothing else.
                        if (errNo == 0) {
                            ToastUtils.showToast(RegisterActivity.this, "注册成功");
                            UserIdModel registerCodeModel = registerCodeModelResponseModel.result;
                            if (registerCodeModel != null) {
                                int userId = registerCodeModel.getUser_id();
                                User user = new User();
                                user.uid = userId;
                                user.userName = phone;
                                // The stored user holds just the id and the phone as userName. The
                                // password is saved separately below, and an exception there is
                                // printed but still lets autoLogin run.
                                PreferenceUtils.saveUserInfo(user);
                                Log.e("注册用户",user.toString());
                                try {
                                    PreferenceUtils.savePassword(passWord);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                autoLogin(phone, passWord);
                            }
                        //验证码不正确或者超时
                        } else if (errNo == 10019||errNo==10017) {
                            ToastUtils.showToast(RegisterActivity.this, "验证码不正确或者超时");
                        //手机格式错误或者密码为空
                        } else if (errNo == 10020) {
                            ToastUtils.showToast(RegisterActivity.this, "手机格式错误或者密码为空");
                            phoneEdit.requestFocus();
                        //环信用户注册失败
                        } else if (errNo == 10018) {
                            // 10018 is only logged, so the user sees no message for it.
                            Log.e("TAG", "环信用户注册失败");
                            //该号码已经被注册
                        } else if (errNo == 10021) {
                            Log.e("TAG", "该号码已经注册");
                            ToastUtils.showToast(RegisterActivity.this, "该号码已经注册");
                        }else{
                            // Any code not listed above falls back to the server's own errMsg
                            // text.
                            ToastUtils.showToast(RegisterActivity.this,registerCodeModelResponseModel.errMsg);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtils.showToast(RegisterActivity.this, R.string.network_exception);
                    }
                });

    }

    /**
     * 注册成功之后传递手机号和密码进行自动填充信息
     */

    public void autoLogin(String phone, String password) {

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is sent with the login request alongside the phone and password.
        String deviceId = telephonyManager.getDeviceId();

        ApiClient.getInstance().setLogin(phone, password, deviceId, new Callback<ResponseModel<LoginModel>>() {
            @Override
            public void success(ResponseModel<LoginModel> loginModelResponseModel, Response response) {
                int errNo = loginModelResponseModel.errNo;
                Log.e("自动登录errNo",""+errNo);
                 /*用户登录成功,注册信息不完整*/
                if (errNo==10018){
                    Log.e("TAG","用户登录成功,注册信息不完整");
                    IntentNavigator.toFillPersonInfo(RegisterActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.showToast(RegisterActivity.this, R.string.network_exception);

            }
        });
    }

    /**
     * Locks smsButton with a seconds label while running and re-enables it with a retry label when
     * time runs out.
     */
    class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Clickability is set off on every tick rather than once, so the button stays locked
            // for the whole run.
            smsButton.setClickable(false);
            // Integer division drops the fraction, so 59 400 ms left shows 59秒.
            smsButton.setText(millisUntilFinished / 1000 + "秒");

        }

        @Override
        public void onFinish() {
            smsButton.setText("重新验证");
            smsButton.setClickable(true);

        }
    }

    class FormTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Reads all three fields whichever one fired: the password needs at least 6
            // characters, the phone exactly 11 and the code at least one. Only lengths are tested
            // here, not the phone format.
            if (passwordEdit.getText().length() >= 6 && phoneEdit.getText().length() == 11 && smsCodeEdit.getText().length() > 0) {
                registerButton.setBackgroundResource(R.drawable.selector_pressed_black_grey);
                canRegister = true;
            } else {
                registerButton.setBackgroundResource(R.color.gray_ccc);
                canRegister = false;
            }
        }
    }

}
