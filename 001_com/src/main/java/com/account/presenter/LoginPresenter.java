/*
 * Drives the login screen for phone-number login and third-party login. getSmsCode sends a code to
 * a phone number, login signs in with phone, password or SMS code plus captcha verification, and
 * otherLogin signs in with a third-party id, access token and extra info. Both login paths call
 * refreshAppConfig on success and then tell ILoginView at once, without waiting for the refresh.
 * Failure codes starting with 6 go to the view together with the login type, and every other
 * failure becomes a toast. Each view callback is skipped once getView() returns null.
 */
package com.account.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.account.LoginHelper;
import com.account.R;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.helper.GlodRuleHelper;
import common.support.helper.LoginListener;
import common.support.model.BaseResponse;
import common.support.model.LoginExtInfo;
import common.support.model.config.AppConfig;
import common.support.model.config.ParameterConfig;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;

public class LoginPresenter extends BasePresenter<ILoginView> {

    /**
     * Posts the phone under "mobile"; the view is told only on success, and any failure shows the
     * server message in a toast.
     */
    public void getSmsCode(final String phone) {
        final Activity activity = this.getActivity();
        CQRequestTool.checkcodeSend(activity, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> map) {
                map.put("mobile", phone);
                return map;
            }

            @Override
            public void onSuccess(Object o) {
                if (getView() != null) {
                    getView().onGetCodeSuccess();
                }
            }

            @Override
            public void onFail(int code, String err, Object o) {
                // The application context keeps the toast working even if the screen has closed.
                ToastUtils.showCustomToast(BaseApp.getContext(), err);
            }
        });
    }

    /**
     * The password is passed to LoginHelper.doLogin alongside the SMS code; both the null argument
     * and the captcha position follow that method's signature.
     */
    public void login(String phone, final String password, String captchaVerification, String smsCode) {
        Activity activity = this.getActivity();
        LoginHelper.doLogin(activity,phone,password,smsCode,null,
                new LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        // Starts the asynchronous config refresh; onLoginSuccess runs immediately
                        // after, before the config is saved.
                        refreshAppConfig();
                        if (getView() != null) {
                            getView().onLoginSuccess();
                        }
                    }

                    @Override
                    public void onLoginFail(int code, String err) {
                        // error codes starting with 6 are handled by the view
                        if (String.valueOf(code).startsWith("6")) {
                            if (getView() != null) {
                                // Phone login always reports login type 1, so the view can tell
                                // which flow failed, e.g. code 6002 from phone login arrives as
                                // (1, 6002, err).
                                getView().onLoginFailed(1,code, err);
                            }
                        } else {
                            // A blank server message is replaced by the verification-code error
                            // string.
                            ToastUtils.showCustomToast(BaseApp.getContext(),TextUtils.isEmpty(err) ? BaseApp.getContext().getResources().getString(R.string.login_error_verification_code) : err);
                        }
                    }
                },captchaVerification);
    }

    /**
     * Third-party login; the given loginType is reported back on failure, so one view handler
     * covers every provider.
     */
    public void otherLogin(int loginType, String openId,String accessToken,String captchaVerification,String smsCode, LoginExtInfo otherInfo){
        Activity activity = this.getActivity();
        LoginHelper.doOtherLogin(loginType, activity,openId,accessToken,smsCode,null,
                new LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        refreshAppConfig();
                        if (getView() != null) {
                            getView().onLoginSuccess();
                        }
                    }

                    @Override
                    public void onLoginFail(int code, String err) {
                        // Codes whose decimal text starts with 6 are for the view, e.g. 6001 goes
                        // to onLoginFailed while 401 or -6 become toasts.
                        if (String.valueOf(code).startsWith("6")) {
                            if (getView() != null) {
                                getView().onLoginFailed(loginType,code, err);
                            }
                        } else {
                            // Same fallback as phone login: an empty error text shows the
                            // verification-code string.
                            ToastUtils.showCustomToast(BaseApp.getContext(),TextUtils.isEmpty(err) ? BaseApp.getContext().getResources().getString(R.string.login_error_verification_code) : err);
                        }
                    }
                },captchaVerification,otherInfo);
    }

    /**
     * Same steps as BindMobilePresenter's refresh: save the config first, then the OSS fields
     * through StringUtils.noNull, then the gold rule data. A null response or null data saves
     * nothing.
     */
    private void refreshAppConfig() {
        final Activity activity = this.getActivity();
        CQRequestTool.getConfig(activity, AppConfig.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(final Object o) {
                if (o != null) {
                    ParameterConfig config = ((AppConfig) o).data;
                    if (config != null) {
                        ConfigUtils.saveConfig(config);
                        UserUtils.setOssEndpoint(StringUtils.noNull(config.ossEndpoint));
                        UserUtils.setOssBucket(StringUtils.noNull(config.ossBucket));
                        UserUtils.setOssAccessKeyId(StringUtils.noNull(config.ossAccessKeyId));
                        UserUtils.setOssAccessKeySecret(StringUtils.noNull(config.ossAccessKeySecret));
                        GlodRuleHelper.getInstance().saveConfiGlodRuleData();
                    }
                }
            }

            @Override
            public void onFail(int code, String err, Object result) {}

            @Override
            public HttpParams onParams(HttpParams params) {
                // The config request is sent without extra parameters.
                return params;
            }
        });
    }
}
