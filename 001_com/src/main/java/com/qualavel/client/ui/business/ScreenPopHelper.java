/*
 * Routes pop-up and screen-data clicks to their targets and keeps per-type display counts in
 * shared preferences. jumpToTarget maps a ScreenData operateType string to a case, then opens an
 * H5 page, switches a tab on MainA, starts a coin task, or opens the cash page. jumpToPage first
 * reports a show event, then dispatches a PopConfig by its numeric-string jumpType to a web page,
 * a task, a native page or an outside app. The two paths share the web-page launch shape: a bundle
 * with "key_h5_url" and "title" passed to TaskWebViewActivity.
 */
package com.qualavel.client.ui.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinotia.jb.combusiness.web.TaskWebViewActivity;
import com.qualavel.client.App;
import com.qualavel.client.tools.GoPageUtil;
import com.qualavel.client.ui.ClickHelper;
import com.qualavel.client.ui.MainA;

import common.support.model.UserTask;
import common.support.model.response.PopConfigResponse;
import common.support.model.response.ScreenData;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.logging.Logger;

public class ScreenPopHelper {
    private static final Logger logger = Logger.getLogger(ScreenPopHelper.class.getSimpleName());

    public static final String JUMP_VALUE_WITHDRAW = "withdraw";

    public static final String JUMP_VALUE_TW_BANNER = "tw_banner";

    public static void jumpToTarget(Context context, ScreenData screenDataItem) {
        // An unmatched operateType leaves -1, which matches no case below, so nothing happens. A
        // null operateType makes the string switch throw a NullPointerException.
        int jumpType = -1;
        switch (screenDataItem.operateType) {
            case "H5":
                jumpType = 0;
                break;
            case "MAKE_MONEY":
                jumpType = 1;
                break;
            case "MINE":
                jumpType = 2;
                break;
            case "TASK":
                jumpType = 3;
                break;
            case "WITHDRAW":
                jumpType = 4;
                break;
            case "TW_BANNER":
                jumpType = 5;
                break;
        }

        switch (jumpType) {
            case 0:
                openLocalH5(context, screenDataItem);
                break;
            case 1: {
                // Tab switching works only when the context is MainA; from any other context these
                // cases do nothing.
                if(context instanceof MainA) {
                    ((MainA) context).selectTab(0);
                }
                break;
            }
            case 2:
                if (context instanceof MainA) {
                    ((MainA) context).selectTab(1);
                }
                break;
            case 3: {
                if (screenDataItem.coinTask != null) {
                    // This writes into the caller's ScreenData task object before it is passed on,
                    // so the change remains visible to the caller.
                    screenDataItem.coinTask.form = "36";
                    ClickHelper.transItemData(context, screenDataItem.coinTask, null, true);
                }
                break;
            }
            case 4:
                ARouterManager.gotoCashActivity(context, 5);
                break;
            case 5:
                break;
        }
    }

    public static void jumpToPage(Context context, PopConfigResponse.PopConfig popConfigItem) {
        // The null check comes before the show report, so a null config is not counted.
        if (popConfigItem == null) {
            return;
        }

        HashMap<String ,String> map = new HashMap<>();
        map.put("id", popConfigItem.getId());
        CountUtil.doShow(66, 426, map);

        String jumpType = popConfigItem.getJumpType();
        String jumpValue = popConfigItem.getJumpValue();
        UserTask coinTask = popConfigItem.getCoinTask();
        // Any jumpType other than "0", "1", "2" or "4" is counted as shown but opens nothing.
        if ("1".equals(jumpType)) {
            openWebPage(context, "", jumpValue);
        } else if ("2".equals(jumpType)) {
            //任务
            jumpToTask(context, coinTask);
        } else if ("0".equals(jumpType)) {
            //本地页面
            jumpToNativePage(context, jumpValue);
        } else if ("4".equals(jumpType)) {
            //第三方应用
            jumpToOutApp(context, jumpValue);
        }
    }

    private static void jumpToOutApp(Context context, String jumpValue) {
        String targetUrl = jumpValue;
        if (jumpValue.contains(",")) {
            String[] s = jumpValue.split(",");
            if (s.length == 2) {
                targetUrl = s[1];
            } else {
                targetUrl = null;
            }
        }
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }

        try {
            Uri uri = Uri.parse(targetUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the launch work from a context that is not an Activity. Failures such
            // as no handling app are caught and shown as a toast.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, "参数配置错误，不能跳转");
        }
    }

    private static void jumpToTask(Context context, UserTask coinTask) {
        if (coinTask == null) {
            return;
        }

        // Unlike the screen-data task path, this passes false as the last argument and leaves the
        // task's form field unchanged.
        ClickHelper.transItemData(context, coinTask, null, false);
    }

    private static void jumpToNativePage(Context context, String jumpValue) {
        // Only the withdraw value opens a page; the banner value and any other value do nothing.
        if (JUMP_VALUE_WITHDRAW.equals(jumpValue)) {
            ARouterManager.gotoCashActivity(context, 5);
        } else if (JUMP_VALUE_TW_BANNER.equals(jumpValue)) {
        }
    }

    private static void openWebPage(Context context, String title , String url){
        Bundle bundle = new Bundle();
        common.support.utils.Logger.d("webUrl", url);
        bundle.putString("key_h5_url", url);
        bundle.putString("title", title);
        GoPageUtil.jumpToActivity(context, TaskWebViewActivity.class, bundle);
    }

    private static void openLocalH5(Context context, ScreenData screenDataItem){
        Bundle bundle = new Bundle();
        common.support.utils.Logger.d("webUrl", screenDataItem.operateValue);
        bundle.putString("key_h5_url", screenDataItem.operateValue);
        bundle.putString("title", screenDataItem.title);
        GoPageUtil.jumpToActivity(context, TaskWebViewActivity.class, bundle);
    }

    public static void savePopCount(String popType, int count) {
        // Counts are stored as strings under the pop type as key; getDisplayCount relies on this
        // when it casts the stored value to String.
        SPUtils.put(App.getInstance(), popType, String.valueOf(count));
    }

    public static int getDisplayCount(String popType) {
        // A type with no stored count reads the default "0" and parses to 0.
        String popCount = (String) SPUtils.get(App.getInstance(), popType, "0");
        return StringUtils.parseInt(popCount);
    }

}
