/*
 * Ties an on/off switch to the app version: turning it on stores the current version name under
 * the key, turning it off stores "", and isOpenInVersion is true only while the stored name equals
 * the current non-empty one, so after an upgrade a switch reads as off until it is saved again.
 */
package common.support.utils;

import android.text.TextUtils;

import common.support.base.BaseApp;

// 版本开关 工具类
public class VersionSwitchUtils {

    public static void saveSwitchByVersion(String key, boolean open) {
        if (open) {
            SPUtils.putString(BaseApp.getContext(), key, DeviceUtils.getVersionName(BaseApp.getContext()));
        } else {
            SPUtils.putString(BaseApp.getContext(), key, "");
        }
    }

    public static boolean isOpenInVersion(String key) {
        String oldVersion = SPUtils.getString(BaseApp.getContext(), key, "");
        String currentVersion = DeviceUtils.getVersionName(BaseApp.getContext());
        if (!TextUtils.isEmpty(currentVersion) && currentVersion.equals(oldVersion)) {
            return true;
        }
        return false;
    }
}
