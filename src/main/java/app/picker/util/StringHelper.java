package app.picker.util;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**

 * StringHelper for convenient String Operator

 */

public class StringHelper {

    /**
     * MD5 hex digest of the string; empty string for empty input or on failure
     */

    public static String md5(String param) {
        // Empty or null input yields an empty string rather than a digest of no bytes.
        if(TextUtils.isEmpty(param))
            return "";
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes by that
            // encoding.
            md.update(param.getBytes());
            byte[] bytes = md.digest();
            StringBuilder hex = new StringBuilder();
            for(byte b : bytes){
                String temp = Integer.toHexString(0xff & b);
                // Pads each byte to two hex digits, so the result is always 32 characters, e.g.
                // 0x0a gives "0a" not "a".
                if(temp.length() == 1)
                    temp = "0" + temp;
                hex.append(temp);
            }
            result = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result != null ? result : "";
    }

    /**

     * check validation email string.

     *  @param email need to check string

     * @return the check result

     */

    public static boolean isValidEmail(String email){
        if(email == null)
            return false;
        if(Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")
                .matcher(email).matches()) {
            return true;
        }
       return false;
    }

    /**

     * check validation phone string.

     *  @param phone need to check string

     * @return the check result

     */

    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone))
            return false;
        // Exactly 11 digits, starting with 1 and then one of 3 to 9.
        return phone.matches("[1][3456789]\\d{9}");
    }

    /**

     * Disables the view and shows a seconds countdown on it, then restores it with completeText */

    public static void startCountdown(final WeakReference<TextView> textView,final String completeText,final int totalSeconds,final int intervalSeconds){
        // Caller must pass a live reference here; only the timer callbacks check for a cleared
        // view.
        textView.get().setEnabled(false);
        // Interval is shortened by 10 ms so ticks land before each whole second is lost to timer
        // drift.
        new CountDownTimer(totalSeconds * 1000,intervalSeconds * 1000 - 10) {

            //每隔countDownInterval秒会回调一次onTickMethod
            @Override
            public void onTick(long millisUntilFinished) {
                if (textView.get() == null) {
                    cancel();
                }else {
                    // Adds 15 ms before dividing so a tick at 2995 ms still shows 3s instead of
                    // 2s.
                    long i = (millisUntilFinished + 15) / 1000;
                    textView.get().setText(i + "s");
                }
            }

            @Override
            public void onFinish() {
                if(textView.get() == null) {
                    cancel();
                }else{
                    textView.get().setEnabled(true);
                    textView.get().setText(completeText);
                }
            }
        }.start();
    }
}
