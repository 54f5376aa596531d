package app.kit.main.wx.pay;

import android.app.Activity;
import android.util.Log;

import app.kit.main.wx.WxShareListener;

import com.meltenix.vectormm.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享, scene: 0 = 好友会话, 1 = 朋友圈. 把应用名作为文字消息发给微信;
 * 微信的结果以 WxPayMsg 回到 MineFragment.onReceiveWxEvent → WxPayUtil.handleResponse → listener.
 * 微信无法调起时 listener 直接收到 onFailure("微信未安装").
 */
public class WxShareUtil {

    private static final String TAG = "WxShareUtil";
    /**
     * Any scene value other than 1 shares to the chat session.
     */
    public static final int SCENE_TIMELINE = 1;

    public static void share(Activity activity, int scene, WxShareListener listener) {
        Log.d(TAG, "share to wechat, scene=" + (scene == SCENE_TIMELINE ? "timeline" : "session"));
        // Only the app name is sent, as plain text.
        String text = activity.getString(R.string.app_name);
        WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = scene == SCENE_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The API is created without an app id; a false sendReq is the only failure reported from
        // here.
        if (!WXAPIFactory.createWXAPI(activity, null).sendReq(req) && listener != null) {
            listener.onFailure(new Exception("微信未安装"));
        }
    }
}
