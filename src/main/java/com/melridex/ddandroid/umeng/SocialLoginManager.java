/*
 * Runs WeChat login through the Umeng social service and the app's server. login asks the SDK for
 * OAuth authorization and reports progress to the caller's Handler. A non-empty uid leads to
 * fetchUserInfo, whose profile map goes to sendDataToServer. The server's error number then
 * decides whether the user is saved and sent to the main screen or the profile form, or only shown
 * a message. One instance is kept and registers the WeChat handler once, and each getInstance call
 * swaps in the calling activity used for auth, toasts and navigation.
 */
package com.melridex.ddandroid.umeng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.WeiXinLoginModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SocialLoginManager {
    private static SocialLoginManager instance;
    /**
     * Only dismissDialog touches this field, and it checks for null and for showing before
     * dismissing.
     */
    private ProgressDialog progressDialog;
    private Activity activity;
    private ThirdPartyLoginListener loginListener;
    private UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * These profile values are copied from the latest WeChat profile map and passed to the login
     * request; each login overwrites them.
     */
    private String nickName;
    private String openId;
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headImgUrl;
    private String unionId;

    /**
     * login replaces this with its own listener argument, so a listener set here is kept only
     * until the next login.
     */
    public void setLoginThirdPartyListener(ThirdPartyLoginListener loginThirdPartyListener){
        this.loginListener = loginThirdPartyListener;
    }

    private SocialLoginManager(Activity context){
        initPlatform(context);
    }

    public static SocialLoginManager getInstance(Activity context){
        if(instance == null){
            instance = new SocialLoginManager(context);
        }
        // Login, toasts and navigation use the activity that asks now, not a finished earlier one.
        instance.activity = context;
        return instance;
    }

    /**
     * Registers only the WeChat handler; it runs once, from the constructor on the first
     * getInstance call.
     */
    private void initPlatform(Activity context){
        this.activity = context;
        UMWXHandler wxHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();
    }

    public void login(final SHARE_MEDIA platform, ThirdPartyLoginListener listener, final Handler myHandler){
        loginListener = listener;
        // myHandler receives 1 on start and 2 on error, cancel or an empty uid. What those codes
        // trigger is up to the Handler's owner, and the successful path sends no message.
        shareService.doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                myHandler.sendEmptyMessage(1);
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                myHandler.sendEmptyMessage(2);
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                String uid = value.getString("uid");

                // A missing or empty uid counts as failed authorization, so no profile is
                // requested.
                if(!TextUtils.isEmpty(uid)){
                    fetchUserInfo(platform);
                }else{
                    ToastUtils.showToast(activity,"第三方登录失败");
                    myHandler.sendEmptyMessage(2);
                }

            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                myHandler.sendEmptyMessage(2);
            }
        });
    }


    private void fetchUserInfo(final SHARE_MEDIA platform){
        shareService.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
                ToastUtils.showToast(activity,"获取用户信息开始");
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if(status == 200){
                    sendDataToServer(platform, info);
                }else{
                    ToastUtils.showToast(activity,"第三方登录失败");
                }
                // Runs for both outcomes, right after the server request is started rather than
                // after it answers.
                dismissDialog();
            }
        });
    }

    public void sendDataToServer(SHARE_MEDIA platform ,Map<String, Object> info) {
        // Only WeChat profiles are handled; for any other platform the map is ignored and no
        // request is made.
        if(platform == SHARE_MEDIA.WEIXIN){
            openId = (String) info.get("openid");
            nickName = (String) info.get("nickname");
            sex = (Integer) info.get("sex");
            province = (String) info.get("province");
            city = (String) info.get("city");
            country = (String) info.get("country");
            headImgUrl = info.get("headimgurl") + "";
            ApiClient.getInstance().weixinlogin(openId, nickName, sex, province, city, country, headImgUrl, "", unionId, new Callback<ResponseModel<WeiXinLoginModel>>() {
                @Override
                public void success(ResponseModel<WeiXinLoginModel> responseModel, Response response) {
                    // errNo 0 and 10018 both save the user and notify the listener, but only 0
                    // stores the has-login flag. Code 0 then opens the main screen, and 10018
                    // opens the profile form.
                    int errNo = responseModel.errNo;
                    if(errNo == 0){//登录成功
                        saveLoginUser(responseModel);
                        PreferenceUtils.saveHasLogin(true);
                        if (SocialLoginManager.this.loginListener != null) {
                            SocialLoginManager.this.loginListener.onLoginThirdPartySuccess(response);
                        }
                        IntentNavigator.toMainFragmentActivity(activity);
                    }else if(errNo == 10018){//未填写个人信息
                        saveLoginUser(responseModel);
                        if (SocialLoginManager.this.loginListener != null) {
                            SocialLoginManager.this.loginListener.onLoginThirdPartySuccess(response);
                        }
                        IntentNavigator.toFillPersonInfo(activity);
                    }else if(errNo == 10019){//用户被禁用
                         ToastUtils.showToast(activity, "用户被禁");
                    } else if(errNo == 10022){//第三方登录失败
                         ToastUtils.showToast(activity, "第三方登录失败");
                    } else if(errNo == 10021){//环信用户注册失败
                        // This code only logs; no toast, listener call or navigation follows.
                        Log.e("第三方登录", "环信用户注册失败");
                    }else{
                        ToastUtils.showToast(activity, responseModel.errMsg);
                    }

            }
            @Override
            public void failure(RetrofitError retrofitError) {
                // A network failure only shows a toast; the listener's fail method is not called
                // here.
                ToastUtils.showToast(activity,"网络异常!!!");
            }
        });
        }
    }

    /**
     * Copies the server's login result into a User marked as a WeChat account and persists it. A
     * null result saves nothing, though errNo 0 still sets the has-login flag afterwards.
     */
    private void saveLoginUser(ResponseModel<WeiXinLoginModel> responseModel) {
        WeiXinLoginModel loginModel = responseModel.result;
        if(loginModel != null){
            User user = new User();
            user.uid = loginModel.getUser_id();
            user.userName = loginModel.getUser_name();
            user.nickName = loginModel.getNickname();
            user.ui_level = loginModel.getUi_level();
            user.avatarUrl = loginModel.getAvatar();
            user.brithday = loginModel.getBrithday();
            user.sex = loginModel.getSex();
            user.signature = loginModel.getSignature();
            user.isWeixin = true;
            PreferenceUtils.saveUserInfo(user);
        }
    }

    public void dismissDialog(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the service to drop the stored authorization for the platform. The listener ignores
     * both start and result, so callers get no outcome.
     */
    public void deleteOauth(SHARE_MEDIA platform, Context context){
        shareService.deleteOauth(context, platform, new SocializeListeners.SocializeClientListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, SocializeEntity entity) {
            }
        });
    }

    /**
     * Callback for the server login step; success receives the raw Retrofit response for errNo 0
     * and 10018.
     */
    public interface ThirdPartyLoginListener {
        public void onLoginThirdPartySuccess(Response response);

        public void onLoginThirdPartyFail(RetrofitError error);
    }
}
