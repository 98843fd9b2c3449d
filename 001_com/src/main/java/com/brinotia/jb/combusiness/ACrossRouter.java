package com.brinotia.jb.combusiness;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brinotia.jb.combusiness.uitls.TaskHelper;
import com.brinotia.jb.combusiness.web.TaskWebViewActivity;

import common.support.base.BaseApp;
import common.support.model.Info;
import common.support.model.UserTask;
import common.support.model.banner.BannerData;

/**
 * Routes banner and task taps of the business module to their pages.
 */
public class ACrossRouter {

    /**
     * Banner type 3 opens url in the web page, 4 opens nothing, 5 is the phone-recharge entry,
     * any other type runs the first of its tasks.
     */
    public static void transBannerClick(BannerData bannerData) {
        if (bannerData == null) {
            return;
        }
        Context context = BaseApp.getContext();
        switch (bannerData.type) {
            case 3:
                if (!TextUtils.isEmpty(bannerData.url)) {
                    Intent intent = new Intent(context, TaskWebViewActivity.class);
                    intent.putExtra("key_h5_url", bannerData.url);
                    intent.putExtra("title", bannerData.title);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
            case 4:
                break;
            case 5:
                TaskHelper.shmPhoneClick();
                break;
            default:
                if (bannerData.tasks != null && !bannerData.tasks.isEmpty()) {
                    transItemData(context, bannerData.tasks.get(0), null, true);
                }
                break;
        }
    }

    public static void transItemData(Context context, UserTask userTask, Info info, boolean isTrack) {
        TaskHelper.taskJumpTo(context, userTask, info, isTrack);
    }
}
