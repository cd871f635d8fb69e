// Stands in for BaseShareContent of the Umeng social SDK (not served by any registry): what is shared to one
// platform (text, title, image, link).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class BaseShareContent {

    private final SHARE_MEDIA platform;
    private String content, title, targetUrl;
    private UMImage image;

    protected BaseShareContent(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public SHARE_MEDIA getTargetPlatform() {
        return platform;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public String toString() {
        return "title=" + title + " content=" + content + " url=" + targetUrl + " image=" + image;
    }
}
