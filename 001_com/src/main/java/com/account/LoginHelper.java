/*
 * Signs a user in against the server in three ways: as a visitor, by phone, or through a
 * third-party account. Each method hands CQRequestTool a NetUtils.OnPostNetDataListener. The
 * request tool calls onParams to fill the request map, then calls onSuccess or onFail. On success,
 * the LoginResponse is checked for a token, saved through UserUtils, and the caller's listener is
 * told. Visitor attempts chain through reTryLogin and the static tryCount, so overlapping visitor
 * logins count against the same limit.
 */
package com.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import common.support.model.LoginData;
import common.support.model.LoginExtInfo;
import common.support.model.response.LoginResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.StringUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;

/**
 * Visitor login with automatic retries, and phone login without retries. Both save the user data
 * only when a non-empty token comes back. The login page's phone and third-party logins (with a
 * password, invite code or captcha) report to a common.support.helper.LoginListener with the
 * server's code and message.
 */
public class LoginHelper {

    /**
     * A single static counter shared by every visitor login in progress. It is reset on success
     * and after giving up.
     */
    public static int tryCount;

    /**
     * Callback for doVisiter and the four-argument doLogin. onLoginFail takes only a message,
     * unlike common.support.helper.LoginListener, which the login-page methods use and which also
     * receives a code.
     */
    public interface LoginListener {
        void onLoginSuccess();
        void onLoginFail(String error);
    }

    /**
     * A failed request, a null response or an empty token counts as a failed attempt and retries.
     * A response with null data stops silently, with no retry and no callback.
     */
    public static void doVisiter(Context context, LoginListener loginListener) {
        CQRequestTool.visiterLoginMobile(context,
                LoginResponse.class, new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, String> onParams(HashMap hashMap) {
                        // isVisitor is sent as the integer 1, and doLogin sends 0.
                        hashMap.put("isVisitor", 1);
                        return hashMap;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        LoginResponse response = (LoginResponse) data ;
                        if (response != null) {
                            LoginData loginData = response.getData();
                            if (loginData != null) {
                                if (!StringUtils.isEmpty(loginData.getToken())) {
                                    // The count is reset here, before saving, so the next visitor
                                    // login starts again with all of its attempts.
                                    tryCount = 0;
                                    UserUtils.saveUserData(loginData);
                                    if (loginListener != null) {
                                        loginListener.onLoginSuccess();
                                    }
                                } else {
                                    tryCount++;
                                    reTryLogin(context, loginListener);
                                }
                            }
                        } else {
                            tryCount++;
                            reTryLogin(context, loginListener);
                        }
                    }

                    @Override
                    public void onFail(int i, String s, Object o) {
                        // The count goes up before reTryLogin checks it, so that check sees the
                        // number of failures so far: 1 and 2 retry, 3 gives up.
                        tryCount++;
                        reTryLogin(context, loginListener);
                    }
                });
    }

    /**
     * With a limit of 3 there are three attempts in total. The third failure brings tryCount to 3
     * and reports onLoginFail with an empty message.
     */
    private static void reTryLogin(Context context, LoginListener loginListener) {
        if (tryCount < 3) {
            // Each retry is a new request whose callbacks lead back to doVisiter's listener, so
            // the attempts chain through network callbacks rather than a plain loop.
            doVisiter(context, loginListener);
        } else {
            tryCount = 0;
            if (loginListener != null) {
                loginListener.onLoginFail("");
            }
        }
    }

    /**
     * A single attempt. Only a request failure passes on the server's message. A missing response,
     * missing data or empty token reports an empty message.
     */
    public static void doLogin(Context context, String phone, String veriryCode, LoginListener loginListener) {
        CQRequestTool.userLoginMobile(context, LoginResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, String> onParams(HashMap hashMap) {
                // mobile and checkcode go into the map as given, even when empty or null, unlike
                // the putIfSet fields of the seven-argument overload.
                hashMap.put("isVisitor", 0);
                hashMap.put("mobile", phone);
                hashMap.put("checkcode", veriryCode);
                return hashMap;
            }

            @Override
            public void onSuccess(Object data) {
                LoginResponse response = (LoginResponse) data ;
                if (response != null) {
                    LoginData loginData = response.getData();
                    if (loginData != null) {
                        if (!StringUtils.isEmpty(loginData.getToken())) {
                            UserUtils.saveUserData(loginData);
                            if (loginListener != null) {
                                loginListener.onLoginSuccess();
                            }
                        } else {
                            if (loginListener != null) {
                                loginListener.onLoginFail("");
                            }
                        }
                    } else {
                        if (loginListener != null) {
                            loginListener.onLoginFail("");
                        }
                    }
                } else {
                    if (loginListener != null) {
                        loginListener.onLoginFail("");
                    }
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                if (loginListener != null) {
                    // Only the server message is passed on; the code i is dropped because this
                    // listener has no slot for it.
                    loginListener.onLoginFail(s);
                }
            }
        });
    }

    /**
     * Phone login for the login page. Password, invite code and captcha are optional and are sent
     * only when non-empty. The result reaches the listener with a code through callback().
     */
    public static void doLogin(Activity activity, String phone, String password, String smsCode, String inviteCode,
                               common.support.helper.LoginListener listener, String captchaVerification) {
        // The params are built now and copied into the request in onParams, so they hold the
        // values from the time of this call.
        HashMap<String, Object> params = new HashMap<>();
        params.put("isVisitor", 0);
        params.put("mobile", phone);
        params.put("checkcode", smsCode);
        putIfSet(params, "password", password);
        putIfSet(params, "inviteCode", inviteCode);
        putIfSet(params, "captchaVerification", captchaVerification);
        CQRequestTool.userLoginMobile(activity, LoginResponse.class, callback(params, listener));
    }

    /**
     * Third-party login: loginType and openId are always put, and the other fields only when
     * non-empty. A null otherInfo leaves out nickName and portrait.
     */
    public static void doOtherLogin(int loginType, Activity activity, String openId, String accessToken, String smsCode,
                                    String inviteCode, common.support.helper.LoginListener listener,
                                    String captchaVerification, LoginExtInfo otherInfo) {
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

    /**
     * TextUtils.isEmpty treats null and "" alike, so in both cases the key is left out of the map.
     */
    private static void putIfSet(HashMap<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * Shared result handling for both login-page flows. listener is called without a null check,
     * so it must be non-null.
     */
    private static NetUtils.OnPostNetDataListener callback(HashMap<String, Object> values,
                                                           common.support.helper.LoginListener listener) {
        return new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                // putAll replaces any same-named key already in the map with the caller's value.
                params.putAll(values);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // The instanceof test turns null data, or a response of another type, into null,
                // so both take the failure branch below.
                LoginData loginData = data instanceof LoginResponse ? ((LoginResponse) data).getData() : null;
                if (loginData == null || TextUtils.isEmpty(loginData.getToken())) {
                    // Success needs a token. Without one, the failure is reported with code -1 and
                    // a fixed user-facing message instead of a server code.
                    listener.onLoginFail(-1, "登录失败，请重试");
                    return;
                }
                // The user data is saved before the listener runs, so onLoginSuccess can already
                // read the stored login.
                UserUtils.saveUserData(loginData);
                listener.onLoginSuccess();
            }

            @Override
            public void onFail(int code, String err, Object o) {
                // The server's code and message are passed on unchanged.
                listener.onLoginFail(code, err);
            }
        };
    }
}
