/*
 * Drives the bind-mobile screen. It requests an SMS code for a phone number, then binds the number
 * through LoginHelper.doOtherLogin with that code, the third-party id and a captcha verification.
 * On success it starts a config refresh and tells IBindMobileView right away, without waiting for
 * the refresh. Failure codes starting with 6 go to the view and all others become toasts. Each
 * view callback is skipped once getView() returns null.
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

public class BindMobilePresenter extends BasePresenter<IBindMobileView> {

    /**
     * Posts a code request with the phone under "mobile"; success only notifies the view, and the
     * presenter keeps no code state.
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
                // Uses the application context, so the server message is shown even after the view
                // has gone.
                ToastUtils.showCustomToast(BaseApp.getContext(), err);
            }
        });
    }

    /**
     * Binding is a third-party login with an SMS code attached, so success leaves the user logged
     * in through LoginHelper, not just bound.
     */
    public void bindMobile(int loginType, String openId, String nickname, String captchaVerification, String smsCode, LoginExtInfo otherInfo){
        Activity activity = this.getActivity();
        LoginHelper.doOtherLogin(loginType, activity,openId,nickname,smsCode,null,
                new LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        // The refresh runs asynchronously, so the view may react before the new
                        // config has been saved.
                        refreshAppConfig();
                        if (getView() != null) {
                            getView().onBindSuccess();
                        }
                    }

                    @Override
                    public void onLoginFail(int code, String err) {
                        // error codes starting with 6 are handled by the view
                        if (String.valueOf(code).startsWith("6")) {
                            // The check is on the decimal text, e.g. 6001 reaches the view, while
                            // 5001 or -6 fall through to the toast.
                            if (getView() != null) {
                                getView().onBindFailed(code, err);
                            }
                        } else {
                            // An empty or null message falls back to the verification-code error
                            // string, so the toast is never blank.
                            ToastUtils.showCustomToast(BaseApp.getContext(),TextUtils.isEmpty(err) ? BaseApp.getContext().getResources().getString(R.string.login_error_verification_code) : err);
                        }
                    }
                },captchaVerification,otherInfo);
    }

    /**
     * Fetches the app config and saves it. It then stores the four OSS storage fields, each passed
     * through StringUtils.noNull, and finally runs the gold rule save. The gold rule save comes
     * after saveConfig, and a failed request or null data leaves the earlier config in place.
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

            // Failures are ignored, and the user stays logged in with the config from before.
            @Override
            public void onFail(int code, String err, Object result) {

            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }
}
