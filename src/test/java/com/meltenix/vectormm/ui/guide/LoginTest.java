package com.meltenix.vectormm.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.common.AppPrefs;
import backend.BackendServer;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.SplashActivity;
import com.meltenix.vectormm.TestSupport;
import com.meltenix.vectormm.bean.LoginBean;
import com.meltenix.vectormm.ui.MainActivity;
import com.meltenix.vectormm.ui.UserPrivacyActivity;

/**
 * Phone login against the backend stand-in, the privacy link, and the silent refresh at start that
 * updates or clears the saved login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The same number logs in and looks the user up on the backend, so both checks refer to one
     * account.
     */
    private static final String MOBILE = "13800001111";

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A refused login shows the backend's message and stays; the privacy link opens; a good login is saved and opens Main. */
    @Test
    public void loginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_code)).setText("1234");
        // Only the code is filled in, so the empty phone field is what gets refused.
        login.findViewById(R.id.bt_login).performClick();
        TestSupport.idleUntil(() -> "手机号不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(AppPrefs.isLogin(app));

        // The privacy link is checked before the good login because assertStarted takes the next
        // started intent in order. Left unread, that intent would be taken by the Main check
        // below.
        login.findViewById(R.id.tv_privacy).performClick();
        assertStarted(login, UserPrivacyActivity.class);

        ((EditText) login.findViewById(R.id.et_phone)).setText(MOBILE);
        login.findViewById(R.id.bt_login).performClick();
        TestSupport.idleUntil(login::isFinishing);
        assertStarted(login, MainActivity.class);
        LoginBean saved = AppPrefs.getLoginInfo();
        assertEquals(server.getUser(MOBILE).uid, saved.getUid());
        assertEquals(MOBILE, saved.getMobile());
        assertTrue(AppPrefs.isLogin(app));
        // A new account is not VIP, and the other test relies on this to see the refresh change
        // it.
        assertFalse(AppPrefs.isVip());
    }

    /** The refresh at start saves what the backend now says (VIP) and goes to Main; an unknown token clears the login and goes to Login. */
    @Test
    public void startRefreshUpdatesOrClearsLogin() throws Exception {
        AppPrefs.putPref(app, AppPrefs.KEY_LAUNCH_NUM, 1);
        AppPrefs.putPref(app, AppPrefs.KEY_SHOW_POLICY, true);
        TestSupport.login(MOBILE);
        // Set on the backend after the local login, so only the start refresh can make the saved
        // flag true.
        server.setVip(MOBILE, true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idleUntil(AppPrefs::isVip);
        // The next screen is looked for only after 800 ms of main-looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertStarted(splash, MainActivity.class);

        LoginBean stale = AppPrefs.getLoginInfo();
        // An unknown token makes the refresh clear the saved login.
        stale.setToken("expired");
        AppPrefs.saveLoginInfo(stale);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idleUntil(() -> !AppPrefs.isLogin(app));
        // A cleared login still reads back as an object, with uid 0.
        assertEquals(0, AppPrefs.getLoginInfo().getUid());
        assertFalse(AppPrefs.isVip());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertStarted(splash, LoginActivity.class);
    }

    /**
     * Consumes the next intent started from that screen. If none was started, this throws a
     * NullPointerException instead of failing the assert.
     */
    private static void assertStarted(Activity from, Class<?> expected) {
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
