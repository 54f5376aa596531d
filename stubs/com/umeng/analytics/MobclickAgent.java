// Stand-in for the Umeng analytics SDK (com.umeng.analytics): keeps the settings the app passes, sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType { E_UM_NORMAL }

    public enum PageMode { AUTO, MANUAL }

    private static long sessionContinueMillis;
    private static EScenarioType scenarioType;
    private static PageMode pageMode;

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
