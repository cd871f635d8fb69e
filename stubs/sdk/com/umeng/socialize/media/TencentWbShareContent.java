// Stands in for TencentWbShareContent of the Umeng social SDK (not served by any registry): what is shared to Tencent Weibo.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWbShareContent extends BaseShareContent {

    public TencentWbShareContent() {
        super(SHARE_MEDIA.TENCENT);
    }
}
