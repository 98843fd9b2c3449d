/*
 * Static relay from the host platform to the SDK: Cross2SDKApi.init installs a UserInfoService,
 * and sendUserInfo2Cross2 forwards user data to it.
 */
package cn.selvidex.h5.cross2sdk;

import android.content.Context;

import cn.selvidex.h5.cross2sdk.entity.UserInfo;
import cn.selvidex.h5.cross2sdk.interfaces.UserInfoService;

/**
 * 三方平台和穿越者之间的桥梁
 */

public class Cross2Bridge {
    private static UserInfoService callback;

    /**
     * 1.初始化回调，用于向穿越者发送用户信息
     * @param callback 用于实现接口方法
     */
    public static void setCallback(UserInfoService callback) {
        Cross2Bridge.callback = callback;
    }

    /**
     * 2.用于向穿越者发送用户信息
     * @param context 上下文
     * @param userInfo 用户信息
     */
    public static void sendUserInfo2Cross2(Context context, UserInfo userInfo) {
        // Does nothing unless init turned the account feature on and a callback has been set.
        if (Cross2Config.isOpenAccount && callback != null) {
            callback.sendUserInfo2Cross2(context, userInfo);
        }
    }
}
