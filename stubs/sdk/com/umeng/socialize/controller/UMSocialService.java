// Stands in for UMSocialService of the Umeng social SDK (not served by any registry). Sign-in uses the account the
// system properties stub.<platform>.* name (see SHARE_MEDIA) and is cancelled without one. A share succeeds (200):
// it is logged and its text kept in SHARED, newest last. Callbacks arrive on the main thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records shares and fakes sign-in without any network call. postShare appends "platform: content"
 * to SHARED, preferring the media set for that platform over the plain text, and posts a 200
 * result. doOauthVerify and getPlatformInfo read the openid property when called but report later
 * on the main looper; without an openid they cancel, or return -1 with an empty map. deleteOauth
 * always reports 200.
 */
public class UMSocialService {

    public static final List<String> SHARED = new ArrayList<>();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final SocializeEntity entity = new SocializeEntity();
    private final Map<SHARE_MEDIA, BaseShareContent> shareMedia = new EnumMap<>(SHARE_MEDIA.class);
    private String shareContent;

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(BaseShareContent media) {
        shareMedia.put(media.getTargetPlatform(), media);
    }

    public void postShare(Activity activity, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        if (listener != null) listener.onStart();
        BaseShareContent media = shareMedia.get(platform);
        String shared = platform + ": " + (media != null ? media : shareContent);
        SHARED.add(shared);
        Log.i("UMSocialService", "shared " + shared);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(platform, 200, entity);
            }
        });
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        final String uid = platform.account("openid", null);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (uid == null) {
                    listener.onCancel(platform);
                    return;
                }
                Bundle value = new Bundle();
                value.putString("uid", uid);
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        final String openId = platform.account("openid", null);
        final Map<String, Object> info = new HashMap<>();
        if (openId != null) {
            info.put("openid", openId);
            info.put("nickname", platform.account("nickname", openId));
            info.put("sex", Integer.valueOf(platform.account("sex", "0")));
            for (String key : new String[]{"province", "city", "country", "headimgurl"}) {
                info.put(key, platform.account(key, ""));
            }
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(openId != null ? 200 : -1, info);
            }
        });
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(200, entity);
            }
        });
    }
}
