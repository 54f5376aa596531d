package com.meltenix.vectormm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meltenix.vectormm.ui.MainActivity;
import com.meltenix.vectormm.ui.guide.GuideActivity;
import com.meltenix.vectormm.ui.guide.LoginActivity;
import com.meltenix.vectormm.webview.WebActivity;
import com.mob.MobSDK;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import app.common.AppPrefs;
import backend.BackendServer;

/**
 * Start of the app: splash with the first-run policy dialog, the 800 ms hop to Login or Main, and
 * the three-page guide.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * The two policy links must pass exactly these URLs as the "webUrl" extra.
     */
    private static final String USER_URL = "http://www.policy-site.example/6a56e3e3-db04-42af-9d48-de9c68384fe3.html";
    private static final String PRIVACY_URL = "http://www.policy-site.example/392d79fe-7854-484e-85fb-482bf87fcbea.html";

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        // These static flags stay set between tests in one process, so each test starts with them
        // false.
        setStatic(UMConfigure.class, "initialized");
        setStatic(MobSDK.class, "policyGranted");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Agree: SDKs initialised, both links open WebActivity, a tap on the splash does not close it, then Login. */
    @Test
    public void agreeInitialisesSdksAndOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView desc = dialog.findViewById(R.id.dialog_desc);
        clickSpan(desc, "《用户协议》");
        assertWebPage(splash, USER_URL);
        clickSpan(desc, "《隐私政策》");
        assertWebPage(splash, PRIVACY_URL);
        // Opening the links before answering initialises nothing.
        assertFalse(UMConfigure.isInitialized());

        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(UMConfigure.isInitialized());
        assertTrue(MobSDK.isPolicyGranted());
        // The default is the opposite of the expected value, so only a stored value passes.
        assertEquals(true, AppPrefs.getPref(app, "show_policy", false));
        assertEquals(true, AppPrefs.getPref(app, "show_policy_agree", false));

        // A tap on the splash must not leave early; nextAfterSplash checks nothing has started
        // yet.
        splash.findViewById(R.id.it_normal_root).performClick();
        assertEquals(LoginActivity.class.getName(), nextAfterSplash(splash));
    }

    /** Disagree: no SDKs, flags say shown but not agreed, Login follows; the next start asks no more. */
    @Test
    public void disagreeGoesOnWithoutSdksAndIsNotAskedAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_browser).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(true, AppPrefs.getPref(app, "show_policy", false));
        // The default is true, so only a stored false passes.
        assertEquals(false, AppPrefs.getPref(app, "show_policy_agree", true));
        assertEquals(LoginActivity.class.getName(), nextAfterSplash(splash));

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The latest dialog is still the first one, so the second start showed none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertFalse(UMConfigure.isInitialized());
        assertFalse(MobSDK.isPolicyGranted());
        assertEquals(LoginActivity.class.getName(), nextAfterSplash(again));
    }

    /** Logged in and agreed on an earlier start: no dialog, SDKs initialised, then Main. */
    @Test
    public void loggedInUserWhoAgreedGoesToMain() throws Exception {
        TestSupport.login("13800000000");
        AppPrefs.putPref(app, "show_policy", true);
        AppPrefs.putPref(app, "show_policy_agree", true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No policy dialog at all in this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(UMConfigure.isInitialized());
        assertTrue(MobSDK.isPolicyGranted());
        assertEquals(MainActivity.class.getName(), nextAfterSplash(splash));
    }

    /** Guide: three pages; the last page's button opens Login, or Main once logged in, by implicit action. */
    @Test
    public void guideLastPageOpensLoginOrMain() throws Exception {
        assertEquals(LoginActivity.class.getName(), leaveGuide());
        TestSupport.login("13800000001");
        assertEquals(MainActivity.class.getName(), leaveGuide());
    }

    private String leaveGuide() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.id_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the third and last page; idling lets its fragment build the button.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.id_fragment_three_guide_btn).performClick();
        assertTrue(guide.isFinishing());
        Intent next = shadowOf(guide).getNextStartedActivity();
        // The guide uses an implicit intent, so the target is found through the manifest.
        assertNull(next.getComponent());
        ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
        return info.activityInfo.name;
    }

    /** Runs the splash's 800 ms wait and answers the activity it opened (it closes itself). */
    private static String nextAfterSplash(Activity splash) {
        // Nothing may start before the delay has run.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // This advances the looper clock by 800 ms only; a longer splash delay would leave next
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    private static void assertWebPage(Activity from, String url) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("webUrl"));
    }

    private static void clickSpan(TextView view, String label) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Each span is matched by the text it covers, not by its position.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(label)) {
                span.onClick(view);
                return;
            }
        }
        throw new AssertionError("no link " + label);
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works because the field is static. It must be a boolean field, or
        // setBoolean throws.
        field.setBoolean(null, false);
    }
}
