// Stands in for SocializeConfig of the Umeng social SDK (not served by any registry): the one configuration
// shared by all UMSocialService instances, holding the share board's platforms and the SSO handlers by request code.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private static final SocializeConfig CONFIG = new SocializeConfig();

    private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<>();
    private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();

    public static SocializeConfig getSocializeConfig() {
        return CONFIG;
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.getRequestCode(), handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }
}
