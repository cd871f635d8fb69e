/*
 * Drives the app's Mine tab under Robolectric, using helpers inherited from AppTest such as login,
 * call, waitFor, next, click and type. card() logs in on first use, keeps the main activity in the
 * field main and returns the Mine tab's view; hub() and open() step from that card to other
 * screens. Edits are checked in three places: in the preferences, on the backend through server(),
 * and on screen after resume() replays the pause and resume of a return. Backend answers arrive
 * later, so each result is awaited with waitFor or an idled main looper before it is read.
 */
package com.melridex.ddandroid;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.junweiup.greendaodem.Tips;
import com.melridex.ddandroid.activity.AboutUsActivtiy;
import com.melridex.ddandroid.activity.AgreementActivity;
import com.melridex.ddandroid.activity.AlterNickName;
import com.melridex.ddandroid.activity.AlterPersonSignature;
import com.melridex.ddandroid.activity.AlterSex;
import com.melridex.ddandroid.activity.FeedbackActivity;
import com.melridex.ddandroid.activity.MainFragmentActivity;
import com.melridex.ddandroid.activity.PersonInfoActivity;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.fragment.MineFragment;
import com.melridex.ddandroid.model.LoginModel;
import com.melridex.ddandroid.model.UserInfoModel;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.view.loopview.LoopView;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's jobs: the profile card, the profile hub and its edits, feedback, about, rating and sharing. */
public class ProfileJobsTest extends AppTest {
    /**
     * card() fills this when it is still null; a test that assigns it from login() first keeps
     * that instance for every later helper call.
     */
    private MainFragmentActivity main;

    /**
     * Seeds the backend and the local database first. setzen(1, 1, …) should yield a like count of
     * "1", and the inserted Tips row a download count of "1". Likes arrive later, hence waitFor,
     * while downloads are read at once. Saving a new signature and replaying a resume shows that
     * the card rereads the saved user on resume.
     */
    @Test
    public void cardShowsSavedUserLikesAndDownloadsAndRefreshesOnResume() {
        main = (MainFragmentActivity) login();
        AppTest.<String>call(cb -> ApiClient.getInstance().setzen(1, 1, cb));
        ((DDApplication) main.getApplication()).getDaoSession().getTipsDao().insert(new Tips());
        View card = card();
        User user = PreferenceUtils.getUserInfo();
        assertEquals(user.nickName, text(card, R.id.tv_nickName));
        assertEquals(R.mipmap.me_male, shadowOf(card.findViewById(R.id.iv_sex).getBackground()).getCreatedFromResId());
        assertEquals("1", text(card, R.id.tv_download_num));
        waitFor(() -> "1".equals(text(card, R.id.zan_num)));
        user.signature = "天天向上";
        PreferenceUtils.saveUserInfo(user);
        resume(main);
        assertEquals("天天向上", text(card, R.id.tv_signature));
    }

    /**
     * Sets major id 12 on the backend and shows the card, so the major name reaches preferences
     * before the hub opens. The birthday is held in seconds, hence the * 1000 for Calendar.
     * Calendar.MONTH counts from 0, hence the + 1, so a stored March 8 shows as year-3-8 with no
     * padding.
     */
    @Test
    public void avatarOpensHubWithTheWholeProfile() {
        main = (MainFragmentActivity) login();
        AppTest.<Boolean>call(cb -> ApiClient.getInstance().setMajorId(PreferenceUtils.getUserInfo().uid, 12, cb));
        card();
        waitFor(() -> "电子信息工程".equals(PreferenceUtils.getBachelorMajorName()));
        PersonInfoActivity hub = hub();
        User user = PreferenceUtils.getUserInfo();
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(user.brithday * 1000);
        assertEquals("个人资料", title(hub));
        assertEquals(user.nickName, text(hub, R.id.tv_nickName));
        assertEquals("男", text(hub, R.id.tv_sex));
        assertEquals(birthday.get(Calendar.YEAR) + "-" + (birthday.get(Calendar.MONTH) + 1) + "-" + birthday.get(Calendar.DAY_OF_MONTH),
                text(hub, R.id.tv_brithday));
        assertEquals("电子信息工程", text(hub, R.id.tv_major_content));
    }

