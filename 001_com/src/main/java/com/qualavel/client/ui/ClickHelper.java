/*
 * Routes taps on banners and task-list items to an action. The action may open an in-app web page,
 * launch an ad SDK screen through a deep-link URL, show a rewarded ad to collect coins, or hand a
 * URL to another app. transBannerClick picks a branch by banner type, and for ordinary banners it
 * passes the first attached task to transItemData. transItemData branches first on the task's
 * channel and then on its mode. A local flag records whether a branch handled the task, and a
 * daily tracking click is counted only when the flag is set, no list item is given and tracking is
 * requested. receiverCoins shows a coin ad and marks the task as received on success or on certain
 * error codes.
 */
package com.qualavel.client.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.google.gson.Gson;
import com.inno.innosdk.pb.InnoMain;
import com.brinotia.jb.combusiness.uitls.TaskHelper;
import com.brinotia.jb.combusiness.web.TaskWebViewActivity;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.client.App;
import com.qualavel.client.tools.GoPageUtil;

import common.biz.service.ad.AdCoinReceiverLister;
import common.support.download.TaskDownloadManager;
import common.support.download.update.UpdateCountListener;
import common.support.model.Info;
import common.support.model.TaskInfo;
import common.support.model.TaskLimit;
import common.support.model.UserTask;
import common.support.model.banner.BannerData;
import common.support.model.cpc.CPCMemberId;
import common.support.model.cpc.CPCQkUserId;
import common.support.tools.ReportHelper;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.Logger;
import common.support.utils.MD5Util;
import common.support.utils.UserUtils;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * ad click helper
 */
public class ClickHelper {
    /**
     * Types 5, 4 and 3 are handled here directly, while any other type, for example 1, falls
     * through to the banner's task list and uses only its first task.
     */
    public static void transBannerClick(BannerData bannerData) {
        if (bannerData.type == 5) {
            TaskHelper.shmPhoneClick();
        } else if (bannerData.type == 4) {
            // type 4: nothing to open
        } else if (bannerData.type == 3) {
            Bundle bundle = new Bundle();
            bundle.putString("key_h5_url", bannerData.url);
            bundle.putString("title", bannerData.title);
            GoPageUtil.jumpToActivity(App.getInstance(), TaskWebViewActivity.class, bundle);
        } else {
            // A banner whose task list is null or empty opens nothing but still reaches the report
            // call below.
            if (bannerData.tasks != null && bannerData.tasks.size() > 0) {
                // No list item is passed and tracking is off, so banner-launched tasks never take
                // the branches that need a list item and never count a daily track.
                transItemData(App.getInstance(), bannerData.tasks.get(0), null, false);
            }
        }
        // This runs after whichever branch was taken, so a type 4 banner, which opens nothing, is
        // still reported by its id.
        ReportHelper.onUploadApi(bannerData.id);
    }

