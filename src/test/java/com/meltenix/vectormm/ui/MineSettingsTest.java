package com.meltenix.vectormm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.TestSupport;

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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.common.AppPrefs;
import app.core.main.common.ApkUtil;
import app.kit.main.common.CacheUtil;
import backend.BackendServer;

/**
 * The mine tab's settings: update and APK install, clear cache, change password, calculator code,
 * disguise; each from MainActivity's "我的" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {
    private static final String PHONE = "13912345678";

    private BackendServer server;
    private Application app;
    private ActivityController<MainActivity> main;
    private View mine;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Null when a test fails before openMine ran.
        if (main != null) {
            main.pause().stop().destroy();
        }
        server.stop();
    }

    /** Update: "latest" toast while current; a newer version replaces a stale APK, checks its MD5 and starts the installer. */
    @Test
    public void updateDownloadsApkAndStartsInstaller() throws Exception {
        openMine();
        mine.findViewById(R.id.menu_update).performClick();
        // The toast comes after the server answers, hence the wait; a current version starts no
        // activity.
        TestSupport.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Version 2 on the server is newer than the app, so the next check opens DownloadActivity.
        server.setLatestApp(2, "2.0", "新版本");
        mine.findViewById(R.id.menu_update).performClick();
        Intent download = awaitStarted();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        // A stale file is written at the download path first, so the MD5 check below proves the
        // file was replaced, not reused.
        File apk = new File(app.getExternalCacheDir(), "vectormm.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("stale".getBytes());
        }
        // Granted before DownloadActivity is built, so it downloads on creation.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<DownloadActivity> page = Robolectric.buildActivity(DownloadActivity.class, download).setup();
        assertEquals("2.0", ((TextView) page.get().findViewById(R.id.it_verison)).getText().toString());

        // The installer intent needs a content URI with a read grant; a file URI fails the scheme
        // check.
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(ApkUtil.checkMd5(apk, server.getApkMd5()));
        // The authority is packageName + ".fileprovider"; it must match the provider the app
        // declares.
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", apk), install.getData());
        // After the installer has started, a pause and resume finishes the page.
        page.pause().resume();
        assertTrue(page.get().isFinishing());
    }

    /** Clear cache: the dialog shows the size; "取消" keeps the cache, "确定" empties it. */
    @Test
    public void clearCacheOnlyAfterConfirm() throws Exception {
        // 3072 bytes in a subdirectory make the size non-zero and let the test check that the
        // directory itself is removed.
        File cached = new File(app.getCacheDir(), "img/a.tmp");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3072]);
        }
        openMine();
        // The size is read with the same utility the dialog uses, so the message compares exactly.
        String size = CacheUtil.getTotalCacheSize(app);
        mine.findViewById(R.id.fp_cib_clearcache).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前缓存 " + size + "，确定要清理吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(cached.exists());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is idled so the dismissal has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(cached.exists());

        mine.findViewById(R.id.fp_cib_clearcache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        // Clearing removes the emptied subdirectory too, not only its files.
        assertFalse(cached.getParentFile().exists());
    }

    /** Change password: the old password, then the new one twice, is saved and the screen closes. */
    @Test
    public void changePasswordVerifiesOldThenSavesNew() throws Exception {
        AppPrefs.setKeyboardPassword(app, "1234");
        ChangePasswordActivity page = openFromMine(R.id.fp_cib_password, ChangePasswordActivity.class);
        assertEquals("请输入原密码", tip(page));
        typePassword(page, "1234");
        assertEquals("请输入新密码", tip(page));
        // The new password must be entered twice; it is saved only after the second matching
        // entry.
        typePassword(page, "5678");
        typePassword(page, "5678");
        assertEquals("5678", AppPrefs.getKeyboardPassword(app));
        assertTrue(page.isFinishing());
    }

    /** Three wrong old passwords bring up the forgot-password dialog; a mismatched new password is not saved. */
    @Test
    public void wrongOldPasswordAndMismatchAreRefused() throws Exception {
        AppPrefs.setKeyboardPassword(app, "1234");
        ChangePasswordActivity page = openFromMine(R.id.fp_cib_password, ChangePasswordActivity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        // Two wrong entries show the error tip but open no dialog (the latest dialog is
        // unchanged); the third opens the forgot dialog.
        typePassword(page, "0000");
        typePassword(page, "1111");
        assertEquals("密码错误，请重新输入", tip(page));
        assertSame(before, ShadowDialog.getLatestDialog());
        typePassword(page, "2222");
        Dialog forgot = ShadowDialog.getLatestDialog();
        assertTrue(forgot.isShowing());
        assertNotNull(TestSupport.findText(forgot.getWindow().getDecorView(), "如果忘记密码，请联系客服处理"));
        forgot.dismiss();

        // After the forgot dialog is dismissed, the page still accepts the right old password.
        typePassword(page, "1234");
        typePassword(page, "5678");
        // Confirming 5679 after 5678 is refused; 1234 stays stored and the page stays open.
        typePassword(page, "5679");
        assertEquals("两次输入不一致，请重新设置", tip(page));
        assertEquals("1234", AppPrefs.getKeyboardPassword(app));
        assertFalse(page.isFinishing());
    }

    /** Disguised with no code yet: a first calculator code is set by new + confirm and saved only on confirm. */
    @Test
    public void setFirstCalculatorCode() throws Exception {
        // With the disguise on, the same password button opens SetCalculatorActivity instead of
        // ChangePasswordActivity.
        AppPrefs.putPref(app, AppPrefs.KEY_IS_DISGUISE, 1);
        SetCalculatorActivity page = openFromMine(R.id.fp_cib_password, SetCalculatorActivity.class);
        assertEquals("请输入新密码", input(page));
        typeCode(page, "1357");
        assertEquals("请再次输入新密码", input(page));
        // Nothing is stored before the confirm step; the empty string means no code is set yet.
        assertEquals("", AppPrefs.getKeyboardPassword(app));
        typeCode(page, "1357");
        assertEquals("1357", AppPrefs.getKeyboardPassword(app));
        assertEquals(Boolean.TRUE, AppPrefs.getPref(app, AppPrefs.KEY_IS_PWD_SET, false));
        assertTrue(page.isFinishing());
    }

    /** Calculator code change: short and wrong old codes are refused, delete edits the entry, a mismatched confirm is refused. */
    @Test
    public void calculatorCodeChangeSteps() throws Exception {
        AppPrefs.putPref(app, AppPrefs.KEY_IS_DISGUISE, 1);
        AppPrefs.setKeyboardPassword(app, "1357");
        SetCalculatorActivity page = openFromMine(R.id.fp_cib_password, SetCalculatorActivity.class);
        assertEquals("请输入原密码", input(page));
        // A 2-digit code is refused with a toast; clear empties the entry before the next try.
        typeCode(page, "13");
        assertEquals("请输入4位数字密码", ShadowToast.getTextOfLatestToast());
        key(page, "set_key_clear");
        typeCode(page, "0000");
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        key(page, "set_key_clear");
        // After a wrong old code and clear, the page still asks for the old code.
        assertEquals("请输入原密码", input(page));

        typeCode(page, "1357");
        assertEquals("请输入新密码", input(page));
        // Digits without ok stay in the entry: 2469, delete the 9, then 8 and ok gives 2468.
        typeDigits(page, "2469");
        key(page, "set_key_delete");
        typeCode(page, "8");
        assertEquals("请再次输入新密码", input(page));
        // Confirming 2469 against the new 2468 is refused and 1357 is kept.
        typeCode(page, "2469");
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("1357", AppPrefs.getKeyboardPassword(app));
        key(page, "set_key_clear");
        typeCode(page, "2468");
        assertEquals("2468", AppPrefs.getKeyboardPassword(app));
        assertTrue(page.isFinishing());
    }

    /** A VIP user turns the disguise on (calculator launcher alias) and off again. */
    @Test
    public void vipTurnsDisguiseOnAndOff() throws Exception {
        TestSupport.login(PHONE);
        server.setVip(PHONE, true);
        TestSupport.refreshLogin();
        ChangeIconActivity page = openFromMine(R.id.fp_cib_changeicon, ChangeIconActivity.class);
        CheckBox box = page.findViewById(R.id.cb_change_icon);
        assertTrue(box.isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.it_btn_vip).getVisibility());

        box.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.findText(tip.getWindow().getDecorView(), "开启后桌面图标变为计算器，输入计算器密码后按“%”进入相册"));
        // The pref and launcher aliases change only after the tip dialog's button is pressed.
        tip.findViewById(androidx.core.R.id.dialog_button).performClick();
        assertEquals(1, AppPrefs.getPref(app, AppPrefs.KEY_IS_DISGUISE, 0));
        // Exactly one launcher alias is enabled at a time: Calculator when disguised, Vectormm
        // otherwise.
        assertAliases(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);

        // Turning the disguise off shows no tip and reverses both aliases.
        box.performClick();
        assertEquals(0, AppPrefs.getPref(app, AppPrefs.KEY_IS_DISGUISE, 1));
        assertAliases(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    /** The disguise needs a login, then VIP: a free user gets a disabled switch and is sent to VIP. */
    @Test
    public void disguiseGateSendsFreeUserToVip() throws Exception {
        openMine();
        mine.findViewById(R.id.fp_cib_changeicon).performClick();
        // Without a login, only a toast shows and no screen starts.
        assertEquals("请登录后再体验", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        TestSupport.login(PHONE);
        mine.findViewById(R.id.fp_cib_changeicon).performClick();
        Intent icon = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangeIconActivity.class.getName(), icon.getComponent().getClassName());
        ChangeIconActivity page = Robolectric.buildActivity(ChangeIconActivity.class, icon).setup().get();
        // A logged-in user without VIP gets a disabled switch and the VIP notice.
        assertFalse(page.findViewById(R.id.cb_change_icon).isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_vip_notify).getVisibility());
        page.findViewById(R.id.it_btn_vip).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, AppPrefs.getPref(app, AppPrefs.KEY_IS_DISGUISE, 0));
    }

    private void openMine() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        mine = TestSupport.openMineTab(main.get());
        // Drains the queue so later getNextStartedActivity calls see only what the click started;
        // the empty body is intended.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // anything MainActivity itself started
        }
    }

    private <T extends Activity> T openFromMine(int button, Class<T> page) throws InterruptedException {
        openMine();
        mine.findViewById(button).performClick();
        Intent intent = awaitStarted();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private Intent awaitStarted() throws InterruptedException {
        // peek waits without consuming; the intent is then taken with get.
        TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void key(Activity page, String name) {
        // Keys are looked up by name at runtime, so names must match layout ids exactly.
        page.findViewById(page.getResources().getIdentifier(name, "id", page.getPackageName())).performClick();
    }

    /** PasswordViewController keys; the check runs 200 ms after the 4th digit. */
    private static void typePassword(Activity page, String code) {
        for (char c : code.toCharArray()) {
            key(page, "pwd_key_" + c);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * No ok key is pressed, so the digits stay in the entry for delete or more digits.
     */
    private static void typeDigits(Activity page, String digits) {
        for (char c : digits.toCharArray()) {
            key(page, "set_key_" + c);
        }
    }

    /** SetCalculatorView digits, then "确定". */
    private static void typeCode(Activity page, String digits) {
        typeDigits(page, digits);
        key(page, "set_key_ok");
    }

    private static String tip(Activity page) {
        return ((TextView) page.findViewById(R.id.pwd_tv_tip)).getText().toString();
    }

    private static String input(Activity page) {
        return ((TextView) page.findViewById(R.id.it_input)).getText().toString();
    }

    /**
     * Expected states, in order: the Calculator alias, then the Vectormm alias.
     */
    private void assertAliases(int calculator, int vectormm) {
        PackageManager pm = app.getPackageManager();
        assertEquals(calculator, pm.getComponentEnabledSetting(new ComponentName(app, app.getPackageName() + ".Calculator")));
        assertEquals(vectormm, pm.getComponentEnabledSetting(new ComponentName(app, app.getPackageName() + ".Vectormm")));
    }
}
