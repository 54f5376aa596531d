package com.meltenix.vectormm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import app.common.AppPrefs;
import app.crypto.AesUtil;
import app.dialog.AdvertCloseDialog;
import app.dialog.NetworkDialog;
import backend.BackendServer;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.TestSupport;
import com.meltenix.vectormm.ui.fragment.MineFragment;
import com.meltenix.vectormm.ui.fragment.NoteFragment;
import com.meltenix.vectormm.ui.fragment.PicFragment;
import com.meltenix.vectormm.ui.fragment.VideoFragment;

/**
 * The main screen's tabs, launch counter, day-active upload, no-network dialog and back key.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        // VIBRATE is a normal permission: a device grants it at install time
        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Tapping each tab shows its own fragment and hides the others. */
    @Test
    public void tabsSwitchFragments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Parallel arrays: tabs[i] must select a fragment of types[i].
        String[] tabs = {"图片", "视频", "笔记", "我的"};
        Class<?>[] types = {PicFragment.class, VideoFragment.class, NoteFragment.class, MineFragment.class};
        // Walks the tabs in reverse; each pass must leave exactly one visible fragment, of the
        // matching type.
        for (int i = tabs.length - 1; i >= 0; i--) {
            ((View) TestSupport.findText(main.findViewById(R.id.navigation_bar), tabs[i]).getParent()).performClick();
            int shown = 0;
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (!fragment.isHidden()) {
                    shown++;
                    assertEquals(types[i], fragment.getClass());
                }
            }
            // Hidden fragments are not counted, so a second visible fragment would fail here.
            assertEquals(1, shown);
        }
    }

    /** Each launch counts once and posts one AES-encrypted day-active log with package, channel and count. */
    @Test
    public void launchCountsOnceAndUploadsDayActive() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The launch counter defaults to 0, so the first launch stores 1.
        assertEquals(1, AppPrefs.getPref(app, AppPrefs.KEY_LAUNCH_NUM, 0));
        // The upload is asynchronous; wait until the backend has logged it.
        TestSupport.idleUntil(() -> server.getLogs().size() == 1);
        String entity = server.getLogs().get(0).form.get("stringEntity");
        // The form field stringEntity holds AES-encrypted JSON; this key must match the app's, or
        // decryption fails.
        JsonObject log = JsonParser.parseString(AesUtil.decrypt(entity, "YOUR_AES_KEY_16B")).getAsJsonObject();
        assertEquals(app.getPackageName(), log.get("F_Package").getAsString());
        assertEquals(app.getString(R.string.channel), log.get("F_Channel").getAsString());
        // F_Times carries the launch count as a string, "1" after the first launch.
        assertEquals("1", log.get("F_Times").getAsString());

        // A second launch raises the count to 2 and posts a second log, so the upload runs once
        // per launch.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, AppPrefs.getPref(app, AppPrefs.KEY_LAUNCH_NUM, 0));
        TestSupport.idleUntil(() -> server.getLogs().size() == 2);
    }

    /** Without a network, Main shows the network dialog. */
    @Test
    public void offlineShowsNetworkDialog() {
        // The disconnected network is set before the activity is built, so Main sees it on
        // creation.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NetworkDialog && dialog.isShowing());
    }

    /** Back: a free user sees the exit-advert dialog; a VIP user exits on the second press. */
    @Test
    public void backShowsAdvertOrExitsForVip() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no login the user is free: the first back shows the advert dialog and does not
        // finish.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdvertCloseDialog && dialog.isShowing());
        assertFalse(main.isFinishing());

        // Order matters: VIP is set on the server before refreshLogin, so the refreshed local user
        // is VIP.
        TestSupport.login("13800002222");
        server.setVip("13800002222", true);
        TestSupport.refreshLogin();
        // A new Main is built after the refresh, so it starts in the VIP state.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // The first press only toasts; only the second press finishes.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
