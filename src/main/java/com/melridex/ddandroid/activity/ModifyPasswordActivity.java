/*
 * A screen for changing the logged-in user's password, with three password fields that each have a
 * checkbox to show or mask their text. Submit first runs validateInputs, and only if that passes
 * does submitPasswordChange send the uid, old password and new password to the server. On success
 * all activities are finished and the login screen is opened, so the user must sign in again with
 * the new password. Known error codes map to specific toasts.
 */
package com.melridex.ddandroid.activity;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.utils.PasswordValidator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.melridex.ddandroid.utils.IntentNavigator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

	private View submitButton;
	private EditText oldPasswordEdit, newPasswordEdit, repeatPasswordEdit;
	private CheckBox oldPasswordCheck, newPasswordCheck, repeatPasswordCheck;

	@Override
	public int setLayout() {
		return R.layout.activity_modify_password;
	}

	@Override
	protected void findViews() {
		submitButton = findViewById(R.id.tv_submit);

		oldPasswordEdit = (EditText) findViewById(R.id.ed_old_password);
		newPasswordEdit = (EditText) findViewById(R.id.ed_new_password);
		repeatPasswordEdit = (EditText) findViewById(R.id.ed_repeat_new_password);

		oldPasswordCheck = (CheckBox) findViewById(R.id.cb_old);
		newPasswordCheck = (CheckBox) findViewById(R.id.cb_new);
		repeatPasswordCheck = (CheckBox) findViewById(R.id.cb_new_repeat);
	}

	@Override
	protected void setListeners() {
		submitButton.setOnClickListener(this);
		// The action bar's left icon acts as back and is handled in onClick by its id.
		leftIcon.setOnClickListener(this);

		// One shared listener serves all three checkboxes and tells them apart by view id.
		CompoundButton.OnCheckedChangeListener onCheckChangeListener = new PasswordToggleListener();
		oldPasswordCheck.setOnCheckedChangeListener(onCheckChangeListener);
		newPasswordCheck.setOnCheckedChangeListener(onCheckChangeListener);
		repeatPasswordCheck.setOnCheckedChangeListener(onCheckChangeListener);
	}

	@Override
	protected void initData() {
		centerText.setText("重置密码");
	}

	class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int id = buttonView.getId();
			// Checked shows the text through HideReturnsTransformationMethod; unchecked masks it
			// through PasswordTransformationMethod.
			TransformationMethod hideMethod = HideReturnsTransformationMethod.getInstance();
			TransformationMethod noHideMethod = PasswordTransformationMethod.getInstance();
			switch (id) {
				case R.id.cb_old:
					oldPasswordEdit.setTransformationMethod(isChecked ? hideMethod : noHideMethod);
					// Puts the cursor back at the end of the text after the display mode changes.
					oldPasswordEdit.setSelection(oldPasswordEdit.getText().length());
					break;
				case R.id.cb_new:
					newPasswordEdit.setTransformationMethod(isChecked ? hideMethod : noHideMethod);
					newPasswordEdit.setSelection(newPasswordEdit.getText().length());
					break;
				case R.id.cb_new_repeat:
					repeatPasswordEdit.setTransformationMethod(isChecked ? hideMethod : noHideMethod);
					repeatPasswordEdit.setSelection(repeatPasswordEdit.getText().length());
					break;
			}
		}
	}

	private void submitPasswordChange() {
		final User user = PreferenceUtils.getUserInfo();
		// With no saved user info the click does nothing and shows no message.
		if (user != null) {
			String oldPassword = oldPasswordEdit.getText().toString();
			String newPassword = newPasswordEdit.getText().toString();
			ApiClient.getInstance().modifyPassword(user.uid, oldPassword, newPassword,
					new Callback<ResponseModel<String>>() {
				@Override
				public void success(ResponseModel<String> stringResponseModel, Response response) {
					// errNo 0 is success; 10018 and 10023 have their own messages, and any other
					// code is shown as a connection failure.
					switch (stringResponseModel.errNo) {
						case 0:
							ToastUtils.showToast(ModifyPasswordActivity.this, "修改密码成功,请使用新密码重新登录");
							// The open screens are finished before the login screen is opened.
							DDApplication.getInstance().finishAllActivity();
							IntentNavigator.toLoginActivity(ModifyPasswordActivity.this);
							break;
						case 10018:
							ToastUtils.showToast(ModifyPasswordActivity.this, "环信注册失败");
							break;
						case 10023:
							ToastUtils.showToast(ModifyPasswordActivity.this, "旧密码错误");
							break;
						default:
							ToastUtils.showToast(ModifyPasswordActivity.this, "连接服务器失败");
							break;
					}
				}

				@Override
				public void failure(RetrofitError error) {
					ToastUtils.showToast(ModifyPasswordActivity.this, "连接服务器失败");
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_submit:
				if (validateInputs())
					submitPasswordChange();
				break;
			case R.id.actionbar_left_icon:
				finish();
				break;
		}
	}

	/**
	 * Returns true only when all checks pass; it stops at the first failure, showing one message
	 * and focusing that field. The repeat field is only compared with the new password, not
	 * validated on its own.
	 */
	private boolean validateInputs() {
		String oldPassword = oldPasswordEdit.getText().toString();
		String newPassword = newPasswordEdit.getText().toString();
		String newRepeatPassword = repeatPasswordEdit.getText().toString();
		// 验证
		if (!PasswordValidator.checkPassword(oldPassword)) {
			ToastUtils.showToast(this, "旧密码不符合要求");
			oldPasswordEdit.requestFocus();
		} else if (!PasswordValidator.checkPassword(newPassword)) {
			ToastUtils.showToast(this, "新密码不符合要求");
			newPasswordEdit.requestFocus();
		} else if (!TextUtils.equals(newPassword, newRepeatPassword)) {
			ToastUtils.showToast(this, "两次输入的新密码不一致");
			repeatPasswordEdit.requestFocus();
		} else {
			return true;
		}
		return false;
	}
}
