/*
 * Robolectric tests that walk the account screens end to end: splash auto-login, phone login,
 * registration with an SMS code, password reset, WeChat login driven by a system property, profile
 * completion with avatar and major, settings, password change, logout and exit. Tests drive real
 * activities through helpers from AppTest and check toasts, the next started activity, saved
 * preferences and the user record read back through ApiClient. Codes come from the test server
 * through server.lastCode, and timed behaviour is stepped with the main looper's idleFor, except
 * for one wall-clock wait.
 */
package com.melridex.ddandroid;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melridex.ddandroid.activity.FillPersonInfoActivity;
import com.melridex.ddandroid.activity.IntentionMajorActivity;
import com.melridex.ddandroid.activity.LoginActivity;
import com.melridex.ddandroid.activity.LoginAndRegisterActivity;
import com.melridex.ddandroid.activity.MainFragmentActivity;
import com.melridex.ddandroid.activity.ModifyPasswordActivity;
import com.melridex.ddandroid.activity.RegisterActivity;
import com.melridex.ddandroid.activity.ResetPwdActivity;
import com.melridex.ddandroid.activity.SettingActivity;
import com.melridex.ddandroid.activity.WelcomeActivity;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.fragment.MineFragment;
import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.UserIdModel;
import com.melridex.ddandroid.model.UserInfoModel;
import com.melridex.ddandroid.model.WeiXinLoginModel;
import com.melridex.ddandroid.utils.DoubleClickUtils;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.view.loopview.LoopView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs from the app's start: splash, login, register, reset, WeChat, profile, settings, logout. */
public class AccountJobsTest extends AppTest {

    /**
     * Runs before each test: with the property cleared the WeChat stub has no openid, which the
     * install-WeChat test relies on; clickWeixin sets it again only when given one.
     */
    @Before
    public void signedOutOfWeixin() throws Exception {
        System.clearProperty("stub.weixin.openid");
    }

    // ---- splash ----

    @Test
    public void splashLogsInAgainWithSavedPhoneLogin() {
        // Logging in first leaves a saved phone login for the splash to repeat.
        login();
        waitForActivity(welcome(), MainFragmentActivity.class);
    }

    @Test
    public void splashLogsInAgainWithSavedWeixinLogin() {
        // weixinMain leaves a saved WeChat login; the splash must repeat it and keep isWeixin set.
        weixinMain();
        waitForActivity(welcome(), MainFragmentActivity.class);
        assertTrue(PreferenceUtils.getUserInfo().isWeixin);
    }

    @Test
    public void failedAutoLoginToastsAndOpensLoginChoice() {
        login();
        // Changing only the saved password makes the splash's automatic login fail against the
        // server.
        PreferenceUtils.savePassword("changed1");
        WelcomeActivity welcome = welcome();
        waitFor(() -> "自动登录失败，请手动登录".equals(toast()));
        // Advances simulated time by two seconds so the splash moves on to the login choice after
        // the toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(welcome, LoginAndRegisterActivity.class);
    }

    // ---- login, register, reset ----

    @Test
    public void loginSavesUserPasswordAndHasLogin() {
        login();
        assertTrue(PreferenceUtils.getHasLogin());
        // The password is stored as typed, so it must equal the one login() signs in with.
        assertEquals("secret1", PreferenceUtils.getPassword());
        assertTrue(PreferenceUtils.getUserInfo().uid > 0);
    }

    @Test
    public void loginShowsWhatIsWrong() {
        LoginActivity login = start(LoginActivity.class);
        // Each click reports one problem in order: missing phone, missing password, then the
        // server's user-not-found and wrong-password answers.
        click(login, R.id.tv_login);
        assertEquals("请输入手机号码", toast());
        type(login, R.id.et_login_phone, newPhone());
        click(login, R.id.tv_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.et_login_password, "secret1");
        click(login, R.id.tv_login);
        waitFor(() -> "用户不存在,请先注册".equals(toast()));
        // registerUser creates the account with secret1, so secret2 reaches the wrong-password
        // answer.
        type(login, R.id.et_login_phone, registerUser("secret1"));
        type(login, R.id.et_login_password, "secret2");
        click(login, R.id.tv_login);
        waitFor(() -> "密码错误".equals(toast()));
    }

