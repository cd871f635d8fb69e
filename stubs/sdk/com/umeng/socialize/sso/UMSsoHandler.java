// Stands in for UMSsoHandler of the Umeng social SDK (not served by any registry): a platform's sign-in handler,
// registered by request code. The platform's client counts as installed when the stand-in has an account for it
// (see SHARE_MEDIA); sign-in never leaves the app, so no activity result comes back to authorizeCallBack.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    private final SHARE_MEDIA platform;
    private final int requestCode;

    protected UMSsoHandler(SHARE_MEDIA platform, int requestCode) {
        this.platform = platform;
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isClientInstalled() {
        return platform.account("openid", null) != null;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }
}
