/*
 * Shows a toast using the application context, so no Activity is needed; the two methods differ
 * only in display duration.
 */
package app.picker.util;

import android.widget.Toast;

import com.meltenix.imagepicker.base.App;

public class ToastUtil {
    public static void showShortToast(String message){
        Toast.makeText(App.getAppContext(),message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String message){
        Toast.makeText(App.getAppContext(),message, Toast.LENGTH_LONG).show();
    }
}
