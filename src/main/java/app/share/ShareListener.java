package app.share;

import android.util.Log;

/**
 * QQ 分享结果回调 (对应 QQ SDK 的 IUiListener): 失败走 onFailure, 完成或取消走 onMessage.
 */
public abstract class ShareListener {

    private static final String TAG = "ShareListener";

    public abstract void onFailure(Exception e);

    /**
     * Both completion and cancel arrive here; the default only logs them.
     */
    public void onMessage(String value) {
        Log.d(TAG, "qq share message: " + value);
    }
}
