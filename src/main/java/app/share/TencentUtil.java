package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ 相关: 打开与客服 QQ 的会话 (mqqwpa:// 链接, 不需要 SDK), 以及通过 QQ SDK 分享.
 */
public class TencentUtil {

    private static final String TAG = "TencentUtil";
    private static final String QQ_CHAT_URL = "mqqwpa://im/chat?chat_type=wpa&uin=";

    /**
     * Until setChatUin gives a non-empty value, openQqChat only shows a toast.
     */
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
        // Required because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Null means no installed app handles mqqwpa links, so the user is asked to install QQ
        // instead of the call failing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * QQ 分享, params 为 QQShare 的参数 (req_type, title, summary, targetUrl, imageUrl, appName, cflag).
     * QQ 的结果转给 listener: 失败 → onFailure, 完成或取消 → onMessage.
     */
    public static void share(Activity activity, ShareListener listener, Bundle params) {
        Log.d(TAG, "share to qq: " + (params == null ? null : params.getString("title")));
        // listener is called from every callback, so it must not be null.
        Tencent.createInstance(null, activity).shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                listener.onMessage("分享成功");
            }

            @Override
            public void onError(UiError error) {
                // Only UiError.errorMessage is carried over into the exception.
                listener.onFailure(new Exception(error.errorMessage));
            }

            @Override
            public void onCancel() {
                listener.onMessage("分享已取消");
            }
        });
    }
}
