/*
 * Helpers for a daily sign-up screen. One starts a rewarded ad whose task info carries the double
 * flag and ad position. A pair tracks in shared preferences whether today's sign-up dialog was
 * shown, and another picks a seven-entry window of sign-in days around today's entry.
 * checkLocalSignStatus parses the JSON that updateLocalSignStatus writes under the same key, so
 * both must keep the same key and SignTimeBean shape.
 */
package com.brinotia.jb.hybrids.ui.mkmoney.sign;

import android.text.TextUtils;

import com.google.gson.Gson;

import common.biz.ServiceManager;
import common.biz.service.FastAppAdService;
import common.support.base.BaseApp;
import common.support.helper.ProcessKVHelper;
import common.support.model.TaskInfo;
import common.support.model.response.home.SignUpInfo;
import common.support.utils.SPUtils;
import common.support.utils.TimeUtils;

import java.util.Iterator;
import java.util.List;

public final class SignUpUtils {

    /**
     * adType and adIndex go through Integer.parseInt, so a null or non-numeric string throws
     * NumberFormatException before any ad is requested.
     */
    public static void lookVideoForSignUpDouble(boolean isGoldDouble, String adType, String adIndex, String adPositionId) {
        ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.isGoldDouble = isGoldDouble;
        taskInfo.adPositionId = adPositionId;
        taskInfo.ticket = "001";

        ServiceManager.getService(FastAppAdService.class).showAd(Integer.parseInt(adType), Integer.parseInt(adIndex), taskInfo, null, null);
    }

    /**
     * Returns true when nothing is stored or the stored timestamp is not today; for a record from
     * today it returns the inverse of its isShow flag.
     */
    public static boolean checkLocalSignStatus() {
        String jsonData = (String) SPUtils.get(BaseApp.getContext(), "IS_SHOW_SIGNUP_EVERYDAY_DIALOG", "");
        if (TextUtils.isEmpty(jsonData))
            return true;
        Gson gson = new Gson();
        SignTimeBean signTimeBean = gson.fromJson(jsonData, SignTimeBean.class);
        if (!TimeUtils.isToDay(signTimeBean.signTimes))
            return true;
        else {
            return !signTimeBean.isShow;
        }
    }

    public static void updateLocalSignStatus(boolean is) {
        SignTimeBean signTimeBean = new SignTimeBean();
        signTimeBean.isShow = is;
        signTimeBean.signTimes = System.currentTimeMillis();
        Gson gson = new Gson();
        String json = gson.toJson(signTimeBean);
        SPUtils.put(BaseApp.getContext(), "IS_SHOW_SIGNUP_EVERYDAY_DIALOG", json);
    }

    /**
     * Today's position comes from the first entry flagged today; if none is flagged it stays 0 and
     * the first seven entries are returned. Example with signDays 30: days 10 gives subList(6,
     * 13), days 28 gives subList(23, 30), and days 3 gives subList(0, 7). The list needs at least
     * seven entries, and at least signDays entries for the later branches, or subList throws
     * IndexOutOfBoundsException.
     */
    public static List<SignUpInfo> getSignDays(int signDays, List<SignUpInfo> signUpInfoList) {
        int today = 0;
        Iterator<SignUpInfo> iterator = signUpInfoList.iterator();
        while (iterator.hasNext()) {
            SignUpInfo signUpInfo = iterator.next();
            if (!signUpInfo.today) continue;
            today = signUpInfo.days;
            break;
        }
        if (today <= 4) {
            return signUpInfoList.subList(0, 7);
        }
        if (today >= signDays - 3) {
            return signUpInfoList.subList(signDays - 7, signDays);
        }

        return signUpInfoList.subList(today - 4, today + 3);
    }
}