    /**
     * Tasks with id 22 or above are handed entirely to TaskHelper.taskJumpTo and skip both the
     * tracking and the gold toast at the end. Lower ids dispatch on channel, then mode. In most
     * branches a list item with status 2 takes the coin-collecting path, which shows a rewarded ad
     * at position "task_coin_1" instead of opening the task.
     */
    public static void transItemData(Context context, UserTask taskInfo, Info itemData, boolean isTrack) {
        // A null task returns before the gold toast as well.
        if (taskInfo == null) {
            return;
        }
        if (taskInfo.id >= 22) {
            TaskHelper.taskJumpTo(context, taskInfo, itemData, isTrack);
            return;
        }
        // Only branches that recognise the channel and mode set this flag. Unrecognised pairs, for
        // example channel 1 with mode 2, and the external-browser fallback leave it false, so no
        // tracking is counted, though the gold toast still shows.
        boolean isBeVictory = false;
        if (taskInfo.channel == 2) {
            if (itemData != null && itemData.getStatus() == 2) {
                //领取金币
                TaskInfo taskDownInfo = new TaskInfo();
                // The coin request takes its taskId from the list item, not from the task.
                taskDownInfo.taskId = itemData.getId();
                taskDownInfo.adPositionId = "task_coin_1";
                AdSdkManager.getInstance().showAdV2(1, 1, taskDownInfo, null, null);
            } else {
                try {
                    Gson gson = new Gson();
                    String base64Encode;
                    String url = null;
                    // The device id and check info are embedded in the JSON payload for both mode
                    // branches below.
                    String deviceId = DeviceUtils.getDeviceId(context);
                    String checkInfo = InnoMain.checkInfo(context);
                    // Mode 6 builds a payload with a fixed ad slot and award type and a deep link
                    // with no target URL. Any other mode sends a member payload and puts the
                    // task's own URL into the link, URL-encoded so that its slashes do not split
                    // the deep-link path segments.
                    if (6 == taskInfo.mode) {
                        CPCQkUserId member = new CPCQkUserId();
                        member.setQk_user_id(UserUtils.getUserId());
                        member.setAdslotid("YOUR_AD_SLOT_ID");
                        member.setAward_type("qu_word");
                        member.setDc(deviceId);
                        member.setTkid(checkInfo);
                        Logger.i("cpc " + UserUtils.getUserId() + " tk: " + checkInfo + " deviceId: " + deviceId);
                        String memJson = gson.toJson(member);
                        // NO_WRAP keeps the Base64 text on a single line, so no line breaks end up
                        // inside the deep-link URL.
                        base64Encode = Base64.encodeToString(memJson.getBytes(), Base64.NO_WRAP);
                        Logger.i("cpc:   =base64Str=  " + base64Encode);
                        url = "aiclkdp://nsdk_innerlink/com.elvenor.advlib.ui.front.InciteADActivity//"
                                + "application%2f" + "javax" + "api" + "/" + base64Encode + "/";
                    } else {
                        CPCMemberId member = new CPCMemberId();
                        member.setMemberid(UserUtils.getUserId());
                        member.setDc(deviceId);
                        member.setTkid(checkInfo);
                        Logger.i("cpc " + UserUtils.getUserId() + " tk: " + checkInfo + " deviceId: " + deviceId);
                        String memJson = gson.toJson(member);
                        base64Encode = Base64.encodeToString(memJson.getBytes(), Base64.NO_WRAP);
                        Logger.i("cpc base64Str: " + base64Encode);
                        url = "aiclkdp://nsdk_innerlink/com.elvenor.advlib.ui.front.ADBrowser/"
                                + URLEncoder.encode(taskInfo.url)
                                + "//"
                                + base64Encode
                                + "/";
                    }
                    isBeVictory = true;
                    // The ad SDK manager turns the deep link into an Intent.
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity,
                    // as with the application instance passed from transBannerClick.
                    Intent intent = AdSdkManager.getInstance().getADBrowserIntent(context, url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Logger.i("memberID: " + url + "  ==  " + intent);
                    context.startActivity(intent);
                    isBeVictory = true;
                } catch (Exception e) {
                    Logger.i(e.getMessage());
                }

            }
        } else if (taskInfo.channel == 4) {// 点乎任务
            // Channel 4 acts only in mode 5; other modes leave the flag false.
            if (5 == taskInfo.mode) {
                if (itemData != null && itemData.getStatus() == 2) {
                    //领取金币
                    TaskInfo taskDownInfo = new TaskInfo();
                    taskDownInfo.taskId = itemData.getId();
                    taskDownInfo.adPositionId = "task_coin_1";
                    AdSdkManager.getInstance().showAdV2(1, 1, taskDownInfo, null, null);
                } else {
                    openDianHunLocalH5(context, taskInfo);
                }
                isBeVictory = true;
            }
        } else if (taskInfo.channel == 5) {//闲玩
            if (5 == taskInfo.mode) {
                if (itemData != null && itemData.getStatus() == 2) {
                    //领取金币
                    TaskInfo taskDownInfo = new TaskInfo();
                    taskDownInfo.taskId = itemData.getId();
                    taskDownInfo.adPositionId = "task_coin_1";
                    AdSdkManager.getInstance().showAdV2(1, 1, taskDownInfo, null, null);
                } else {
                    String deviceId = DeviceUtils.getDeviceId(context);
                    String userId = UserUtils.getUserId();
                    // The keycode is the MD5 of the app id, device id, the literal "2" that
                    // matches ptype=2, the user id and the app secret, concatenated in that order.
                    String sign = "https://h5.51xianwan.com/try/try_list_plus.aspx?ptype=2&deviceid="
                            + deviceId + "&appid=YOUR_APP_ID&appsign=" + userId + "&keycode="
                            + MD5Util.encode("YOUR_APP_ID" + deviceId + "2" + userId + "YOUR_APP_SECRET");
                    Logger.i("闲玩url: " + sign);
                    // This overwrites the task's url in place, so the caller's object keeps the
                    // signed URL afterwards, and openLocalH5 reads it from the task.
                    taskInfo.url = sign;
                    openLocalH5(context, taskInfo);
                }
                isBeVictory = true;
            }
        } else if (taskInfo.channel == 1) {
            if (7 == taskInfo.mode) {
                TaskInfo taskInfo1 = new TaskInfo();
                // Precondition: events must be non-empty and its first eventId numeric. Neither is
                // checked, so a violation throws out of this method.
                taskInfo1.eventId = Integer.parseInt(taskInfo.events.get(0).eventId);
                taskInfo1.adPositionId = "task_smallvideo_2";
                AdSdkManager.getInstance().showAdV2(2, 2, taskInfo1, null, null);
                CountUtil.doCount(context, 3, 21);
                isBeVictory = true;
            } else if (5 == taskInfo.mode) {
                // Mode 5 requires a non-null code. Codes other than the two matched here leave the
                // flag false.
                if (taskInfo.code.equals("G16_BIG_WHELL")) {
                    if (itemData != null && itemData.getStatus() == 2) {
                        //领取金币
                        TaskInfo taskDownInfo = new TaskInfo();
                        taskDownInfo.taskId = itemData.getId();
                        taskDownInfo.adPositionId = "task_coin_1";
                        AdSdkManager.getInstance().showAdV2(1, 1, taskDownInfo, null, null);
                    } else {
                        openLocalH5(context, taskInfo);
                    }
                    isBeVictory = true;
                } else if (taskInfo.code.equals("G_CAI_YUN")) {
                    openLocalH5(context, taskInfo);
                    isBeVictory = true;
                }
            } else if (13 == taskInfo.mode) {
                // Mode 13 shows the sign-in coin ad whenever a list item is present, whatever its
                // status. Without an item it shows nothing but still counts as handled.
                if (itemData != null) {
                    TaskInfo taskInfo2 = new TaskInfo();
                    taskInfo2.taskId = itemData.getId();
                    taskInfo2.adPositionId = "signin_coin_2";
                    AdSdkManager.getInstance().showAdV2(2, 10, taskInfo2, null, null);
                }
                isBeVictory = true;
            } else if (99 == taskInfo.mode) {
                // When status is not 2, the keyboard opens only if the context is MainA. Other
                // contexts get no action, yet the task is still marked handled.
                if (itemData != null && itemData.getStatus() == 2) {
                    //领取金币
                    TaskInfo taskDownInfo = new TaskInfo();
                    taskDownInfo.taskId = itemData.getId();
                    taskDownInfo.adPositionId = "task_coin_1";
                    AdSdkManager.getInstance().showAdV2(1, 1, taskDownInfo, null, null);
                } else if (context instanceof MainA) {
                    ((MainA) context).showKeyBoard();
                }
                isBeVictory = true;
            } else if (33 == taskInfo.mode) {
                TaskHelper.cpcRequestClick();
                // The dialog reports coin collection through receiverCoin, which forwards to
                // receiverCoins below. reportUpload is ignored.
                TaskDownloadManager.getInstance().showTaskDownloadDialog(context, taskInfo, new UpdateCountListener() {
                    @Override
                    public void reportUpload(boolean isDownload) {
                    }

                    @Override
                    public void receiverCoin(String taskCode, String signId) {
                        ClickHelper.receiverCoins(taskCode, signId);
                    }
                });
                // The constant is on the left so that a null code compares as false instead of
                // throwing.
                if ("D_NEW_QTT_DOWNLOAD_LOCAL".equals(taskInfo.code)) {
                    CountUtil.doCount(App.getInstance(), 14, 197);
                }
                isBeVictory = true;
            }
        } else if (taskInfo.channel == 3) {// h5 游戏
            // Channel 3 opens the fixed game page in every mode.
            openYouXi(context, taskInfo);
            isBeVictory = true;
        } else if (taskInfo.channel == 6) {
            if (5 == taskInfo.mode) {
                if (itemData != null && itemData.getStatus() == 2) {
                    //领取金币
                    TaskInfo taskDownInfo = new TaskInfo();
                    taskDownInfo.taskId = itemData.getId();
                    taskDownInfo.adPositionId = "task_coin_1";
                    AdSdkManager.getInstance().showAdV2(1, 1, taskDownInfo, null, null);
                }
                isBeVictory = true;
            }
        } else if (taskInfo.channel == 9) {// 跨域h5
            // Modes 8, 9 and 11 collect coins when status is 2, and only mode 8 opens a page
            // otherwise. Mode 12 just marks the task handled.
            if (8 == taskInfo.mode) {
                if (itemData != null && itemData.getStatus() == 2) {
                    //领取金币
                    TaskInfo taskDownInfo = new TaskInfo();
                    taskDownInfo.taskId = itemData.getId();
                    taskDownInfo.adPositionId = "task_coin_1";
                    AdSdkManager.getInstance().showAdV2(1, 1, taskDownInfo, null, null);
                } else {
                    openCrossH5(context, taskInfo);
                }
                isBeVictory = true;
            } else if (9 == taskInfo.mode) {
                if (itemData != null && itemData.getStatus() == 2) {
                    //领取金币
                    TaskInfo taskDownInfo = new TaskInfo();
                    taskDownInfo.taskId = itemData.getId();
                    taskDownInfo.adPositionId = "task_coin_1";
                    AdSdkManager.getInstance().showAdV2(1, 1, taskDownInfo, null, null);
                }
                isBeVictory = true;
            } else if (11 == taskInfo.mode) {
                if (itemData != null && itemData.getStatus() == 2) {
                    //领取金币
                    TaskInfo taskDownInfo = new TaskInfo();
                    taskDownInfo.taskId = itemData.getId();
                    taskDownInfo.adPositionId = "task_coin_1";
                    AdSdkManager.getInstance().showAdV2(1, 1, taskDownInfo, null, null);
                }
                isBeVictory = true;
            } else if (12 == taskInfo.mode) {
                isBeVictory = true;
            }
        } else {
            // Any unlisted channel, for example 7 or 0, has its url opened by another app and
            // leaves the flag false.
            openExtraWebUrl(context, taskInfo);
        }
        if (isBeVictory) {
            // A coin-collecting tap always has a list item, so it is never counted here. Only
            // item-less taps with tracking on are counted.
            if (itemData == null && isTrack) {
                countDailyTrack(context, taskInfo);
            }
        }
        // This runs for every task below id 22, whether or not a branch handled it.
        TaskHelper.showGoldToast(taskInfo);
    }

    /**
     * 点乎H5任务
     */
    private static void openDianHunLocalH5(Context context, UserTask taskInfo) {
        // The task URL is rewritten by TaskHelper before loading, unlike openLocalH5, which loads
        // it as is.
        String url = TaskHelper.getDianHunGameUrl(taskInfo.url);
        Bundle bundle = new Bundle();
        bundle.putString("key_h5_url", url);
        bundle.putString("title", taskInfo.name);
        bundle.putString("task_code_type", taskInfo.code);
        bundle.putSerializable("key_h5_object", taskInfo);
        GoPageUtil.jumpToActivity(context, TaskWebViewActivity.class, bundle);
    }

    /**
     * 本地H5任务
     */
    private static void openLocalH5(Context context, UserTask taskInfo) {
        // The page receives the URL and title under the same keys as banner type 3, plus the task
        // code and the serialised task.
        Bundle bundle = new Bundle();
        bundle.putString("key_h5_url", taskInfo.url);
        bundle.putString("title", taskInfo.name);
        bundle.putString("task_code_type", taskInfo.code);
        bundle.putSerializable("key_h5_object", taskInfo);
        GoPageUtil.jumpToActivity(context, TaskWebViewActivity.class, bundle);
    }

    /**
     * 百度新闻
     */
    private static void openBaiduNews(Context context, UserTask taskInfo) {
    }

    /**
     * 跨域h5
     */
    private static void openCrossH5(Context context, UserTask taskInfo) {
    }

    /**
     * 游戏类
     */
    private static void openYouXi(Context context, UserTask taskInfo) {
        // The task's own url is ignored here in favour of a fixed game address.
        Bundle bundle = new Bundle();
        bundle.putString("key_h5_url", "https://static.example/game/h5/index.html");
        bundle.putString("title", taskInfo.name);
        bundle.putSerializable("key_h5_object", taskInfo);
        bundle.putString("task_code_type", taskInfo.code);
        GoPageUtil.jumpToActivity(context, TaskWebViewActivity.class, bundle);
    }

    /**
     * 使用其他浏览器打开
     */
    public static void openExtraWebUrl(Context context, UserTask taskInfo) {
        // ACTION_VIEW lets the system pick an app for the URL. NEW_TASK allows non-Activity
        // contexts. Failures such as a null url or no app able to handle it are caught and only
        // logged.
        try {
            Intent action = new Intent();
            action.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(taskInfo.url);
            action.setData(content_url);
            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(action);
        } catch (Exception e) {
            Logger.i(e.getMessage());
        }
    }

    /**
     * The task name and id are sent as click parameters.
     */
    private static void countDailyTrack(Context context, UserTask taskInfo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", taskInfo.name);
        map.put("taskId", String.valueOf(taskInfo.id));
        CountUtil.doClick(context, 13, 7, map);
    }

    /**
     * signId must be a numeric string, because it is parsed into the ad request's eventId. A
     * non-numeric value throws before any ad is shown. The callbacks mark the task identified by
     * taskCode as received with status 3.
     */
    public static void receiverCoins(final String taskCode, String signId) {
        final TaskInfo taskDownInfo = new TaskInfo();
        taskDownInfo.eventId = Integer.parseInt(signId);
        AdSdkManager.getInstance().showAdV2(1, 12, taskDownInfo, null, new AdCoinReceiverLister() {
            @Override
            public void onReceiverCoinSuccess(int adPositionId, int coinNum) {
                // On success the task is marked received with status 3, so its reward is not
                // offered again through TaskHelper's status.
                TaskLimit taskLimit = new TaskLimit();
                taskLimit.isReceive = true;
                taskLimit.status = 3;
                TaskHelper.setTaskStatus(taskLimit, taskCode);
            }

            @Override
            public void onReceiverCoinError(int errorCode, String msg) {
                // These error codes are treated like success and mark the task received. Any other
                // code, for example 3007, leaves the task status unchanged.
                if (errorCode == 3003 || errorCode == 3004 || errorCode == 3005
                        || errorCode == 3006 || errorCode == 3009 || errorCode == 3011) {
                    TaskLimit taskLimit = new TaskLimit();
                    taskLimit.isReceive = true;
                    taskLimit.status = 3;
                    TaskHelper.setTaskStatus(taskLimit, taskCode);
                }
            }
        });
    }
}
