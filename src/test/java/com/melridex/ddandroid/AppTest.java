/*
 * Base for the app's Robolectric tests. startApp runs before each test: it starts the shared
 * StubServer once and points the app at it through the ddandroid.endpoint system property, then
 * resets singletons and static caches, registers a media provider and fakes phone state, so each
 * test starts fresh. The helpers build on each other: waitFor idles the main looper until a
 * condition holds, call wraps an ApiClient request around waitFor, registerUser chains three
 * calls, and login drives LoginActivity with that user until MainFragmentActivity starts. start
 * builds an activity, and next builds the one that another activity queued.
 */
package com.melridex.ddandroid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melridex.ddandroid.activity.LoginActivity;
import com.melridex.ddandroid.adapter.SchoolPagerAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.fragment.CircleFragment;
import com.melridex.ddandroid.model.Base.ResponseModel;
import com.melridex.ddandroid.prefs.AppPreferences;
import com.melridex.ddandroid.umeng.SocialLoginManager;
import com.melridex.ddandroid.utils.AppConstants;
import com.melridex.ddandroid.utils.WebViewDownloader;
import com.melridex.ddandroid.view.loopview.LoopView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.StubServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in (stubs/server), started once on
 * 127.0.0.1 and named to ApiClient by the ddandroid.endpoint setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    /**
     * Static so the server is started only while this is still null; later tests reuse it and the
     * endpoint set with it.
     */
    protected static StubServer server;
    /**
     * Counter added to the clock in newPhone, so two numbers made within the same microsecond
     * still differ.
     */
    private static int phones;

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            server = StubServer.start(0, null);
            // The endpoint takes the port that the server reports, so the app reaches whichever
            // port it actually bound.
            System.setProperty("ddandroid.endpoint", "http://127.0.0.1:" + server.getPort());
        }
        server.refuse(null, 0);
        // Singletons outlive a test's Application in Robolectric's shared class loader.
        clearStatic(AppPreferences.class, "instance");
        clearStatic(CircleFragment.class, "instance");
        clearStatic(SocialLoginManager.class, "instance");
        clearStatic(WebViewDownloader.class, "instance");
        // These static fields are reachable directly, so they are reset without reflection.
        AppConstants.managerIndex = null;
        SchoolPagerAdapter.fragmentCache.clear();
        // Registers MediaScanner under MediaStore's authority, so content resolver calls to the
        // media store reach it.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission and fixing the device id lets code that reads the device id do
        // so and always get this same value.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    /** Robolectric has no media provider: this one answers the scan of a camera intent's file with the file's own Uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Ignores method and extras: the string argument is taken as a file path and returned as
         * that file's Uri under EXTRA_STREAM. The other overrides answer null or 0 to any input.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * setAccessible lets this null private fields; a renamed field throws NoSuchFieldException and
     * fails startApp.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper (where Retrofit delivers its callbacks) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The budget is 15 seconds of wall-clock time. Each pass runs every due main-looper task
        // before testing the condition, then sleeps 10 ms so HTTP threads can post their answers.
        // On timeout, fail throws AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /**
     * Plays the WebView engine's fetch of a page that the app gave it: the URL, unchanged, must
     * start with the backend setting. Returns the page that the backend answers.
     */
    protected static String fetch(String url) {
        assertTrue(url, url.startsWith(System.getProperty("ddandroid.endpoint") + "/"));
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // With the "\\A" delimiter, next returns the whole stream as one token; an empty body
            // has no token and throws NoSuchElementException.
            return in.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new AssertionError(url, e);
        }
    }

    /** Runs the steps with ApiClient pointed at a server that answers every request with errNo 0 and this result. */
    protected static void answering(String result, Runnable steps) throws Exception {
        // result is spliced in as raw JSON: "true" gives {"errNo":0,"errMsg":"","result":true}, so
        // a string result must be passed with its own quotes.
        byte[] body = ("{\"errNo\":0,\"errMsg\":\"\",\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, read back below from getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length is the UTF-8 byte count, not the character count, which matters once the
            // JSON holds non-ASCII text.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        Field client = ApiClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        // The current client is saved and restored in the finally block, so later code gets the
        // original client back even when steps throw; stop(0) closes the server without waiting.
        Object saved = client.get(null);
        client.set(null, ApiClient.getInstance("http://127.0.0.1:" + http.getAddress().getPort()));
        try {
            steps.run();
        } finally {
            client.set(null, saved);
            http.stop(0);
        }
    }

    /**
     * Drags a wheel by some items (two lines of its text each; positive: on to later items) as a
     * finger would, and lets it settle at the next frame (computeScroll).
     */
    protected static void turn(LoopView wheel, int items, float textSp) {
        // One item is two lines of text in pixels: at the configured xhdpi density of 2, textSp 16
        // gives 2 * 32 = 64 px, so items 3 moves the finger up 192 px.
        float step = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSp, wheel.getResources().getDisplayMetrics());
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - items * step, 0));
        // The second move repeats the end point at the release time, so the finger is still when
        // it lifts.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - items * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - items * step, 0));
        // One second of looper time lets the wheel's posted work run; computeScroll then applies
        // its final offset.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        wheel.computeScroll();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible, so its views are
        // laid out when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so a second next on the same
        // activity sees the following start, if any.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Matches by class name only; a mismatch fails with the name that was started.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return start(expected, intent);
    }

    protected static void waitForActivity(Activity from, Class<?> expected) {
        waitFor(() -> {
            // Peeking leaves the intent queued, so next can still take it afterwards.
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && expected.getName().equals(intent.getComponent().getClassName());
        });
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        // Idling runs what the click posted to the main looper; network answers still need
        // waitFor.
        shadowOf(getMainLooper()).idle();
    }

    /** Calls the app's ApiClient and waits for its answer. */
    protected static <T> ResponseModel<T> call(java.util.function.Consumer<Callback<ResponseModel<T>>> request) {
        // Holds either the model or the error, written on the callback's thread and read by the
        // test. A success that delivers a null model looks like no answer and runs into the
        // timeout.
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new Callback<ResponseModel<T>>() {
            @Override
            public void success(ResponseModel<T> model, Response response) {
                answer.set(model);
            }

            @Override
            public void failure(RetrofitError error) {
                answer.set(error);
            }
        });
        waitFor(() -> answer.get() != null);
        // A failure is rethrown in the test's thread as the RetrofitError itself.
        if (answer.get() instanceof RetrofitError) throw (RetrofitError) answer.get();
        @SuppressWarnings("unchecked") ResponseModel<T> model = (ResponseModel<T>) answer.get();
        return model;
    }

    protected static String newPhone() {
        // Microseconds plus the counter, modulo 10^8 and zero-padded: a value of 1234567 gives
        // "13901234567", always eleven digits.
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
    }

    /** Registers a user with a filled-in profile through ApiClient. */
    protected static String registerUser(String password) {
        String phone = newPhone();
        // The register-code request comes first; server.lastCode then reads back the code issued
        // for this phone to finish registration.
        AppTest.<String>call(cb -> ApiClient.getInstance().getRegisterEncode(phone, cb));
        int uid = AppTest.<com.melridex.ddandroid.model.UserIdModel>call(cb -> ApiClient.getInstance()
                .setRegister(phone, password, server.lastCode(phone), cb)).result.getUser_id();
        // phone.substring(7) keeps the last four of the eleven digits for the nickname.
        AppTest.<Boolean>call(cb -> ApiClient.getInstance().userInfo(uid, "用户" + phone.substring(7), "1", "1", "1", 1, cb));
        return phone;
    }

    /** Registers a user and logs in on the login page: returns the main screen it opens. */
    protected static Activity login() {
        // The same password is typed below, so the login matches this registration.
        String phone = registerUser("secret1");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, "secret1");
        click(login, R.id.tv_login);
        // Waiting for the start covers the login's network round trip; next then takes the queued
        // intent and builds the main screen.
        waitForActivity(login, com.melridex.ddandroid.activity.MainFragmentActivity.class);
        return next(login, com.melridex.ddandroid.activity.MainFragmentActivity.class);
    }
}
