/*
 * Static pass-throughs from the business module to ClickHelper for banner and task taps.
 */
package com.brinotia.jb.combusiness;

import android.content.Context;

import com.qualavel.client.ui.ClickHelper;

import common.support.model.Info;
import common.support.model.UserTask;
import common.support.model.banner.BannerData;

/**
 * Routes banner and task taps of the business module: ClickHelper does the routing.
 */
public class ACrossRouter {

    public static void transBannerClick(BannerData bannerData) {
        // A null banner is dropped here. transItemData passes every argument on without any check.
        if (bannerData != null) {
            ClickHelper.transBannerClick(bannerData);
        }
    }

    public static void transItemData(Context context, UserTask userTask, Info info, boolean isTrack) {
        ClickHelper.transItemData(context, userTask, info, isTrack);
    }
}
