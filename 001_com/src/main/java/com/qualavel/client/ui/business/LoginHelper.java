package com.qualavel.client.ui.business;

import android.content.Context;

import com.qualavel.client.model.LoginData;
import com.qualavel.client.model.response.LoginResponse;
import com.qualavel.client.tools.UserUtils;
import com.qualavel.client.tools.net.CQRequestTool;
import com.qualavel.client.tools.net.NetUtils;
import com.qualavel.client.utils.StringUtils;

import java.util.HashMap;

/**
 * Visitor login with automatic retries, and phone login without retries. Both save the user data
 * only when a non-empty token comes back.
 */
public class LoginHelper {

    /**
     * A single static counter shared by every visitor login in progress. It is reset on success
     * and after giving up.
     */
    public static int tryCount;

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
                    loginListener.onLoginFail(s);
                }
            }
        });
    }

}
