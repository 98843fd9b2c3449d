/*
 * Entry point the host app calls at startup. It always starts X5. When a channel id and the
 * account flag are both given, it records them in Cross2Config and installs the UserInfoService
 * callback that Cross2Bridge forwards to.
 */
package cn.selvidex.h5.cross2sdk;

import android.content.Context;
import android.util.Log;

import cn.selvidex.h5.cross2sdk.interfacesImpl.UserInfoServiceImpl;
import cn.selvidex.h5.cross2sdk.utils.StringUtil;

/**
 * 穿越SDK功能列表
 */

public class Cross2SDKApi {

    private static final String TAG = Cross2SDKApi.class.getName();

    /*******************************************************************************************************
     * 安装和初始化(必要步骤)
     * 1.初始化X5
     *******************************************************************************************************/

    /**
     * 穿越sdk初始化
     */
    public static void init(Context mContext, Boolean isOpenCross2Account, String channelId) {
        //初始化
        Cross2Config.getInstance().initX5(mContext);
        // An empty channel id leaves the account feature off even if isOpenCross2Account is true.
        // A null isOpenCross2Account with a non-empty id throws when unboxed.
        if (StringUtil.isNotEmpty(channelId)) {
            if (isOpenCross2Account) {
                Cross2Config.isOpenAccount = true;
                Cross2Config.channelId = channelId;
                //调用登录要初始化回调
                Cross2Bridge.setCallback(new UserInfoServiceImpl());
            }
            Log.d(Const.MAIN, TAG + "/isOpenAccount:" + isOpenCross2Account);
        } else {
            Log.d(Const.MAIN, TAG + "/channelId:null");
        }
    }

}
