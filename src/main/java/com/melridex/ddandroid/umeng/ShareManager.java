/*
 * Configures the Umeng social service for sharing and drives one share session at a time. The
 * first getInstance call registers the Sina, QQ, QZone, WeChat and WeChat Moments handlers, and
 * later calls return the same object. setShared or setSharedWithReport then records the activity,
 * limits the panel to four platforms, shows a ShareDialog and loads per-platform content. A
 * platform tap in that dialog calls performShare, which posts through the shared service using the
 * recorded activity and shows the result in a toast. The service, activity and dialog are static
 * fields shared by every caller.
 */
package com.melridex.ddandroid.umeng;

import android.app.Activity;

import com.melridex.ddandroid.R;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 设置分享新闻弹出层
 */
public class ShareManager {
    private SHARE_MEDIA sharePlatform = SHARE_MEDIA.SINA;

    /**
     * Every static method in this class uses this one service object, so the handlers and share
     * media registered below accumulate on it.
     */
    private static UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
    private static ShareManager instance;

    /**
     * performShare reads this field. It stays null until setShared or setSharedWithReport runs, so
     * one of them must be called first.
     */
    public static Activity currentActivity;
    public static ShareDialog shareDialog;

    private ShareManager(Activity context) {
        initPlatforms(context);
    }

    /**
     * Platform handlers are registered only on the first call, with that call's activity. Later
     * activities are not used here; only the setShared methods record them.
     */
    public static ShareManager getInstance(Activity context) {
        if (instance == null) {
            instance = new ShareManager(context);
        }
        return instance;

    }

    public void setShared(Activity context, String title, String content, String url, String img) {
        currentActivity = context;
        // Restricts the platforms the service offers to these four, in this order, for each new
        // share session.
        shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
        shareDialog = new ShareDialog(context);
        shareDialog.show();
        setContent(context, title, content, url, img);
    }

    /**
     * 显示传入的分享面板(可带举报)并设置分享内容
     * @param context
     * @param title
     * @param content
     * @param url
     * @param img
     * @param sharedialog
     */
    public static void setSharedWithReport(Activity context, String title, String content, String url, String img, final ShareDialog sharedialog) {
        // Unlike setShared, this reuses the caller's dialog, so report visibility and any report
        // dialog set on it beforehand are kept.
        currentActivity = context;
        shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);//设置分享平台
        shareDialog = sharedialog;
        shareDialog.show();
        setContent(context, title, content, url, img);
    }

    private static void initPlatforms(Activity context) {
        shareService.getConfig().setSsoHandler(new SinaSsoHandler());
        addQQPlatform(context);
        addWXPlatform(context);

    }

    /**
     * @功能描述 : 添加微信平台分享
     */
    public static void addWXPlatform(Activity context) {
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        String appId = "YOUR_WEIXIN_APP_ID";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
        wxHandler.addToSocialSDK();
        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
        // Both handlers use the same credentials; only this flag makes the second one post to
        // Moments instead of a chat.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : 添加QQ及QZone平台支持
     */
    private static void addQQPlatform(Activity context) {
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, appId, appKey);
        qqSsoHandler.addToSocialSDK();
        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : 根据不同的平台设置不同的分享内容</br>
     */
    public static void setContent(Activity context, String title, String content, String url, String img) {
        // 配置微信
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        // Only the WeChat content uses the caller's image; a null img falls back to the launcher
        // icon.
        if (img == null) {
            weixinContent.setShareImage(new UMImage(context, R.mipmap.ic_launcher));
        } else {
            weixinContent.setShareImage(new UMImage(context, img));
        }
        weixinContent.setTargetUrl(url);
        shareService.setShareMedia(weixinContent);

        // 配置微信朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        // Moments content always carries the launcher icon, whatever img was passed.
        circleMedia.setShareImage(new UMImage(context, R.mipmap.ic_launcher));
        circleMedia.setTargetUrl(url);
        shareService.setShareMedia(circleMedia);

        // 配置新浪微博
        SinaShareContent sinaContent = new SinaShareContent();
        // Weibo posts also carry the link inside the text; for example, content "News" and url
        // "abc" give "News,url:abc".
        sinaContent.setShareContent(content + ",url:" + url);
        sinaContent.setShareImage(new UMImage(context, R.mipmap.umeng_shared_qq));
        sinaContent.setTargetUrl(url);
        shareService.setShareMedia(sinaContent);

        // 配置腾讯微博分享
        TencentWbShareContent tencentWbContent = new TencentWbShareContent();
        tencentWbContent.setShareContent(content + ",url:" + url);
        tencentWbContent.setShareImage(new UMImage(context, R.mipmap.ganhuo_bg_lecture));
        tencentWbContent.setTargetUrl(url);
        shareService.setShareMedia(tencentWbContent);

        // 设置默认分享内容
        shareService.setShareContent(content + url);
    }

    public static void performShare(final SHARE_MEDIA platform) {

        // Posts whatever content setContent last registered, using the activity recorded by the
        // latest setShared call.
        shareService.postShare(currentActivity, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                String showText = platform.toString();
                // Only code 200 counts as success. The toast prefixes the platform's name, so QQ
                // with code 200 shows "QQ" followed by the success string.
                if (eCode == 200) {
                    showText += DDApplication.getInstance().getString(R.string.share_success);
                } else {
                    showText += DDApplication.getInstance().getString(R.string.share_fail);
                }
                ToastUtils.showToast(DDApplication.getInstance(), showText);
            }
        });
    }
}
