/*
 * Shows a splash image fading in, then tries to sign the stored user back in and sends them to the
 * main screen or the login screen. initData starts a one-second alpha animation, and its end
 * callback calls autoLogin. autoLogin reads the saved user and login flag from PreferenceUtils,
 * then picks a phone-style or weixin-style request by testing userName. Both request callbacks
 * close the shared loading dialog. On success they save a fresh User and open the main screen;
 * otherwise they show a toast and open the login page after delayMillis. The user, loadingDialog
 * and handler fields carry state between these steps.
 */
package com.melridex.ddandroid.activity;

import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.dialog.LoadingDialog;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.LoginModel;
import com.melridex.ddandroid.model.WeiXinLoginModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WelcomeActivity extends BaseActivity {

	private User user;
	private ImageView imageView;
	private LoadingDialog loadingDialog;
	/**
	 * Delay before the login page opens, used only by goToLoginPage: 1 * 1000 = 1000 ms.
	 */
	private final long delayMillis = 1 * 1000;

	@Override
	public int setLayout() {
		return R.layout.welcome;
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void findViews() {
		imageView = (ImageView) findViewById(R.id.iv_image);
	}

	@Override
	protected void initData() {
		// Fades the image from 30% to full opacity over 1000 ms; auto-login begins only when this
		// animation ends, so the splash stays up at least that long.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(1000);
		imageView.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				autoLogin();
			}
		});
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		// Stored in the field rather than a local because both login methods read it after this
		// branch.
		user = PreferenceUtils.getUserInfo();
		boolean hasLogin = PreferenceUtils.getHasLogin();
		if (hasLogin) {
			try {
				loadingDialog = new LoadingDialog(this, "自动登录中···");
				loadingDialog.show();
				// Matches exactly 11 digits whose first is 1 and second is one of 3, 4, 5, 7 or 8:
				// "13812345678" takes the phone route, while any other userName, such as a
				// 10-digit number or letters, takes the weixin route.
				String telRegex = "[1][34578]\\d{9}";
				if (user.userName.matches(telRegex)) {
					autoLoginByPhone();
				} else {
					autoLoginByWeixin();
				}
			} catch (Exception e) {
				dismissLoadingDialog();
				e.printStackTrace();
			}

		} else {
			goToLoginPage();
		}
	}

	private void goToLoginPage() {
		// Posted on handler so the navigation runs after delayMillis on the thread that created
		// the handler; finish() removes the splash so Back does not return to it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				IntentNavigator.toLoginAndRegister(WelcomeActivity.this);
				finish();
			}
		}, delayMillis);
	}

	private void dismissLoadingDialog() {
		// Covers both a dialog never created, when hasLogin was false, and one already closed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private void autoLoginByPhone() throws Exception {
		// Phone login sends the stored phoneNum, the saved password and uid turned into text.
		ApiClient.getInstance().setLogin(user.phoneNum,
				PreferenceUtils.getPassword(), user.uid + "",
				new Callback<ResponseModel<LoginModel>>() {
					@Override
					public void success(ResponseModel<LoginModel> responseModel,
							Response response) {
						dismissLoadingDialog();
						// Only errNo 0 with a non-null result counts as success; any other reply
						// falls through to the same toast and delayed login page as a network
						// failure.
						if (responseModel.errNo == 0) {
							LoginModel model = responseModel.result;
							if (model != null) {
								saveLoginModel(model);
								IntentNavigator
										.toMainFragmentActivity(WelcomeActivity.this);
								return;
							}
						}
						ToastUtils.showToast(WelcomeActivity.this,
								"自动登录失败，请手动登录");
						goToLoginPage();
					}

					@Override
					public void failure(RetrofitError error) {
						dismissLoadingDialog();
						ToastUtils.showToast(WelcomeActivity.this,
								"自动登录失败，请手动登录");
						goToLoginPage();
					}
				});
	}

	private void saveLoginModel(LoginModel model) {
		User userInfo = new User();
		userInfo.uid = model.getUser_id();
		userInfo.userName = model.getUser_name();
		userInfo.nickName = model.getNickname();
		userInfo.sex = model.getSex();
		userInfo.avatarUrl = model.getAvatar();
		userInfo.ui_level = model.getUi_level();
		userInfo.signature = model.getSignature();
		userInfo.isWeixin = false;
		// The birthday is copied only when the reply has one, so a missing value leaves the new
		// User's default for brithday.
		if(model.getBirthday() != null) {
			userInfo.brithday = model.getBirthday();
		}
		PreferenceUtils.saveUserInfo(userInfo);
	}

	private void autoLoginByWeixin() {

		// Replays the weixin login from the saved userName, nickName, sex and avatarUrl; no
		// password is sent on this route.
		ApiClient.getInstance().weixinlogin(user.userName, user.nickName,
				user.sex, "", "", "", user.avatarUrl, "", "",
				new Callback<ResponseModel<WeiXinLoginModel>>() {
					@Override
					public void success(ResponseModel<WeiXinLoginModel> responseModel,
							Response response) {
						dismissLoadingDialog();
						if (responseModel.errNo == 0) {
							WeiXinLoginModel model = responseModel.result;
							if (model != null) {
								saveWeiXinLoginModel(model);
								IntentNavigator
										.toMainFragmentActivity(WelcomeActivity.this);
								return;
							}
						}
						ToastUtils.showToast(WelcomeActivity.this,
								"自动登录失败，请手动登录");
						goToLoginPage();
					}

					@Override
					public void failure(RetrofitError error) {
						dismissLoadingDialog();
						ToastUtils.showToast(WelcomeActivity.this,
								"自动登录失败，请手动登录");
						goToLoginPage();
					}
				});
	}

	/**
	 * Same as saveLoginModel except that isWeixin is true and birthday is always copied (0 when
	 * the reply has none).
	 */
	private void saveWeiXinLoginModel(WeiXinLoginModel model) {
		User user = new User();
		user.uid = model.getUser_id();
		user.userName = model.getUser_name();
		user.nickName = model.getNickname();
		user.ui_level = model.getUi_level();
		user.avatarUrl = model.getAvatar();
		user.brithday = model.getBrithday();
		user.sex = model.getSex();
		user.signature = model.getSignature();
		user.isWeixin = true;
		PreferenceUtils.saveUserInfo(user);
	}

	/**
	 * Created with no Looper argument while the activity is constructed, so it binds to that
	 * thread and goToLoginPage's runnable runs there.
	 */
	Handler handler = new Handler();
}