    /**
     * Fills the crop's EXTRA_OUTPUT file with the 6x4 test image before the crop result is
     * delivered, as if the crop had written it. The upload counts as done when the backend's
     * avatar URL contains /upload/. shows() then looks for the 6-pixel-wide bitmap on the hub and,
     * after backToCard, on the card.
     */
    @Test
    public void galleryPhotoIsCroppedUploadedAndShownOnHubAndCard() throws Exception {
        PersonInfoActivity hub = hub();
        Intent crop = cropOfAPickedPhoto(hub);
        image(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(hub).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> server().getAvatar().contains("/upload/"));
        resume(hub);
        waitFor(() -> shows(hub.findViewById(R.id.iv_avater)));
        View card = backToCard(hub);
        waitFor(() -> shows(card.findViewById(R.id.iv_userAvatar)));
    }

    /** Picks a photo from the album on the hub and returns the crop that it asks for, of that photo. */
    private static Intent cropOfAPickedPhoto(PersonInfoActivity hub) throws Exception {
        // After the album is chosen, the first intent started for a result is the gallery request.
        // It is answered with a temp PNG, and the next intent must be the crop of that same Uri.
        click(hub, R.id.rl_edit_userHeader);
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_album).performClick();
        Intent gallery = shadowOf(hub).getNextStartedActivityForResult().intent;
        Uri photo = Uri.fromFile(File.createTempFile("photo", ".png"));
        image(photo);
        shadowOf(hub).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(photo, crop.getData());
        return crop;
    }

    /**
     * The refused upload (code 10001) is detected through the log line "上传失败" under tag "111".
     * Only after that line appears is avatarUrl compared with its earlier value.
     */
    @Test
    public void refusedPhotoUploadLeavesTheStoredAvatar() throws Exception {
        PersonInfoActivity hub = hub();
        String before = PreferenceUtils.getUserInfo().avatarUrl;
        server.refuse("/user/uploadavatar", 10001);
        Intent crop = cropOfAPickedPhoto(hub);
        image(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(hub).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> ShadowLog.getLogsForTag("111").stream().anyMatch(log -> "上传失败".equals(log.msg)));
        assertEquals(before, PreferenceUtils.getUserInfo().avatarUrl);
    }

    /**
     * Waiting first for the edit screen to finish and then for the backend to hold "小明" orders the
     * checks. resume(hub) then makes the hub reread before its text is compared.
     */
    @Test
    public void nicknameIsSavedSentAndShownOnHubAndCard() {
        PersonInfoActivity hub = hub();
        click(hub, R.id.rl_edit_nickName);
        AlterNickName edit = next(hub, AlterNickName.class);
        type(edit, R.id.ed_nickName, "小明");
        click(edit, R.id.actionbar_right_text);
        waitFor(edit::isFinishing);
        waitFor(() -> "小明".equals(server().getNickname()));
        resume(hub);
        assertEquals("小明", text(hub, R.id.tv_nickName));
        assertEquals("小明", text(backToCard(hub), R.id.tv_nickName));
    }

    /**
     * The refusal is set after the edit screen opens, so only the save request meets it. The
     * screen must toast "服务器拒绝", stay open and leave the saved nickname as it was.
     */
    @Test
    public void refusedNicknameIsNeitherStoredNorClosed() {
        PersonInfoActivity hub = hub();
        String before = PreferenceUtils.getUserInfo().nickName;
        click(hub, R.id.rl_edit_nickName);
        AlterNickName edit = next(hub, AlterNickName.class);
        server.refuse("/user/modifyuserinfo", 10001);
        type(edit, R.id.ed_nickName, "小明");
        click(edit, R.id.actionbar_right_text);
        waitFor(() -> "服务器拒绝".equals(toast()));
        assertFalse(edit.isFinishing());
        assertEquals(before, PreferenceUtils.getUserInfo().nickName);
    }

    /**
     * rb_woman is sent as sex 2. The hub then shows "女", and the card's sex icon comes from
     * me_female instead of me_male.
     */
    @Test
    public void sexIsSentSavedAndShownOnHubAndCard() {
        PersonInfoActivity hub = hub();
        click(hub, R.id.rl_edit_sex);
        AlterSex edit = next(hub, AlterSex.class);
        click(edit, R.id.rb_woman);
        click(edit, R.id.actionbar_right_text);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals(2, server().getSex());
        resume(hub);
        assertEquals("女", text(hub, R.id.tv_sex));
        assertEquals(R.mipmap.me_female, shadowOf(backToCard(hub).findViewById(R.id.iv_sex).getBackground()).getCreatedFromResId());
    }

    /**
     * Of 60 typed '好' characters the field keeps 50, which leaves a remaining count of "0". Typing
     * the 4-character "天天向上" then leaves 50 - 4 = 46.
     */
    @Test
    public void signatureCountsDownIsCappedAndIsSentAndShown() {
        PersonInfoActivity hub = hub();
        click(hub, R.id.rl_edit_signature);
        AlterPersonSignature edit = next(hub, AlterPersonSignature.class);
        type(edit, R.id.ed_signature_content, new String(new char[60]).replace('\0', '好'));
        assertEquals(50, text(edit, R.id.ed_signature_content).length());
        assertEquals("0", text(edit, R.id.tv_residue_count));
        type(edit, R.id.ed_signature_content, "天天向上");
        assertEquals("46", text(edit, R.id.tv_residue_count));
        click(edit, R.id.actionbar_right_text);
        waitFor(edit::isFinishing);
        assertEquals("天天向上", server().getSignature());
        resume(hub);
        assertEquals("天天向上", text(hub, R.id.tv_person_signature));
        assertEquals("天天向上", text(backToCard(hub), R.id.tv_signature));
    }

    @Test
    public void birthdayPickerRunsFrom1940ToLastYearAndSendsTheDate() {
        PersonInfoActivity hub = hub();
        // The hub shows the birthday unpadded, e.g. 1995-3-8. For that year the wheel turns -(1995
        // - 1940 + 1) = -56 steps: 55 to reach 1940 and one to wrap. Month and day must stay as
        // shown, and the backend's birthday, held in seconds, must fall in last year.
        String[] shown = text(hub, R.id.tv_brithday).split("-");
        click(hub, R.id.rl_edit_birthday);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Turning the year wheel one step past 1940 wraps to the last year in the list.
        turn((LoopView) picker.findViewById(R.id.loopview_year), -(Integer.parseInt(shown[0]) - 1940 + 1), 15);
        picker.findViewById(R.id.commit).performClick();
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        String expected = lastYear + "-" + shown[1] + "-" + shown[2];
        waitFor(() -> expected.equals(text(hub, R.id.tv_brithday)));
        assertFalse(picker.isShowing());
        Calendar sent = Calendar.getInstance();
        sent.setTimeInMillis(server().getBirthday() * 1000);
        assertEquals(lastYear, sent.get(Calendar.YEAR));
    }

    /**
     * Committing the dialog untouched takes its first major, "计算机科学与技术". It must show on the hub
     * and be in preferences at once, and reach the backend's user info later.
     */
    @Test
    public void bachelorMajorIsPickedSavedSentAndShown() {
        PersonInfoActivity hub = hub();
        click(hub, R.id.rl_bachelor_major);
        // The wait requires the dialog to hold loopview_parentMajor, not just to exist.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.loopview_parentMajor) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        assertEquals("计算机科学与技术", text(hub, R.id.tv_major_content));
        assertEquals("计算机科学与技术", PreferenceUtils.getBachelorMajorName());
        waitFor(() -> "计算机科学与技术".equals(AppTest.<UserInfoModel>call(cb -> ApiClient.getInstance()
                .getUserInfo(PreferenceUtils.getUserInfo().uid, cb)).result.BachelorMajorName));
    }

    /**
     * An empty submit must be answered with the "请输入反馈信息" toast. Once text is entered, the screen
     * finishes and toasts "提交成功".
     */
    @Test
    public void feedbackNeedsTextThenIsSentAndCloses() {
        FeedbackActivity feedback = open(R.id.tv_feedback, FeedbackActivity.class);
        click(feedback, R.id.btn_commit);
        assertEquals("请输入反馈信息", toast());
        type(feedback, R.id.et_suggestion, "希望增加更多学校");
        click(feedback, R.id.btn_commit);
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", toast());
    }

    @Test
    public void aboutUsAndAgreementOpenWithTheirTitles() {
        assertEquals("关于Change", title(open(R.id.tv_about_us, AboutUsActivtiy.class)));
        AgreementActivity agreement = open(R.id.tv_agreement, AgreementActivity.class);
        assertEquals("用户协议", title(agreement));
        // Finds the agreement text by position: the content root's first child holds a ScrollView
        // at index 1, and its first child is the TextView. The text itself is the assertion
        // message, so a failure shows it.
        ViewGroup page = (ViewGroup) ((ViewGroup) agreement.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) ((ScrollView) page.getChildAt(1)).getChildAt(0);
        assertTrue(text.isShown());
        assertTrue(text.getText().toString(), text.getText().toString().contains("手机号"));
    }

    @Test
    public void rateOpensTheMarketListingOfTheApp() {
        card().findViewById(R.id.tv_pingjia).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
    }

    @Test
    public void rateWithoutAMarketAppSaysSo() {
        View card = card();
        // checkActivities(true) makes startActivity fail when nothing resolves the intent, as on a
        // device with no market app. The finally block turns it off even if the click throws.
        shadowOf(main.getApplication()).checkActivities(true);
        try {
            card.findViewById(R.id.tv_pingjia).performClick();
        } finally {
            shadowOf(main.getApplication()).checkActivities(false);
        }
        assertEquals("没有找到应用市场", toast());
    }

    /**
     * The like count read as the card appears must be unchanged after 500 ms of wall-clock
     * waiting. The refused user-info answer gives no event to wait on, hence the fixed wait.
     */
    @Test
    public void cardKeepsItsLikeCountWhenTheServerRefusesTheUser() {
        main = (MainFragmentActivity) login();
        server.refuse("/app/userinfo", 10001);
        View card = card();
        String likes = text(card, R.id.zan_num);
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(likes, text(card, R.id.zan_num));
    }

    /**
     * Buttons and platform names are paired by index. Idling the looper after each click lets the
     * share callback show its toast. Every entry must hold the share text and link, and only the
     * first two, the WEIXIN targets, must hold "title=Change".
     */
    @Test
    public void shareAppSendsTitleTextAndLinkToEachTargetOfThePanel() {
        card().findViewById(R.id.tv_fenxiang).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        String[] platforms = {"WEIXIN", "WEIXIN_CIRCLE", "QQ", "SINA"};
        int[] targets = {R.id.image_weixin, R.id.image_peng, R.id.image_qq, R.id.image_weibo};
        for (int i = 0; i < targets.length; i++) {
            panel.findViewById(targets[i]).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(platforms[i] + " 分享成功", toast());
            String shared = UMSocialService.SHARED.get(UMSocialService.SHARED.size() - 1);
            assertTrue(shared, shared.startsWith(platforms[i] + ": ") && shared.contains("你的私人留学助手")
                    && shared.contains("http://www.share-link.example/"));
            if (i < 2) assertTrue(shared, shared.contains("title=Change"));
        }
    }

    /** Logs in if needed and shows the Mine tab: returns the profile card's view. */
    private View card() {
        // Selects the Mine tab on every call, so callers returning from other screens get its
        // current view. The fragment is found by type, and if none is found the test fails.
        if (main == null) main = (MainFragmentActivity) login();
        ((RadioGroup) main.findViewById(R.id.main_tab_radio_group)).check(R.id.rb_main_mine);
        shadowOf(getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.getView();
        }
        throw new AssertionError("no Mine tab");
    }

    private PersonInfoActivity hub() {
        card().findViewById(R.id.iv_userAvatar).performClick();
        return next(main, PersonInfoActivity.class);
    }

    private <T extends Activity> T open(int id, Class<T> type) {
        card().findViewById(id).performClick();
        return next(main, type);
    }

    /** The saved user as the server now has it. */
    private static LoginModel server() {
        // Logs in again with the saved user name, password "secret1" and a fixed third argument,
        // and returns the backend's record of the user.
        return AppTest.<LoginModel>call(cb -> ApiClient.getInstance()
                .setLogin(PreferenceUtils.getUserInfo().userName, "secret1", "860000000000001", cb)).result;
    }

    /** Back from the hub to the Mine tab: returns the card. */
    private View backToCard(Activity hub) {
        // Finishes the hub before main resumes, so the card reflects the return.
        hub.finish();
        resume(main);
        return card();
    }

    /** Going back to a screen: it is paused and resumed. */
    private static void resume(Activity activity) {
        // Calls pause and then resume through Instrumentation, then idles the looper, so work
        // posted from onResume has run before any view is read.
        new Instrumentation().callActivityOnPause(activity);
        new Instrumentation().callActivityOnResume(activity);
        shadowOf(getMainLooper()).idle();
    }

    private static void image(Uri uri) throws Exception {
        // The width of 6 is what shows() later looks for.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", new File(uri.getPath()));
    }

    /** The view shows the 6x4 test image. */
    private static boolean shows(View view) {
        Drawable d = ((ImageView) view).getDrawable();
        // A non-bitmap drawable, or a bitmap of another width, counts as not shown.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 6;
    }

    private static String title(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.actionbar_center_text);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
