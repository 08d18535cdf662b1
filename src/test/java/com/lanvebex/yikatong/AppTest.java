package com.lanvebex.yikatong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.lanvebex.yikatong.ui.LoginActivity;
import com.lanvebex.yikatong.ui.MainActivity;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the tests: the host set up as at the start, and helpers to drive screens through the backend. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final double LAT = 39.9150, LNG = 116.4040;
    protected Application app;

    @Before public void host() {
        app = RuntimeEnvironment.getApplication();
        Host.setUp(LAT, LNG, "北京");
    }

    /** Runs the main looper (advancing its clock) until the condition holds, 10 s at most. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The intent of the activity the app asked to start, checked to be of that class (null: an implicit one). */
    protected Intent nextIntent(Class<? extends Activity> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (cls != null) assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The activity the app asked to start, checked and created. */
    protected <T extends Activity> T next(Class<T> cls) {
        return Robolectric.buildActivity(cls, nextIntent(cls)).setup().get();
    }

    protected MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows the tab and returns its activity. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T tab(MainActivity main, int index) {
        main.getTabHost().setCurrentTab(index);
        return (T) main.getLocalActivityManager().getCurrentActivity();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
    }

    /** Logs in through the login screen, as a user does. */
    protected void login(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_accont, phone);
        type(login, R.id.et_psd, pwd);
        click(login, R.id.btn_login);
        waitFor("login", login::isFinishing);
    }
}
