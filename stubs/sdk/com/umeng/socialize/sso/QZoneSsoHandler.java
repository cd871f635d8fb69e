// Stands in for QZoneSsoHandler of the Umeng social SDK (not served by any registry): the QZone handler, which
// signs in through the QQ client.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(SHARE_MEDIA.QQ, 5657);
    }
}