    @Test
    public void registerCountsDownThenLogsInToFillPersonInfo() {
        RegisterActivity register = start(RegisterActivity.class);
        String phone = newPhone();
        TextView sms = requestCode(register, phone);
        // Right after the code request the button is disabled and shows a countdown ending in the
        // seconds unit.
        assertFalse(sms.isClickable());
        assertTrue(sms.getText().toString().endsWith("秒"));
        // 61 s of simulated time lets the countdown run out; the button must then show its retry
        // text and be clickable again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新验证", sms.getText().toString());
        assertTrue(sms.isClickable());
        // The code is read from the test server for this phone, so registration succeeds and logs
        // the new user in.
        submitRegister(register, server.lastCode(phone));
        waitForActivity(register, FillPersonInfoActivity.class);
        assertEquals(phone, PreferenceUtils.getUserInfo().phoneNum);
    }

    @Test
    public void registerShowsWhatIsWrong() {
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.bt_smscode);
        assertEquals("手机号码不能为空", toast());
        // An eleven-digit number the app still rejects, so the format message shows rather than
        // the empty one.
        type(register, R.id.et_phone, "12345678901");
        click(register, R.id.bt_smscode);
        assertEquals("手机号码格式不正确", toast());
        requestCode(register, newPhone());
        // A valid code request followed by a wrong code gives the server's code error.
        submitRegister(register, "wrong");
        waitFor(() -> "验证码不正确或者超时".equals(toast()));
        // Switching to an already registered phone must give the duplicate-number message.
        type(register, R.id.et_phone, registerUser("secret1"));
        click(register, R.id.bt_register);
        waitFor(() -> "该号码已经注册".equals(toast()));
    }

    @Test
    public void resetPasswordByCodeThenLogInWithIt() {
        String phone = registerUser("secret1");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forget_pwd);
        ResetPwdActivity reset = next(login, ResetPwdActivity.class);
        type(reset, R.id.et_resetphone, phone);
        click(reset, R.id.reset_encode);
        waitFor(() -> "获取验证码成功".equals(toast()));
        type(reset, R.id.et_reset_password, "secret2");
        type(reset, R.id.et_reset_smscode, server.lastCode(phone));
        click(reset, R.id.bt_submit);
        // A successful reset closes the screen; the new password must then open the main screen.
        waitFor(reset::isFinishing);
        assertEquals("重置密码成功", toast());
        waitForActivity(loginAs(phone, "secret2"), MainFragmentActivity.class);
    }

    @Test
    public void resetShowsWhatIsWrong() {
        ResetPwdActivity reset = start(ResetPwdActivity.class);
        click(reset, R.id.reset_encode);
        assertEquals("手机号码不能为空", toast());
        String phone = registerUser("secret1");
        type(reset, R.id.et_resetphone, phone);
        click(reset, R.id.reset_encode);
        waitFor(() -> "获取验证码成功".equals(toast()));
        // Submit checks the password before the code, each with its own toast; a wrong code then
        // fails on the server and the screen stays open.
        click(reset, R.id.bt_submit);
        assertEquals("密码不能为空", toast());
        type(reset, R.id.et_reset_password, "secret2");
        click(reset, R.id.bt_submit);
        assertEquals("验证码不能为空", toast());
        type(reset, R.id.et_reset_smscode, "wrong");
        click(reset, R.id.bt_submit);
        waitFor(() -> "验证码不正确或者超时".equals(toast()));
        assertFalse(reset.isFinishing());
    }

    @Test
    public void resetIsSentOnlyAfterTheCodeRequestAndWithALongEnoughPassword() {
        String phone = registerUser("secret1");
        // The code is requested through ApiClient, not the screen, so the server holds a valid
        // code while the screen has never asked for one.
        AppTest.<String>call(cb -> ApiClient.getInstance().getRegisterEncode(phone, cb));
        ResetPwdActivity reset = start(ResetPwdActivity.class);
        type(reset, R.id.et_resetphone, phone);
        type(reset, R.id.et_reset_password, "secret2");
        type(reset, R.id.et_reset_smscode, server.lastCode(phone));
        click(reset, R.id.bt_submit);
        // The screen refuses to send until its own code button has been used.
        assertEquals("请先获取验证码", toast());
        click(reset, R.id.reset_encode);
        waitFor(() -> "获取验证码成功".equals(toast()));
        // abc12 is five characters, which the test expects the screen to reject without finishing.
        type(reset, R.id.et_reset_password, "abc12");
        type(reset, R.id.et_reset_smscode, server.lastCode(phone));
        click(reset, R.id.bt_submit);
        // Waits one second of wall-clock time so any request gets a chance to answer before the
        // screen is checked.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertFalse(reset.isFinishing());
        // The old password still working shows that neither submit changed it.
        waitForActivity(loginAs(phone, "secret1"), MainFragmentActivity.class);
    }

    @Test
    public void refusedResetIsShownAsFailedAndKeepsTheScreen() {
        String phone = registerUser("secret1");
        ResetPwdActivity reset = start(ResetPwdActivity.class);
        type(reset, R.id.et_resetphone, phone);
        click(reset, R.id.reset_encode);
        waitFor(() -> "获取验证码成功".equals(toast()));
        // The refusal is set only after the code request succeeded, so only the reset call fails.
        server.refuse("/user/resetpasswordphone", 10001);
        type(reset, R.id.et_reset_password, "secret2");
        type(reset, R.id.et_reset_smscode, server.lastCode(phone));
        click(reset, R.id.bt_submit);
        waitFor(() -> "重置密码失败".equals(toast()));
        assertFalse(reset.isFinishing());
    }

    // ---- WeChat ----

    @Test
    public void weixinLoginOfNewUserOpensFillPersonInfo() {
        // A fresh openid built from a new phone number gives the server an unknown WeChat user.
        String openid = "wx" + newPhone();
        LoginAndRegisterActivity choice = start(LoginAndRegisterActivity.class);
        clickWeixin(choice, openid);
        waitForActivity(choice, FillPersonInfoActivity.class);
        User user = PreferenceUtils.getUserInfo();
        assertTrue(user.isWeixin);
        // For a WeChat user the saved userName is the openid.
        assertEquals(openid, user.userName);
    }

    @Test
    public void weixinLoginOfKnownUserOpensMain() {
        weixinMain();
        assertTrue(PreferenceUtils.getHasLogin());
    }

    @Test
    public void weixinLoginWithoutWeixinAsksToInstallIt() {
        LoginAndRegisterActivity choice = start(LoginAndRegisterActivity.class);
        // With no openid the property stays cleared by signedOutOfWeixin, and the app must ask for
        // WeChat to be installed.
        clickWeixin(choice, null);
        assertEquals("请您安装微信", toast());
    }

    // ---- profile completion ----

    @Test
    public void profileWithCameraAvatarAndMajorThenIntentionMajorsOpensMain() throws Exception {
        FillPersonInfoActivity fill = newUserOnFillPersonInfo();
        // chooseAvatar also checks that the cropped picture is what the server holds.
        chooseAvatar(fill, R.id.pic_camera);
        type(fill, R.id.et_nickName, "新同学");
        click(fill, R.id.rb_yanjiusheng);
        // The graduate-level button makes a major required; ui_level 1 and bachelor major 22 are
        // what the server must then hold.
        chooseMajor(fill);
        click(fill, R.id.bt_complete);
        waitForActivity(fill, IntentionMajorActivity.class);
        assertTrue(PreferenceUtils.getHasLogin());
        assertEquals(1, serverUser().ui_level);
        assertEquals(22, serverUser().bachelor_major_id);
        IntentionMajorActivity majors = next(fill, IntentionMajorActivity.class);
        // Confirming with no intention major selected must be refused.
        click(majors, R.id.actionbar_right_text);
        assertEquals("请选择至少一个意向专业", toast());
        ListView children = (ListView) majors.findViewById(R.id.lv_child_majors);
        // The child list fills asynchronously, so the test waits for a row before clicking the
        // first one.
        waitFor(() -> children.getAdapter() != null && children.getAdapter().getCount() > 0);
        children.performItemClick(null, 0, 0);
        click(majors, R.id.actionbar_right_text);
        waitForActivity(majors, MainFragmentActivity.class);
    }

    @Test
    public void undergraduateProfileNeedsNoMajorAndKeepsTheChosenSex() {
        FillPersonInfoActivity fill = newUserOnFillPersonInfo();
        type(fill, R.id.et_nickName, "本科生");
        click(fill, R.id.rb_benke);
        click(fill, R.id.rb_man);
        // Waits for the saved user to carry an avatar URL before completing the profile.
        waitFor(() -> !PreferenceUtils.getUserInfo().avatarUrl.isEmpty());
        click(fill, R.id.bt_complete);
        waitForActivity(fill, IntentionMajorActivity.class);
        // The undergraduate button maps to ui_level 0 and the man button to sex 1.
        assertEquals(0, serverUser().ui_level);
        assertEquals(1, serverUser().sex);
        MainFragmentActivity main = start(MainFragmentActivity.class);
        click(main, R.id.rb_main_mine);
        // The mine tab must show the male icon, read back from the drawable's resource id.
        assertEquals(R.mipmap.me_male, shadowOf(main.findViewById(R.id.iv_sex).getBackground()).getCreatedFromResId());
    }

    @Test
    public void galleryAvatarIsCroppedAndUploaded() throws Exception {
        chooseAvatar(newUserOnFillPersonInfo(), R.id.pic_album);
    }

    @Test
    public void aPhotoWithNoRoomForItsFileOpensNoCamera() throws Exception {
        FillPersonInfoActivity fill = newUserOnFillPersonInfo();
        // The file it returns is deleted in finally so later tests are not affected.
        File pictures = CircleTopicJobsTest.noRoomForPictures();
        try {
            shadowOf(fill).clearNextStartedActivities();
            click(fill, R.id.iv_avatar);
            ShadowDialog.getLatestDialog().findViewById(R.id.pic_camera).performClick();
            // With nowhere to write the photo, no camera activity may be started.
            assertNull(shadowOf(fill).getNextStartedActivityForResult());
        } finally {
            pictures.delete();
        }
    }

    @Test
    public void choosingASexUploadsItsDefaultAvatar() throws Exception {
        FillPersonInfoActivity fill = newUserOnFillPersonInfo();
        // Bytes of the first default header asset, which choosing man must upload unchanged.
        byte[] man = readAll(fill.getAssets().open("default_header1.png"));
        click(fill, R.id.rb_man);
        waitFor(() -> Arrays.equals(man, avatar()));
    }

    @Test
    public void profileCompletionShowsWhatIsMissing() {
        FillPersonInfoActivity fill = newUserOnFillPersonInfo();
        // The nickname is checked first; with it filled and the graduate level chosen, the missing
        // major is reported next.
        click(fill, R.id.bt_complete);
        assertEquals("昵称不能为空", toast());
        type(fill, R.id.et_nickName, "新同学");
        waitFor(() -> !PreferenceUtils.getUserInfo().avatarUrl.isEmpty());
        click(fill, R.id.rb_yanjiusheng);
        click(fill, R.id.bt_complete);
        assertEquals("请选择专业", toast());
    }

    @Test
    public void educationIsKeptAcrossThePhotoPickerAndAFailedUploadKeepsTheUploadedAvatar() throws Exception {
        FillPersonInfoActivity fill = newUserOnFillPersonInfo();
        waitFor(() -> !PreferenceUtils.getUserInfo().avatarUrl.isEmpty());
        String avatar = PreferenceUtils.getUserInfo().avatarUrl;
        click(fill, R.id.rb_yanjiusheng);
        // From here the avatar upload is refused, so the cropped picture cannot replace the
        // earlier avatar.
        server.refuse("/user/uploadavatar", 10001);
        click(fill, R.id.iv_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_album).performClick();
        Intent pick = shadowOf(fill).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("gallery", ".png");
        writePng(picture, 0xff3366cc);
        // Pausing before the picker result and resuming after the crop result mirrors the activity
        // being left for both pickers.
        new Instrumentation().callActivityOnPause(fill);
        shadowOf(fill).receiveResult(pick, RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(fill).getNextStartedActivityForResult().intent;
        writePng(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xffcc6633);
        shadowOf(fill).receiveResult(crop, RESULT_OK, null);
        new Instrumentation().callActivityOnResume(fill);
        // The failure shows only as a log line under tag 111, so the test waits for that line.
        waitFor(() -> ShadowLog.getLogsForTag("111").stream().anyMatch(log -> "上传失败".equals(log.msg)));
        assertTrue(((RadioButton) fill.findViewById(R.id.rb_yanjiusheng)).isChecked());
        assertEquals(avatar, PreferenceUtils.getUserInfo().avatarUrl);
    }

    @Test
    public void profileOfAUserWhoHasAnAvatarSendsTheirSex() {
        String phone = newPhone();
        AppTest.<String>call(cb -> ApiClient.getInstance().getRegisterEncode(phone, cb));
        int uid = AppTest.<UserIdModel>call(cb -> ApiClient.getInstance()
                .setRegister(phone, "secret1", server.lastCode(phone), cb)).result.getUser_id();
        Map<String, String> info = new HashMap<>();
        // The avatar URL points at the test endpoint from a system property, so this user has an
        // avatar and sex 1 before logging in.
        info.put("info[avatar]", System.getProperty("ddandroid.endpoint") + "/img/avatar.png");
        info.put("info[sex]", "1");
        AppTest.<String>call(cb -> ApiClient.getInstance().modifyUserInfo(uid, info, cb));
        LoginActivity login = loginAs(phone, "secret1");
        waitForActivity(login, FillPersonInfoActivity.class);
        FillPersonInfoActivity fill = next(login, FillPersonInfoActivity.class);
        type(fill, R.id.et_nickName, "老同学");
        click(fill, R.id.bt_complete);
        waitForActivity(fill, IntentionMajorActivity.class);
        // The sex set before login must survive completion, though no sex button was clicked on
        // the screen.
        assertEquals(1, serverUser().sex);
    }

    // ---- settings, password, logout ----

    @Test
    public void settingsShowVersionAndPasswordRow() {
        SettingActivity setting = openSettings(login());
        assertEquals("1.5.1", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_modifyPassword).getVisibility());
    }

    @Test
    public void settingsHidePasswordRowForWeixinUser() {
        SettingActivity setting = openSettings(weixinMain());
        // For a WeChat login the password row must be hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.tv_modifyPassword).getVisibility());
    }

    @Test
    public void changedPasswordSendsToLoginAndWorks() {
        ModifyPasswordActivity modify = openModifyPassword();
        // A successful change sends the user to the login page and closes this screen; the new
        // password must then work.
        changePassword(modify, "secret1", "secret2", "secret2");
        waitForActivity(modify, LoginActivity.class);
        assertTrue(modify.isFinishing());
        waitForActivity(loginAs(PreferenceUtils.getUserInfo().phoneNum, "secret2"), MainFragmentActivity.class);
    }

    @Test
    public void changePasswordShowsWhatIsWrong() {
        ModifyPasswordActivity modify = openModifyPassword();
        // Checks run in order: old password format, new password format (mixed characters here),
        // match of the two new entries, then the server's check of the old password.
        changePassword(modify, "abc", "secret2", "secret2");
        assertEquals("旧密码不符合要求", toast());
        changePassword(modify, "secret1", "密码secret", "密码secret");
        assertEquals("新密码不符合要求", toast());
        changePassword(modify, "secret1", "secret2", "secret3");
        assertEquals("两次输入的新密码不一致", toast());
        changePassword(modify, "secret9", "secret2", "secret2");
        waitFor(() -> "旧密码错误".equals(toast()));
    }

    @Test
    public void logoutOpensLoginChoiceAndNextStartShowsIt() {
        Activity main = login();
        SettingActivity setting = openSettings(main);
        // Exit-account clears the login flag and finishes both screens; the next splash must then
        // lead to the login choice.
        exit(setting, R.id.radio_exit_account);
        assertFalse(PreferenceUtils.getHasLogin());
        assertTrue(main.isFinishing() && setting.isFinishing());
        next(setting, LoginAndRegisterActivity.class);
        WelcomeActivity welcome = welcome();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(welcome, LoginAndRegisterActivity.class);
    }

    @Test
    public void exitAppClosesEveryActivity() {
        Activity main = login();
        SettingActivity setting = openSettings(main);
        // Exit-app finishes every screen but keeps the login flag set.
        exit(setting, R.id.radio_exit_app);
        assertTrue(main.isFinishing() && setting.isFinishing());
        assertTrue(PreferenceUtils.getHasLogin());
    }

    @Test
    public void mainChecksForUpdateAndExitsOnSecondBack() {
        Activity main = login();
        // The first update-agent log line must show that the update check is not limited to Wi-Fi.
        assertTrue(ShadowLog.getLogsForTag("UmengUpdateAgent").get(0).msg.contains("only on wifi: false"));
        // The first back press only warns with a toast; the second finishes the main screen.
        main.onBackPressed();
        assertEquals("再按一次返回键退出程序", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ---- steps ----

    private static WelcomeActivity welcome() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Advances simulated time by 1.1 s so anything the splash posts for up to that long runs
        // before the caller checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        return welcome;
    }

    /**
     * Types the credentials and clicks login without waiting; callers wait for the screen they
     * expect.
     */
    private static LoginActivity loginAs(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        click(login, R.id.tv_login);
        return login;
    }

    /** Registers through ApiClient without a profile, then logs in on the login page. */
    private static FillPersonInfoActivity newUserOnFillPersonInfo() {
        // The profile is never filled in, so logging in opens FillPersonInfoActivity.
        String phone = newPhone();
        AppTest.<String>call(cb -> ApiClient.getInstance().getRegisterEncode(phone, cb));
        AppTest.<UserIdModel>call(cb -> ApiClient.getInstance().setRegister(phone, "secret1", server.lastCode(phone), cb));
        LoginActivity login = loginAs(phone, "secret1");
        waitForActivity(login, FillPersonInfoActivity.class);
        return next(login, FillPersonInfoActivity.class);
    }

    private static TextView requestCode(RegisterActivity register, String phone) {
        type(register, R.id.et_phone, phone);
        click(register, R.id.bt_smscode);
        // Waiting for the success toast means the server holds the code before the caller reads
        // it.
        waitFor(() -> "验证码获取成功,请查收短信".equals(toast()));
        return (TextView) register.findViewById(R.id.bt_smscode);
    }

    private static void submitRegister(RegisterActivity register, String code) {
        type(register, R.id.et_smscode, code);
        type(register, R.id.et_password, "secret1");
        click(register, R.id.bt_register);
    }

    private static void clickWeixin(LoginAndRegisterActivity choice, String openid) {
        if (openid != null) System.setProperty("stub.weixin.openid", openid);
        DoubleClickUtils.initLastClickTime();
        click(choice, R.id.iv_weixin);
    }

    /** Signs in with WeChat as a user whose profile is filled in: returns the main screen. */
    private static Activity weixinMain() {
        String openid = "wx" + newPhone();
        // Registers the WeChat user and fills in the profile through ApiClient, so the on-screen
        // login skips profile completion.
        int uid = AppTest.<WeiXinLoginModel>call(cb -> ApiClient.getInstance()
                .weixinlogin(openid, "微信用户", 1, "", "", "", "", "", "", cb)).result.getUser_id();
        AppTest.<Boolean>call(cb -> ApiClient.getInstance().userInfo(uid, "微信用户", "", "1", "1", 1, cb));
        LoginAndRegisterActivity choice = start(LoginAndRegisterActivity.class);
        clickWeixin(choice, openid);
        waitForActivity(choice, MainFragmentActivity.class);
        return next(choice, MainFragmentActivity.class);
    }

    /** Picks a picture with the camera or from the gallery, crops it, and checks that it is the uploaded avatar. */
    private static void chooseAvatar(FillPersonInfoActivity fill, int button) throws IOException {
        click(fill, R.id.iv_avatar);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Intent pick = shadowOf(fill).getNextStartedActivityForResult().intent;
        Uri target = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera hands the app an output Uri to write to; the gallery does not, so a temp file
        // is written and returned as the result's data.
        File picture = target != null ? new File(target.getPath()) : File.createTempFile("gallery", ".png");
        writePng(picture, 0xff3366cc);
        shadowOf(fill).receiveResult(pick, RESULT_OK, target != null ? null : new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(fill).getNextStartedActivityForResult().intent;
        // The cropper must be started on the picked picture.
        assertEquals(Uri.fromFile(picture), crop.getData());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A different colour from the picked picture, so matching bytes later prove the cropped
        // file, not the original, was uploaded.
        writePng(cropped, 0xffcc6633);
        shadowOf(fill).receiveResult(crop, RESULT_OK, null);
        byte[] picked = Files.readAllBytes(cropped.toPath());
        waitFor(() -> Arrays.equals(picked, avatar()));
        // Clears recorded starts so the next caller finds only its own.
        shadowOf(fill).clearNextStartedActivities();
    }

    /** The saved avatar as the server holds it, or null before one is uploaded. */
    private static byte[] avatar() {
        String url = PreferenceUtils.getUserInfo().avatarUrl;
        try {
            // URLs without /upload/ give null, so the byte comparison only succeeds once an
            // uploaded file is saved.
            return url.contains("/upload/") ? readAll(new URL(url).openStream()) : null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Picks the third major under 工学, then turns to 经济学, which has two: 确定 takes the one that the wheel then shows. */
    private static void chooseMajor(FillPersonInfoActivity fill) {
        click(fill, R.id.ll_profession);
        // The dialog's content loads asynchronously, so the test waits until its confirm button
        // exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.commit) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The child wheel is turned before the parent, so the parent change decides what the child
        // wheel shows when confirm is pressed.
        turn((LoopView) picker.findViewById(R.id.loopview_childMajor), 2, 13);
        turn((LoopView) picker.findViewById(R.id.loopview_parentMajor), 1, 15);
        picker.findViewById(R.id.commit).performClick();
        assertEquals("国际经济与贸易", ((TextView) fill.findViewById(R.id.tv_profession)).getText().toString());
    }

    /** The logged-in user as the server holds them. */
    private static UserInfoModel serverUser() {
        return AppTest.<UserInfoModel>call(cb -> ApiClient.getInstance().getUserInfo(PreferenceUtils.getUserInfo().uid, cb)).result;
    }

    private static SettingActivity openSettings(Activity main) {
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.rb_main_mine);
        // The settings entry is the action bar icon inside MineFragment, found among the
        // activity's fragments.
        for (Fragment fragment : ((MainFragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) fragment.getView().findViewById(R.id.actionbar_left_icon).performClick();
        }
        return next(main, SettingActivity.class);
    }

    private static ModifyPasswordActivity openModifyPassword() {
        SettingActivity setting = openSettings(login());
        click(setting, R.id.tv_modifyPassword);
        return next(setting, ModifyPasswordActivity.class);
    }

    private static void changePassword(ModifyPasswordActivity modify, String old, String password, String repeat) {
        type(modify, R.id.ed_old_password, old);
        type(modify, R.id.ed_new_password, password);
        type(modify, R.id.ed_repeat_new_password, repeat);
        click(modify, R.id.tv_submit);
    }

    private static void exit(SettingActivity setting, int choice) {
        click(setting, R.id.tv_exit_login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(choice)).setChecked(true);
        // Runs the main looper so work posted by the checked radio button is done before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private static void writePng(File file, int color) throws IOException {
        // A small single-colour bitmap; callers pass two colours so picked and cropped files
        // differ.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
