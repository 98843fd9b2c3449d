/*
 * Caches the draw-over-other-apps permission state as a Gson-serialized OverLaysBean in SPUtils
 * and limits how often the prompt for it is shown. canDrawOverlays asks the system and writes the
 * answer through updateOverLaysPermission, so each live check refreshes the stored status.
 * isHaveOverLaysPermission reads that stored value and falls back to a live check only when
 * nothing has been stored yet. isShowOverLaysPermission combines the stored status with the
 * timestamp written by updateOverLaysShowStatus, so callers should record that timestamp after
 * showing the prompt to keep it to once per day.
 */
package common.support.fwindow.permission;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮窗权限状态的保存与提醒，没有权限时每天最多提醒一次
 */
public class FloatOVerLaysPermission {
    private static final String KEY_OVERLAYS_PERMISSION_STATUS = "KEY_OVERLAYS_PERMISSION_STATUS";
    private static final String KEY_OVERLAYS_PERMISSION_IS_SHOW = "KEY_OVERLAYS_PERMISSION_IS_SHOW";

    /**
     * Below Android M the permission is granted at install time, so this returns true without
     * touching the stored status. From M on, each call overwrites the stored flag and time.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                updateOverLaysPermission(true);
                return true;
            } else {
                updateOverLaysPermission(false);
                return false;
            }
        } else {
            return true;
        }
    }

    public static void reportOverLays(int source) {
        Map<String, String> eventDataList = new HashMap<String, String>();
        // The state is encoded inverted: "0" means the permission is held and "1" means it is
        // missing. Calling canDrawOverlays here also refreshes the stored status.
        eventDataList.put("WindowState", FloatOVerLaysPermission.canDrawOverlays(BaseApp.getContext()) ? "0" : "1");
        eventDataList.put("WindowType", source + "");
        CountUtil.doCount(BaseApp.getContext(), 8, 1681, eventDataList);
    }

    public static void updateOverLaysPermission(boolean isHavePermission) {
        String overLaysJson = SPUtils.getString(BaseApp.getContext(), KEY_OVERLAYS_PERMISSION_STATUS, "");
        OverLaysBean bean;
        String json;
        // The first write creates the bean with the default prompt title and subtitle. Later
        // writes keep whatever title and subtitle were stored and update only the flag and the
        // time.
        if (TextUtils.isEmpty(overLaysJson)) {
            bean = new OverLaysBean();
            bean.isHavePermission = isHavePermission;
            bean.time = System.currentTimeMillis();
            bean.title = "同意手机桌面显示";
            bean.subTitle = "为了显示金币收益，请尽快开启";
            json = new Gson().toJson(bean);
            SPUtils.put(BaseApp.getContext(), KEY_OVERLAYS_PERMISSION_STATUS, json);
        } else {
            bean = new Gson().fromJson(overLaysJson, OverLaysBean.class);
            bean.isHavePermission = isHavePermission;
            bean.time = System.currentTimeMillis();
            json = new Gson().toJson(bean);
            SPUtils.put(BaseApp.getContext(), KEY_OVERLAYS_PERMISSION_STATUS, json);
        }
    }

    /**
     * The stored flag reflects the last canDrawOverlays or updateOverLaysPermission call, not
     * necessarily the current system state.
     */
    public static boolean isHaveOverLaysPermission() {
        String overLaysJson = SPUtils.getString(BaseApp.getContext(), KEY_OVERLAYS_PERMISSION_STATUS, "");
        if (TextUtils.isEmpty(overLaysJson)) {
            return canDrawOverlays(BaseApp.getContext());
        }

        OverLaysBean overLaysBean = new Gson().fromJson(overLaysJson, OverLaysBean.class);
        return overLaysBean.isHavePermission;
    }

    /**
     * Returns null until canDrawOverlays or updateOverLaysPermission has run at least once.
     */
    public static OverLaysBean getOverLaysPermission() {
        String overLaysJson = SPUtils.getString(BaseApp.getContext(), KEY_OVERLAYS_PERMISSION_STATUS, "");
        if (TextUtils.isEmpty(overLaysJson)) {
            return null;
        }

        OverLaysBean overLaysBean = new Gson().fromJson(overLaysJson, OverLaysBean.class);
        return overLaysBean;
    }

    public static void updateOverLaysShowStatus() {
        SPUtils.put(BaseApp.getContext(), KEY_OVERLAYS_PERMISSION_IS_SHOW, System.currentTimeMillis());
    }

    /**
     * Example: with no permission stored and a prompt last recorded yesterday, isToDay is false
     * and this returns true. With a prompt already recorded today it returns false, and if no
     * prompt was ever recorded (0) it returns true.
     */
    public static boolean isShowOverLaysPermission() {

        boolean isHaveOverLaysPermission = isHaveOverLaysPermission();

        if (isHaveOverLaysPermission) {
            return false;
        }

        long lastTime = SPUtils.getLong(BaseApp.getContext(), KEY_OVERLAYS_PERMISSION_IS_SHOW, 0L);
        if (lastTime == 0) {
            return true;
        }

        return !TimeUtils.isToDay(lastTime);
    }

    public static void openOverLaysSetting(Context context) {
        // A Service has no task of its own, so NEW_TASK is needed to start an activity from it,
        // while an activity context launches normally. Any exception from startActivity is
        // swallowed.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context.getPackageName()));
        if (context instanceof Service) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
