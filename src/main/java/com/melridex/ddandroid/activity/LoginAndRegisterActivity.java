/*
 * Entry screen that sends the user to the login or register screen or starts a third-party login
 * on the SHARE_MEDIA.WEIXIN platform. Clicks pass through DoubleClickUtils first. The third-party
 * path builds a progress dialog, checks that the client app is installed through the Umeng SSO
 * handler, and calls SocialLoginManager.login with a listener that only logs and with
 * loginHandler, whose messages show or dismiss the dialog. onActivityResult passes authorization
 * results back to the matching SSO handler. On start, a spacer view is hidden when the device
 * reports a navigation bar.
 */
package com.melridex.ddandroid.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.umeng.SocialLoginManager;
import com.melridex.ddandroid.utils.DoubleClickUtils;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.reflect.Method;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView registerButton;
    private TextView loginButton;
    private ImageView weiboIcon;
    private ImageView weixinIcon;
    private ImageView qqIcon;
    private View assistView;
    private SocialLoginManager thirdPartyLogin;
    private ProgressDialog loginProgress;
    /**
     * Created when the activity is constructed; onClick and onActivityResult both look up SSO
     * handlers through this service.
     */
    private UMSocialService socialService= UMServiceFactory.getUMSocialService("com.umeng.login");
    private UMSsoHandler ssoHandler;

    @Override
    public int setLayout() {
        return R.layout.activity_login_register;
    }

    @Override
    protected void setListeners() {
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        registerButton = (TextView) findViewById(R.id.bt_register);
        loginButton = (TextView) findViewById(R.id.tv_login);
        weiboIcon = (ImageView) findViewById(R.id.iv_weibo);
        weixinIcon = (ImageView) findViewById(R.id.iv_weixin);
        qqIcon = (ImageView) findViewById(R.id.iv_qq);
        assistView = findViewById(R.id.v_assist);

    }

    @Override
    protected void initData() {
        boolean virtual = checkDeviceHasNavigationBar(this);
        // The spacer is hidden only when a navigation bar is reported; otherwise it stays as laid
        // out.
        if (virtual) {
            assistView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The whole switch is skipped when DoubleClickUtils reports a repeated click.
        if (!DoubleClickUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.tv_login:
                    IntentNavigator.toLoginActivity(this);
                    break;
                case R.id.bt_register:
                    IntentNavigator.toRegisterActivity(this);
                    break;
                case R.id.iv_weixin:
                    // Built but not shown here; loginHandler shows it on message 1. Each tap
                    // replaces the field with a new dialog.
                    loginProgress = new ProgressDialog(this);
                    loginProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    loginProgress.setCanceledOnTouchOutside(false);
                    loginProgress.setMessage("登陆中,请稍候...");
                        // Both callbacks only log; the dialog is shown and dismissed only through
                        // loginHandler.
                        SocialLoginManager.ThirdPartyLoginListener listener= new SocialLoginManager.ThirdPartyLoginListener() {
                            @Override
                            public void onLoginThirdPartySuccess(Response response) {
                                Log.e("第三方","成功");
                            }

                            @Override
                            public void onLoginThirdPartyFail(RetrofitError retrofitError) {
                                Log.e("第三方","失败");

                            }
                        };
                    thirdPartyLogin = SocialLoginManager.getInstance(this);
                    // 微信的SSO请求码
                     ssoHandler = socialService.getConfig().getSsoHandler(10086);
                    // Without the client app installed, only a message is shown and no login
                    // starts.
                    boolean isinstall = ssoHandler.isClientInstalled();
                    if (isinstall) {
                        thirdPartyLogin.login(SHARE_MEDIA.WEIXIN, listener, loginHandler);
                    } else {
                        ToastUtils.showToast(this, "请您安装微信");
                    }
                    break;
            }
        }
    }
    /**
     * Created without a Looper, so it is bound to the thread that builds the activity.
     * loginProgress must already exist from the third-party click before message 1 or 2 arrives.
     */
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loginProgress.show();
                    break;
                case 2:
                    loginProgress.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the handler for the returned request code; codes with no registered handler
        // give null and are ignored.
        ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    /**
     * 判断当前设备是否有导航栏
     */
    public boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the framework bool resource; if it is not found, the result stays false
        // unless the property below sets it.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // 系统属性 qemu.hw.mainkeys 可覆盖上面的配置
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // Only "1" and "0" change the result; any other value keeps the resource value, and
            // any reflection failure is swallowed with the resource value kept.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
