package app.lib.vault.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import app.common.AppPrefs;
import app.common.ComponentSuffixes;

/**
 * 切换桌面图标：开启伪装时启用计算器入口（.Calculator）、停用默认入口（.Vectormm），关闭时反过来。
 * 同时把 is_disguise 记为 1 / 0（整数）。先启用新入口再停用旧入口，桌面上始终有一个入口。
 */
public class IconSwitcher {

    public static void enableDisguise(Context context) {
        // Stored as the integer 1 or 0, not a boolean, so readers must use the same type.
        AppPrefs.putPref(context, AppPrefs.KEY_IS_DISGUISE, 1);
        setAliasEnabled(context, ComponentSuffixes.CALCULATOR_SUFFIX, true);
        setAliasEnabled(context, ComponentSuffixes.VECTORMM_SUFFIX, false);
    }

    public static void disableDisguise(Context context) {
        AppPrefs.putPref(context, AppPrefs.KEY_IS_DISGUISE, 0);
        setAliasEnabled(context, ComponentSuffixes.VECTORMM_SUFFIX, true);
        setAliasEnabled(context, ComponentSuffixes.CALCULATOR_SUFFIX, false);
    }

    private static void setAliasEnabled(Context context, String suffix, boolean enabled) {
        // The alias name is the package name plus the suffix, so the manifest must declare it with
        // that full name.
        ComponentName alias = new ComponentName(context, context.getPackageName() + suffix);
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // DONT_KILL_APP keeps the process running while the launcher entry changes.
        context.getPackageManager().setComponentEnabledSetting(alias, state, PackageManager.DONT_KILL_APP);
    }
}
