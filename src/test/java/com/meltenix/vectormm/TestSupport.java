package com.meltenix.vectormm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.api.ApiRequests;
import app.common.AppPrefs;
import app.config.ApiConfig;
import app.network.BaseObserver;
import backend.BackendServer;

import com.meltenix.vectormm.bean.LoginBean;
import com.meltenix.vectormm.net.bean.LoginParams;
import com.meltenix.vectormm.ui.fragment.MineFragment;
import com.meltenix.vectormm.update.bean.DataModel;

/**
 * Shared helpers for the Robolectric tests: the backend stand-in and waiting for background work.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the backend stand-in on 127.0.0.1 and points the app's base URL setting at it.
     */
    public static BackendServer startBackend() throws Exception {
        BackendServer server = BackendServer.start();
        ApiConfig.baseUrl = server.getBaseUrl();
        return server;
    }

    /**
     * Runs the main looper until the condition holds (background threads post their results there).
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds at most; the 10 ms sleep gives background threads time to post their
        // results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more pass runs anything posted just as the condition became true. On timeout the
        // assertion fails with the message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /**
     * Logs in by phone through the app's API (ApiRequests.login) and saves the login as the login
     * screen does (AppPrefs.saveLoginInfo).
     */
    public static void login(String mobile) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        // The fixed code "1234" is sent with the phone number; saving() fails the test unless the
        // backend reports success.
        ApiRequests.login(new LoginParams(mobile, "1234"), saving(done));
        idleUntil(done::get);
    }

    /**
     * The app's silent refresh (ApiRequests.getToken → AppPrefs.saveLoginInfo), e.g. after
     * BackendServer.setVip.
     */
    public static void refreshLogin() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        ApiRequests.getToken(saving(done));
        idleUntil(done::get);
    }

    private static BaseObserver<DataModel<LoginBean>> saving(AtomicBoolean done) {
        return new BaseObserver<DataModel<LoginBean>>() {
            @Override
            public void onNext(DataModel<LoginBean> model) {
                // On failure the assertion message is the backend's info text.
                assertTrue(model.getInfo(), model.isSuccess());
                AppPrefs.saveLoginInfo(model.getData());
                done.set(true);
            }
        };
    }

    /**
     * Taps MainActivity's "我的" tab and returns the shown MineFragment's view.
     */
    public static View openMineTab(FragmentActivity main) {
        ((View) findText(main.getWindow().getDecorView(), "我的").getParent()).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only a visible MineFragment counts; other fragments may be attached but hidden.
            if (f instanceof MineFragment && f.isVisible()) {
                return f.requireView();
            }
        }
        throw new AssertionError("mine tab not shown");
    }

    /**
     * The TextView under view (itself included) showing exactly this text, or null.
     */
    public static View findText(View view, String text) {
        // Matches the exact whole text, spanned or not, and returns the first hit in depth-first
        // order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
