/*
 * Converts between dp and px using the display density, and reshapes AlertDialog windows. Each
 * dialog helper sets a transparent background, a gravity and a size given in dp that dpToPx turns
 * into pixels, then writes the parameters back with setAttributes. All but positionDialogAt also
 * apply the ActivityStyle window animation. The single-argument converters rely on App.appContext,
 * and every dialog helper dereferences getWindow() without a null check.
 */
package app.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.meltenix.imagepicker.base.App;
import com.meltenix.vectormm.R;

public class DialogLayout {

    private static final String TAG = "q";
    public static final int DIALOG_WIDTH = 270;
    public static final int DIALOG_MARGIN = 5;

    /**
     * Adding 0.5 before truncation rounds positive results to the nearest pixel: 10dp at density
     * 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * App.appContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Rounding works the same way in reverse: 100px at density 3 gives 33.33 + 0.5, which
     * truncates to 33.
     */
    public static int pxToDp(float px) {
        return (int) (px / App.appContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Only the width is fixed; the height wraps the content, so the dialog grows with its layout.
     */
    public static void setDialogGravityAndWidth(int gravity, AlertDialog dialog, int width) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setWindowAnimations(R.style.ActivityStyle);  //添加动画
        final WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setGravity(gravity);
        // Attributes must be written back with setAttributes. Editing params alone does not resize
        // the window.
        params.width = dpToPx(width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);

    }

    public static void setDialogCenteredWidth(AlertDialog dialog, int width) {
        setDialogGravityAndWidth(Gravity.CENTER, dialog, width);
    }


    /**
     * Both dimensions are fixed in dp, so content larger than the height is clipped by the window.
     */
    public static void setDialogSize(AlertDialog dialog, int width, int height) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setWindowAnimations(R.style.ActivityStyle);  //添加动画
        final WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        params.width = dpToPx(width);
        params.height = dpToPx(height);
        dialogWindow.setAttributes(params);
    }

    public static void setDialogSizeWithGravity(AlertDialog dialog, int width, int height, int gravity) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setWindowAnimations(R.style.ActivityStyle);  //添加动画
        final WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setGravity(gravity);
        params.width = dpToPx(width);
        params.height = dpToPx(height);
        dialogWindow.setAttributes(params);
    }

    /**
     * location holds a pixel x,y anchor. The window is placed 76dp left of it and 8dp below it,
     * with fallbacks when either offset is not positive.
     */
    public static void positionDialogAt(AlertDialog dialog, int width, int height, int[] location) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The TOP|LEFT gravity makes params.x and params.y offsets from the screen's top-left
        // corner.
        dialogWindow.setGravity(Gravity.TOP + Gravity.LEFT);  //设置Gravity

        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        //以锚点位置为基准偏移
        int x = location[0] - dpToPx(76);
        int y = location[1] + dpToPx(8);
        Log.d(TAG, "location :" + "x =" + x + " , y= " + y);
        // Example at density 2 with location {100, 400} and width 120: x = 100 − 152 = −52, which
        // is not positive, so x becomes dpToPx(124) = 248, and y = 400 + 16 = 416.
        params.x = x <= 0 ? dpToPx(width + 4) : x;
        // A non-positive y falls back to the raw anchor y, with no 8dp offset.
        params.y = y <= 0 ? location[1] : y;

        params.width = dpToPx(width);
        params.height = dpToPx(height);
        dialogWindow.setAttributes(params);
    }
}
