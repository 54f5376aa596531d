package com.meltenix.vectormm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import app.common.AppPrefs;
import backend.BackendServer;

import com.meltenix.vectormm.ui.AboutUsActivity;
import com.meltenix.vectormm.ui.MainActivity;
import com.meltenix.vectormm.ui.SuggestionActivity;
import com.meltenix.vectormm.ui.UserPrivacyActivity;
import com.meltenix.vectormm.ui.fragment.MineFragment;
import com.meltenix.vectormm.ui.guide.LoginActivity;
import com.meltenix.vectormm.webview.WebActivity;

/**
 * The mine tab's account screens: header, logout / delete account, customer service, about,
 * feedback; each from MainActivity's "我的" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {
    /**
     * Used to log in and to check the masked name 138****5678, which keeps the first three and
     * last four digits.
     */
    private static final String PHONE = "13812345678";

    private BackendServer server;
    private ActivityController<MainActivity> main;
    private View mine;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // main is null when a test never opened the mine tab.
        if (main != null) {
            main.pause().stop().destroy();
        }
        server.stop();
    }

    /** Logged out: the header offers login and opens LoginActivity; after login it shows the account. */
    @Test
    public void headerLeadsToLoginThenShowsAccount() throws Exception {
        openMine();
        assertEquals("点击登录", text(R.id.iv_tv_name));
        assertEquals("非会员用户", text(R.id.it_tv_vip));
        assertEquals(View.GONE, view(R.id.menu_logout).getVisibility());
        // While logged out, the header acts as the entry to LoginActivity.
        click(R.id.it_iv_header);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Built from the intent that Main sent, so it runs as it would from the mine tab.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) activity.findViewById(R.id.et_code)).setText("1234");
        activity.findViewById(R.id.bt_login).performClick();
        // Login is asynchronous. The test waits until onLoginSuccess finishes the page.
        TestSupport.idleUntil(activity::isFinishing);
        // Cycling Main through pause and resume is what brings the new login into the tab here.
        main.pause().resume();

        assertEquals("138****5678", text(R.id.iv_tv_name));
        assertEquals("非会员用户", text(R.id.it_tv_vip));
        assertEquals(View.GONE, view(R.id.it_iv_vip_icon).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.menu_logout).getVisibility());
        // Once logged in, the header is disabled, so the later click starts nothing.
        assertFalse(view(R.id.it_iv_header).isEnabled());
        // Drains every queued start, so the final check sees only what the header click would
        // start.
        while (nextStarted() != null) {
            // LoginActivity's own start of MainActivity (a task root under Robolectric)
        }
        click(R.id.it_iv_header);
        assertNull(nextStarted());
    }

    /** A saved VIP login shows the VIP state and the avatar from the login info. */
    @Test
    public void headerShowsVipAndAvatar() throws Exception {
        // An 8x8 PNG in the cache directory gives the avatar a real local file to load.
        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TestSupport.login(PHONE);
        server.setVip(PHONE, true);
        server.getUser(PHONE).avatar = avatar.getPath();
        // Logs in a second time so the saved login info carries the VIP flag and avatar that were
        // set on the server after the first login.
        TestSupport.login(PHONE);
        openMine();

        assertEquals("138****5678", text(R.id.iv_tv_name));
        assertEquals(server.getUser(PHONE).vipExpireText, text(R.id.it_tv_vip));
        assertEquals(View.VISIBLE, view(R.id.it_iv_vip_icon).getVisibility());
        assertEquals(R.mipmap.me_img_vip_2, shadowOf(((ImageView) view(R.id.it_iv_vip)).getDrawable()).getCreatedFromResId());
        ImageView header = (ImageView) view(R.id.it_iv_header);
        // The avatar loads asynchronously. The test waits until the default portrait is replaced.
        TestSupport.idleUntil(() -> header.getDrawable() != null
                && shadowOf(header.getDrawable()).getCreatedFromResId() != R.mipmap.me_img_headportrait);
    }

    /** Logout through the backend clears the saved login and turns the header back to "点击登录". */
    @Test
    public void logoutClearsSavedLogin() throws Exception {
        TestSupport.login(PHONE);
        openMine();
        click(R.id.menu_logout);
        confirm();
        // Logout is asynchronous. The test waits for the saved login to be cleared.
        TestSupport.idleUntil(() -> !AppPrefs.isLogin(RuntimeEnvironment.getApplication()));

        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.isLoggedIn());
        assertFalse(AppPrefs.hasToken(RuntimeEnvironment.getApplication()));
        // The server drops the token too, not only the local copy.
        assertEquals(0, server.getTokenCount());
        assertEquals("点击登录", text(R.id.iv_tv_name));
        assertEquals(View.GONE, view(R.id.menu_logout).getVisibility());
        assertEquals(View.GONE, view(R.id.menu_destory).getVisibility());
        // The header is enabled again, so it leads back to login.
        assertTrue(view(R.id.it_iv_header).isEnabled());
    }

    /** Delete account removes the user at the backend and logs out locally. */
    @Test
    public void deleteAccountRemovesUser() throws Exception {
        TestSupport.login(PHONE);
        openMine();
        click(R.id.menu_destory);
        confirm();
        TestSupport.idleUntil(() -> !AppPrefs.isLogin(RuntimeEnvironment.getApplication()));

        // The account is removed on the server, not only logged out.
        assertFalse(server.hasUser(PHONE));
        assertFalse(AppPrefs.isLoggedIn());
        assertEquals("点击登录", text(R.id.iv_tv_name));
        assertEquals(View.GONE, view(R.id.menu_destory).getVisibility());
    }

    /** Customer service: the QQ number from the backend goes into the mqqwpa:// chat intent. */
    @Test
    public void kefuOpensQqChatWithBackendNumber() throws Exception {
        server.setKefuQq("10086");
        // The exact URI expected. Matching is on the data, where uin must be the number from the
        // backend.
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10086"));
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "com.tencent.mobileqq.activity.JumpActivity";
        // Registers an app for the chat URI so that the intent resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(chat, qq);
        openMine();
        // The number is fetched asynchronously, so the click repeats until a started intent
        // carries it.
        TestSupport.idleUntil(() -> {
            click(R.id.menu_kefu);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && chat.getData().equals(started.getData());
        });

        // With no app registered for the URI, a toast asks the user to install QQ instead of
        // starting the intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(chat, "com.tencent.mobileqq");
        click(R.id.menu_kefu);
        assertEquals("请先安装QQ客户端", ShadowToast.getTextOfLatestToast());
    }

    /** About: version text, the two policy links open WebActivity; the user-privacy page closes. */
    @Test
    public void aboutShowsVersionAndPolicyPages() throws Exception {
        openMine();
        click(R.id.menu_about_me);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, nextStarted()).setup().get();
        assertEquals("当前版本：V1.0", ((TextView) about.findViewById(R.id.ab_tv_version)).getText().toString());

        about.findViewById(R.id.abu_tv_privacy).performClick();
        // Checks both the webUrl extra and the URL the WebView actually loads.
        assertWebPage(shadowOf(about).getNextStartedActivity(), "http://www.policy-host.example/6a56e3e3-db04-42af-9d48-de9c68384fe3.html");
        about.findViewById(R.id.abu_tv_userprivacy).performClick();
        assertWebPage(shadowOf(about).getNextStartedActivity(), "http://www.policy-host.example/392d79fe-7854-484e-85fb-482bf87fcbea.html");
        about.findViewById(R.id.as_iv_bask).performClick();
        assertTrue(about.isFinishing());

        // Built without an intent, as when it is opened from inside the app.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_privacy).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(UserPrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        UserPrivacyActivity page = Robolectric.buildActivity(UserPrivacyActivity.class, privacy).setup().get();
        page.findViewById(R.id.as_iv_bask).performClick();
        assertTrue(page.isFinishing());
    }

    /** Feedback from a logged-in user reaches the backend and the success dialog closes the page. */
    @Test
    public void feedbackIsPostedAndConfirmed() throws Exception {
        TestSupport.login(PHONE);
        SuggestionActivity page = openFeedback();
        ((EditText) page.findViewById(R.id.as_et_suggestion)).setText(" 希望增加文件夹排序 ");
        ((EditText) page.findViewById(R.id.as_et_contact)).setText("qq 12345");
        page.findViewById(R.id.as_btn_logot).performClick();
        // Waits for both the copy stored on the server and the success dialog.
        TestSupport.idleUntil(() -> !server.getFeedbacks().isEmpty() && ShadowDialog.getLatestDialog() != null);

        BackendServer.Feedback feedback = server.getFeedbacks().get(0);
        // Leading and trailing spaces are trimmed before sending. The space inside the contact
        // text is kept.
        assertEquals("希望增加文件夹排序", feedback.content);
        assertEquals("qq 12345", feedback.contact);
        // The feedback is attributed to the logged-in user's uid.
        assertEquals(server.getUser(PHONE).uid, feedback.uid);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("反馈成功，谢谢你的支持！", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_button).performClick();
        assertTrue(page.isFinishing());
    }

    /** Empty feedback is refused on the spot; logged out, the backend's 401 sends the user to Login. */
    @Test
    public void feedbackRefusesEmptyAndAsksToLogIn() throws Exception {
        SuggestionActivity page = openFeedback();
        EditText content = page.findViewById(R.id.as_et_suggestion);
        page.findViewById(R.id.as_btn_logot).performClick();
        // Empty content is refused in place with a field error. No request is made and no dialog
        // appears.
        assertEquals("请输入反馈内容", String.valueOf(content.getError()));
        assertNull(ShadowDialog.getLatestDialog());

        content.setText("内容");
        page.findViewById(R.id.as_btn_logot).performClick();
        // Logged out, the backend answers 401, and the page shows a dialog that asks the user to
        // log in.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("未登录或登录已过期，请先登录", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        // The refused request stored nothing on the server.
        assertTrue(server.getFeedbacks().isEmpty());
    }

    private void openMine() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        mine = TestSupport.openMineTab(main.get());
    }

    private SuggestionActivity openFeedback() {
        openMine();
        click(R.id.menu_feedback);
        return Robolectric.buildActivity(SuggestionActivity.class, nextStarted()).setup().get();
    }

    private void assertWebPage(Intent intent, String url) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("webUrl"));
        Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Walks the window's view tree and takes the first WebView.
        ShadowWebView webView = shadowOf((WebView) find(web.getWindow().getDecorView(), WebView.class));
        assertEquals(url, webView.getLastLoadedUrl());
    }

    /**
     * Presses the positive button of the latest dialog. The dialog must be an androidx
     * AlertDialog, or the cast fails.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Takes the next intent from Main's queue of started activities. Returns null when the queue
     * is empty.
     */
    private Intent nextStarted() {
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private View view(int id) {
        return mine.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
    }

    /**
     * Depth-first search. Returns the first view of the given type, or null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
