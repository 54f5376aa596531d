package app.kit.main.wx;

import android.util.Log;

/**
 * 微信分享结果回调: 失败走 onFailure, 成功或取消走 onMessage.
 */
public abstract class WxShareListener {

    private static final String TAG = "WxShareListener";

    public abstract void onFailure(Exception e);

    /**
     * The default only logs; share success and cancel both arrive here.
     */
    public void onMessage(String value) {
        Log.d(TAG, "wx share message: " + value);
    }
}
