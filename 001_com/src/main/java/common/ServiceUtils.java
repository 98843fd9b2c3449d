/*
 * Decides whether to broadcast to MainHomeReceiver to start the main process again, based on a
 * remote config and a stored timestamp. checkMainProcessStatus runs a chain of early exits, then
 * uses isServiceRunning to skip the broadcast when the named process is already running. It
 * records the send time under the preference key k_p_m_p_l_t, so later calls wait out the
 * configured interval.
 */
package common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.RomUtils;

import java.util.List;

import common.support.base.BaseApp;
import common.support.model.TrialModeResponse;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.receiver.MainHomeReceiver;

/**
 * 服务工具类（用于拉活）
 */
public final class ServiceUtils {

    /**
     * Compares className with the names of running app processes, not with services, and the match
     * must be exact.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> serviceList
                = activityManager.getRunningAppProcesses();
        boolean isRunning = false;
        for (ActivityManager.RunningAppProcessInfo aServiceList : serviceList) {
            if (aServiceList.processName.equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 配置接口返回成功才拉活
     * 做拉活判断,上次拉活大于多少时间之后
     */
    public static void checkMainProcessStatus(Context context, TrialModeResponse mHomeConfigResponse) {
        if ("55550007".equals(StringUtils.getChannel(BaseApp.getContext()))) {
            return;
        }
        if (RomUtils.isOppo()) {
            return;
        }
        if (mHomeConfigResponse == null || mHomeConfigResponse.data == null) {
            return;
        }
        boolean isPull = (mHomeConfigResponse.data.pullMainProcessStatus == 1);
        if (!isPull) {
            return;
        }
        // 单位/h
        long rate = 60 * 60 * 1000 * mHomeConfigResponse.data.pullMainProcessInterval;
        // Defaults to 0 when nothing has been stored yet, so the first eligible call passes the
        // interval check.
        long lastPullTime = (long) SPUtils.get(BaseApp.getContext(), "k_p_m_p_l_t", 0L);
        boolean intervalTime = (System.currentTimeMillis() - lastPullTime) > rate;
        if (isPull && intervalTime) {//满足拉活条件
            boolean isRunning = isServiceRunning(context, "com.qualavel.client");
            if (!isRunning) {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context, MainHomeReceiver.class));
                    context.sendBroadcast(intent);
                } catch (Exception e) {

                }
                // The timestamp is saved whenever a broadcast was attempted, even if sending
                // threw. It is not saved when the process was already running, so that case does
                // not restart the wait.
                SPUtils.put(BaseApp.getContext(), "k_p_m_p_l_t", System.currentTimeMillis());
                CountUtil.doCount(BaseApp.getContext(), 8, 1688);
            }
        }
    }
}
