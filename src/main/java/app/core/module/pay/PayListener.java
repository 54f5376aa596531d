package app.core.module.pay;

import android.util.Log;

/**
 * 支付结果回调: 失败走 onFailed, 成功走 onSuccess.
 */
public abstract class PayListener {

    private static final String TAG = "PayListener";

    public abstract void onFailed(Exception e);

    /**
     * The default only logs; override it to act on a successful payment.
     */
    public void onSuccess(String resp) {
        Log.d(TAG, "pay success: " + resp);
    }
}
