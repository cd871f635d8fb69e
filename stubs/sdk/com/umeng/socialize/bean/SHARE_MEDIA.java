// Stands in for SHARE_MEDIA of the Umeng social SDK (not served by any registry): the share / sign-in platforms.
// The stand-in's signed-in account of a platform comes from the system properties stub.<platform>.<key>,
// e.g. -Dstub.weixin.openid=... ; with no openid set the platform's client counts as not installed.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA, TENCENT;

    public String account(String key, String def) {
        return System.getProperty("stub." + name().toLowerCase(Locale.ROOT) + "." + key, def);
    }
}
