// Stands in for UMWXHandler of the Umeng social SDK (not served by any registry): the WeChat sign-in and share
// handler (SSO request code 10086); setToCircle marks the one for WeChat Moments.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(SHARE_MEDIA.WEIXIN, 10086);
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
