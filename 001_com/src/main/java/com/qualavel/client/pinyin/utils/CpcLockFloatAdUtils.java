/*
 * Stores the foreground package under "f_a_n" (except the app's own package), forwards it to the
 * main process, then saves the keyboard float-window status. The status is 1 only when both super
 * modes are on, the origin background switch is open and the package is a non-special app; every
 * other case saves 0.
 */
package com.qualavel.client.pinyin.utils;

import com.qualavel.client.pinyin.helper.InputServiceHelper;

import common.support.base.BaseApp;
import common.support.cpc.SPAdUtils;
import common.support.utils.SPUtils;

public class CpcLockFloatAdUtils {

    public static void handleCpcFloatAd(String packageName) {
        if (!"com.qualavel.client".equals(packageName)) {
            SPUtils.put(BaseApp.getContext(), "f_a_n", packageName);
        }
        SPAdUtils.setFloatSplashToMainProcess(packageName);
        if (SPAdUtils.isOpenSuperGoldMode() && SPAdUtils.isOpenSuperCoinSetting()) {
            if (SPAdUtils.isOriginBackGroundOpen()) {
                if (InputServiceHelper.isSpecialAppForCpcAd(packageName)) {
                    SPAdUtils.saveFloatWindowStatusFormKB(0);
                } else {
                    SPAdUtils.saveFloatWindowStatusFormKB(1);
                }
            } else {
                SPAdUtils.saveFloatWindowStatusFormKB(0);
            }
        } else {
            SPAdUtils.saveFloatWindowStatusFormKB(0);
        }
    }
}
