// Stand-in for the Tencent QQ Open SDK (com.tencent.tauth), which no registry serves: there is no
// QQ app on this device, so every share answers onError "QQ未安装" and sends nothing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The app's handle on QQ.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError("QQ未安装"));
    }
}
