package com.meltenix.vectormm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The start command (README): the manifest's LAUNCHER entry on a fresh install, with the backend
 * stand-in running. Writes target/start.png and prints the visible texts of the first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensSplashWithPolicyDialog() throws Exception {
        BackendServer server = TestSupport.startBackend();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Resolves the LAUNCHER entry from the manifest, exactly as a home screen would.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ActivityInfo info = context.getPackageManager().getActivityInfo(launch.getComponent(), 0);
            // An activity-alias has targetActivity set, so the test builds the real class rather
            // than the alias name.
            String target = info.targetActivity != null ? info.targetActivity : info.name;
            // setup() runs create, start and resume. Any dialog shown during them is the latest
            // one.
            Activity activity = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), launch).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();

            List<String> texts = new ArrayList<>();
            View screen = activity.getWindow().getDecorView();
            collectTexts(screen, texts);
            // Only a dialog that is still showing counts. A dismissed dialog must not satisfy the
            // assertion below.
            View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
            if (dialogView != null) {
                collectTexts(dialogView, texts);
            }
            writePng(screen, dialogView, new File("target/start.png"));
            System.out.println("First screen: " + activity.getClass().getName());
            for (String text : texts) {
                System.out.println("  " + text);
            }

            assertEquals(SplashActivity.class, activity.getClass());
            assertTrue("policy dialog shown on a fresh install", dialogView != null);
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running for the
            // next test.
            server.stop();
        }
    }

    private static void collectTexts(View view, List<String> out) {
        // Hidden views and their whole subtree are skipped, so only text the user can see is
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void writePng(View screen, View dialog, File file) throws Exception {
        // Width and height are clamped to at least 1 because createBitmap rejects a zero size, for
        // example on an unmeasured view.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            // Dims the screen with black at alpha 0x99, which is 153/255, about 60%.
            canvas.drawColor(0x99000000);
            // Centers the dialog. For example, a 1080-wide screen and a 900-wide dialog give an x
            // offset of 90.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // Creates the target directory if it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
