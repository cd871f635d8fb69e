/*
 * Centered dialog whose radio buttons choose how to leave: log out of the account or quit the app.
 * Selecting a button acts at once through onCheckedChanged, with no confirm step. The dialog
 * itself is not dismissed in either branch.
 */
package com.melridex.ddandroid.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.widget.RadioGroup;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.umeng.SocialLoginManager;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 本类用作退出app
 *
 */
public class ExitDialog extends CustomDialog implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioGroup;

	private Activity activity;

	public ExitDialog(Activity activity) {
		super(activity, Gravity.CENTER, 0.0F, AnimationDirection.HORIZONAL);
		setContentView(R.layout.layout_dialog_exit);
		this.activity = activity;
		bindView();
		setListeners();
	}

	private void bindView() {
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
	}

	private void setListeners() {
		radioGroup.setOnCheckedChangeListener(this);
	}

	private void exitApp() {
		DDApplication.getInstance().AppExit();
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
		switch (viewId) {
			// Finishes every tracked activity, clears the login flag, opens the login screen and
			// removes the stored WeChat authorization through the Umeng social manager.
			case R.id.radio_exit_account:
				DDApplication.getInstance().finishAllActivity();
				PreferenceUtils.saveHasLogin(false);
				IntentNavigator.toLoginAndRegister(activity);
				SocialLoginManager.getInstance(activity).deleteOauth(SHARE_MEDIA.WEIXIN, activity);
				break;
			case R.id.radio_exit_app:
				PreferenceUtils.saveUserInfo(PreferenceUtils.getUserInfo());
				exitApp();
				break;
		}
	}
}
