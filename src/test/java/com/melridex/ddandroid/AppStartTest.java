/*
 * Drives the app's first screens under Robolectric through AppTest's helpers. The welcome screen
 * hands over to the login choice after a delay, a logged-in main screen is cycled through each
 * tab, and two activities are opened directly by intent. Each visited screen goes to show, which
 * prints the visible texts gathered by texts and writes a PNG of the window, so every run leaves
 * screenshots behind.
 */
package com.melridex.ddandroid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melridex.ddandroid.activity.DynamicInfoActivity;
import com.melridex.ddandroid.activity.LoginAndRegisterActivity;
import com.melridex.ddandroid.activity.MainFragmentActivity;
import com.melridex.ddandroid.activity.SelectSchoolActivity;
import com.melridex.ddandroid.activity.SelectedSchoolActivity1;
import com.melridex.ddandroid.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as this machine hosts it (README): the launcher activity against the backend
 * stand-in, printing each screen's texts and saving its picture in target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void launcherShowsSplashThenLoginChoice() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        show(welcome, "1-welcome");
        // Advancing the main looper's clock by three seconds runs the welcome screen's delayed
        // hand-off; next then fails unless that hand-off started LoginAndRegisterActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginAndRegisterActivity choice = next(welcome, LoginAndRegisterActivity.class);
        assertTrue(welcome.isFinishing());
        show(choice, "2-login-choice");
        assertTrue(texts(choice.getWindow().getDecorView()).contains("注册"));
    }

    @Test
    public void everyMainTabShowsItsFragment() throws Exception {
        MainFragmentActivity main = (MainFragmentActivity) login();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_radio_group);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.check(tabs.getChildAt(i).getId());
            // A condition that is already true makes waitFor idle the main looper exactly once, so
            // the checked tab's pending work runs before the screenshot.
            waitFor(() -> true);
            show(main, "3-main-tab-" + i);
        }
        // After every tab has been checked, the fragment manager is expected to hold six
        // fragments.
        assertEquals(6, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void screensThatNothingStartsOpen() {
        login();
        SelectedSchoolActivity1 chosen = start(SelectedSchoolActivity1.class);
        assertEquals("保底", title(chosen));
        // The click must start SelectSchoolActivity; next fails on any other or on none.
        click(chosen, R.id.actionbar_right_icon);
        next(chosen, SelectSchoolActivity.class);
        assertEquals("圈子动态", title(start(DynamicInfoActivity.class)));
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.actionbar_center_text)).getText().toString();
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(root));
        // The bitmap takes the decor view's laid-out size, so show only works on an activity that
        // setup has already laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The mkdirs result is ignored because the directory already exists after the first
        // screen; the path is relative to the test's working directory.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String texts(View view) {
        // A shown TextView, which includes buttons and edit fields, contributes its text plus a
        // space; a hidden one contributes nothing. Groups concatenate their children depth first
        // in child order, and any other leaf adds nothing.
        if (view instanceof TextView) return view.isShown() ? ((TextView) view).getText() + " " : "";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
