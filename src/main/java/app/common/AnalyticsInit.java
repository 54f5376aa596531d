/*
 * Starts the Umeng analytics SDK for a phone device, then chooses whether page durations are
 * tracked automatically by the SDK or through explicit page calls.
 */
package app.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class AnalyticsInit {

    public static void initAnalytics(Context context,String appKey,String channel, boolean autoPageCollection){
        // SDK logging is switched on for every call, whatever the build type.
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        //是否自己调用 MobClickAgent.onPageStart，MobClickAgent.onPageEnd 或者 SDK 自动调用这两个方法来统计activity的时长

        if(autoPageCollection) {
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }else {
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        }
    }
}
