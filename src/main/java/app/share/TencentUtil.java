package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * QQ 相关: 打开与客服 QQ 的会话, 以及 QQ 分享.
 * The Tencent QQ Open SDK is not bundled: share() is a stand-in that answers, on the main thread
 * as the SDK's IUiListener would, with onFailure("QQ未安装"). openQqChat needs no SDK: it starts
 * the mqqwpa:// chat intent when an installed app can handle it.
 */
public class TencentUtil {

    private static final String TAG = "TencentUtil";
    private static final String QQ_CHAT_URL = "mqqwpa://im/chat?chat_type=wpa&uin=";

    private static String chatUin;  // 客服 QQ 号, 由服务器下发

    public static void setChatUin(String uin) {
        chatUin = uin;
    }

    /**
     * 打开与客服 QQ 的会话; 没有客服号或没有能处理的 QQ 时给出提示.
     */
    public static void openQqChat(Context context) {
        if (TextUtils.isEmpty(chatUin)) {
            Toast.makeText(context, "暂未获取到客服QQ，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(QQ_CHAT_URL + chatUin));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * QQ 分享, params 为 QQShare 的参数 (req_type, title, summary, targetUrl, imageUrl, appName, cflag).
     * Stand-in: the result is posted to the main thread as onFailure("QQ未安装").
     */
    public static void share(Activity activity, ShareListener listener, Bundle params) {
        Log.d(TAG, "share to qq: " + (params == null ? null : params.getString("title")));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onFailure(new Exception("QQ未安装"));
            }
        });
    }
}
