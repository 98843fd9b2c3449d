package com.account;

import android.app.Activity;
import android.text.TextUtils;

import common.support.helper.LoginListener;
import common.support.model.LoginData;
import common.support.model.LoginExtInfo;
import common.support.model.response.LoginResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;

/**
 * Logs the user in (phone + SMS code, or another account type) and keeps the returned user data;
 * the listener hears the outcome with the server's code and message.
 */
public class LoginHelper {

    public static void doLogin(Activity activity, String phone, String password, String smsCode, String inviteCode,
                               LoginListener listener, String captchaVerification) {
        HashMap<String, Object> params = new HashMap<>();
        // isVisitor 0 is a real account login; the visitor login sends 1.
        params.put("isVisitor", 0);
        params.put("mobile", phone);
        params.put("checkcode", smsCode);
        putIfSet(params, "password", password);
        putIfSet(params, "inviteCode", inviteCode);
        putIfSet(params, "captchaVerification", captchaVerification);
        CQRequestTool.userLoginMobile(activity, LoginResponse.class, callback(params, listener));
    }

    public static void doOtherLogin(int loginType, Activity activity, String openId, String accessToken, String smsCode,
                                    String inviteCode, LoginListener listener, String captchaVerification,
                                    LoginExtInfo otherInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginType", loginType);
        params.put("openId", openId);
        putIfSet(params, "accessToken", accessToken);
        putIfSet(params, "checkcode", smsCode);
        putIfSet(params, "inviteCode", inviteCode);
        putIfSet(params, "captchaVerification", captchaVerification);
        if (otherInfo != null) {
            putIfSet(params, "nickName", otherInfo.nickName);
            putIfSet(params, "portrait", otherInfo.portrait);
        }
        CQRequestTool.thirdPartyUserLogin(activity, LoginResponse.class, callback(params, listener));
    }

    private static void putIfSet(HashMap<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private static NetUtils.OnPostNetDataListener callback(HashMap<String, Object> values, LoginListener listener) {
        return new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.putAll(values);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                LoginData loginData = data instanceof LoginResponse ? ((LoginResponse) data).getData() : null;
                if (loginData == null || TextUtils.isEmpty(loginData.getToken())) {
                    listener.onLoginFail(-1, "登录失败，请重试");
                    return;
                }
                UserUtils.saveUserData(loginData);
                listener.onLoginSuccess();
            }

            @Override
            public void onFail(int code, String err, Object o) {
                listener.onLoginFail(code, err);
            }
        };
    }
}
