/*
 * Maps the bind type to a LoginXShare platform and repacks the values from the sign-in callback
 * into a LoginExtInfo for the listener.
 */
package common.support.utils;

import android.app.Activity;

import com.bigkoo.pickerview.listener.OnOtherLoginListener;
import com.jk.lgxs.LoginXShare;
import com.jk.lgxs.PlatformType;

import common.support.model.LoginExtInfo;

/**
 * Third-party sign-in used to bind an account: open type 2 is WeChat, 3 QQ (the bind types).
 */
public class BindUtil {

    public static void otherLogin(int openType, Activity activity, final OnOtherLoginListener listener) {
        // Any type other than 3 falls back to WeChat; unknown types are not rejected.
        PlatformType platform = openType == 3 ? PlatformType.QQ : PlatformType.WEIXIN;
        // The platform argument of the callback is not used; only the open id, access token and
        // nickname are passed on.
        LoginXShare.getInstance(activity).login(activity, platform, (type, openId, accessToken, nickName) -> {
            LoginExtInfo info = new LoginExtInfo();
            info.openId = openId;
            info.accessToken = accessToken;
            info.nickName = nickName;
            if (listener != null) {
                listener.onComplete(info);
            }
        });
    }
}
