package app.kit.main.wx.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.kit.main.wx.WxShareListener;

import com.meltenix.vectormm.wx.event.WxPayMsg;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信分享, scene: 0 = 好友会话, 1 = 朋友圈.
 * The WeChat OpenSDK is not bundled: this stand-in sends nothing and answers the way WeChat's
 * answer reaches the app, as a WxPayMsg on EventBus (→ MineFragment.onReceiveWxEvent →
 * WxPayUtil.handleResponse → listener), here with errCode ERR_COMM and errStr "微信未安装".
 * The message is posted to the main thread after the current click has finished.
 */
public class WxShareUtil {

    private static final String TAG = "WxShareUtil";
    public static final int SCENE_TIMELINE = 1;

    public static void share(Activity activity, int scene, WxShareListener listener) {
        Log.d(TAG, "share to wechat, scene=" + (scene == SCENE_TIMELINE ? "timeline" : "session"));
        BaseResp resp = new BaseResp(BaseResp.ErrCode.ERR_COMM, "微信未安装");
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new WxPayMsg(resp)));
    }
}
