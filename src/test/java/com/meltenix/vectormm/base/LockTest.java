package com.meltenix.vectormm.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.common.AppPrefs;
import backend.BackendServer;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.SplashActivity;
import com.meltenix.vectormm.TestSupport;
import com.meltenix.vectormm.ui.AboutUsActivity;
import com.meltenix.vectormm.ui.MainActivity;

/**
 * The lock after the app was in the background (password view, or the calculator when
 * entered through it), and the flags the app's lifecycle counter sets.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTest {
    /**
     * Indexed by digit: type() clicks KEYS[c - '0'], so '2' presses pwd_key_2. Only the characters
     * '0' to '9' are valid; any other character throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] KEYS = {R.id.pwd_key_0, R.id.pwd_key_1, R.id.pwd_key_2, R.id.pwd_key_3, R.id.pwd_key_4,
            R.id.pwd_key_5, R.id.pwd_key_6, R.id.pwd_key_7, R.id.pwd_key_8, R.id.pwd_key_9};

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend, stopped in tearDown.
        server = TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Moving between the app's screens keeps the flags; the last stop marks background; with no password stored the return does not lock. */
    @Test
    public void lockFlagsFollowBackgroundAndForeground() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // This is the real order of a screen switch: the next activity starts before the previous
        // one stops. So the count never reaches zero, and neither flag is set.
        main.pause();
        ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class).setup();
        main.stop();
        assertFalse(AppPrefs.isFromBackground(app));
        assertFalse(AppPrefs.isShowPwd(app));

        // Stopping the last visible screen is what marks the app as in the background.
        about.pause().stop();
        assertTrue(AppPrefs.isFromBackground(app));
        assertFalse(AppPrefs.isShowPwd(app));

        // No password is stored in this test, so the return must not lock even though the
        // background flag is set.
        about.restart().resume();
        assertFalse(AppPrefs.isShowPwd(app));
        assertFalse(about.get().isPasswordShowing());
    }

    /** Back from the background the stored password locks the screen; a wrong one keeps it, the right one opens it. */
    @Test
    public void passwordLockAfterBackground() {
        AppPrefs.setKeyboardPassword(app, "2580");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertFalse(main.isPasswordShowing());

        controller.pause().stop();
        assertTrue(AppPrefs.isFromBackground(app));
        controller.restart().resume();
        assertTrue(AppPrefs.isShowPwd(app));
        assertTrue(main.isPasswordShowing());
        // A wrong code leaves the lock up; type() idles long enough for the delayed check to have
        // run before the assert.
        type(main, "1111");
        assertTrue(main.isPasswordShowing());
        type(main, "2580");
        assertFalse(main.isPasswordShowing());
        // A correct code clears both flags, so the next return needs a new trip to the background.
        assertFalse(AppPrefs.isFromBackground(app));
        assertFalse(AppPrefs.isShowPwd(app));
    }

    /** Entered through the calculator, the return goes back to the calculator in a cleared task. */
    @Test
    public void calculatorEntryReturnsThroughCalculator() {
        AppPrefs.setKeyboardPassword(app, "2580");
        // The from_calculator extra marks calculator entry, which the setup turns into the yzm
        // flag.
        Intent intent = new Intent(app, MainActivity.class).putExtra("from_calculator", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertTrue(AppPrefs.isYzmEnabled(app));

        controller.pause().stop();
        controller.restart().resume();
        // Instead of the password view, the return starts SplashActivity with CLEAR_TASK, dropping
        // the existing back stack.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            activity.findViewById(KEYS[c - '0']).performClick();
        }
        // The code check runs 200 ms after the 4th digit, so the looper is advanced that far
        // before any assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
