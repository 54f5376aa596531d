package com.meltenix.vectormm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import app.config.ApiConfig;
import backend.BackendServer;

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
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
