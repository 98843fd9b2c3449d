/*
 * Fetches the trial-mode response from the server and spreads it across local stores. All three
 * fetch methods share the same success path: they cache the response in the static modeResponse
 * and write auditMode to ProcessKVHelper under app_is_trial_mode. They also save the whole
 * response as JSON under AB_TEST_INFO_RESPONSE, plus two switch values, in SPUtils. The two
 * getTrialMode variants additionally pass the lock and window settings to SPAdUtils. On failure,
 * each method writes 0 to app_is_trial_mode. Readers use isTrialMode for the flag and getTrailMode
 * for the response, which falls back to the saved JSON when the in-memory copy is empty.
 */
package common.support.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.cpc.SPAdUtils;
import common.support.model.TrialModeResponse;
import common.support.net.CQRequestTool;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

/**
 * 是否是试用模式
 */
public final class TrialModeHelper {
    /**
     * Shared by every fetch callback and by getTrailMode, and a later successful fetch replaces
     * it. It starts as null until a fetch succeeds or getTrailMode loads the saved JSON.
     */
    private static TrialModeResponse modeResponse;

    /**
     * Keyboard variant: it makes no SPAdUtils call. On failure it does not call the listener, so a
     * caller waiting on onGetTrialMode gets no answer when the request fails.
     */
    public static void getTrialModeForKB(final ITrialModeL trialModeL) {
        CQRequestTool.getTrialMode(
                BaseApp.getContext(),
                TrialModeResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(Object Data) {
                        // A non-null result must carry a non-null data block, because its fields
                        // are read here without a check.
                        if (Data != null) {
                            modeResponse = (TrialModeResponse) Data;
                            TrialModeResponse.Data data = modeResponse.data;
                            int auditMode = data.auditMode;
                            // 容灾本地全局变量
                            ProcessKVHelper.saveInt("app_is_trial_mode", auditMode);
                            String trialInfo = JsonUtil.jsonFromObject(modeResponse);
                            SPUtils.put(BaseApp.getContext(), "AB_TEST_INFO_RESPONSE", trialInfo);
                            SPUtils.put(BaseApp.getContext(), "k_s_s_k", data.sideIconDesktopStatus);//旁边按钮
                            SPUtils.put(BaseApp.getContext(), "s_s_c_s_k", data.superCoinModelSwitch);
                            if (trialModeL != null) {
                                // An auditMode of 1 maps to true; any other value, including 0,
                                // maps to false.
                                trialModeL.onGetTrialMode(auditMode == 1, data);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String Message, Object Data) {
                        ProcessKVHelper.saveInt("app_is_trial_mode", 0);
                    }
                });

    }

    /**
     * @param isKbProcess 是否是键盘进程服务
     */
    public static void getTrialMode(final ITrialModeL trialModeL, final boolean isKbProcess) {
        CQRequestTool.getTrialMode(
                BaseApp.getContext(),
                TrialModeResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(Object Data) {
                        if (Data != null) {
                            modeResponse = (TrialModeResponse) Data;
                            TrialModeResponse.Data data = modeResponse.data;
                            int auditMode = data.auditMode;
                            // 容灾本地全局变量
                            ProcessKVHelper.saveInt("app_is_trial_mode", auditMode);
                            // The lock and suspended-window settings go to SPAdUtils together with
                            // isKbProcess and the trial flag; the keyboard variant above does not
                            // make this call.
                            SPAdUtils.saveLockSwitchStatus(BaseApp.getContext(), isKbProcess, auditMode == 1, data.suspendedWindowStatus, data.aAdStatus, data.suspendedWindowList);
                            String trialInfo = JsonUtil.jsonFromObject(modeResponse);

                            SPUtils.put(BaseApp.getContext(), "AB_TEST_INFO_RESPONSE", trialInfo);
                            SPUtils.put(BaseApp.getContext(), "k_s_s_k", data.sideIconDesktopStatus);//旁边按钮
                            SPUtils.put(BaseApp.getContext(), "s_s_c_s_k", data.superCoinModelSwitch);
                            Logger.i("TomLin", "审核开关状态：" + auditMode);
                            if (trialModeL != null) {
                                trialModeL.onGetTrialMode(auditMode == 1 ? true : false, data);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String Message, Object Data) {
                        // Failure resets the flag to 0. Unlike the other variants, this one then
                        // reports false with null data to the listener, so the listener must
                        // handle null data.
                        ProcessKVHelper.saveInt("app_is_trial_mode", 0);
                        if (trialModeL != null) {
                            trialModeL.onGetTrialMode(false, null);
                        }
                    }
                });

    }

    /**
     * Variant without a callback: it stores the same values as the listener version but notifies
     * no one.
     */
    public static void getTrialMode(boolean isKbProcess) {
        CQRequestTool.getTrialMode(
                BaseApp.getContext(),
                TrialModeResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(Object Data) {
                        if (Data != null) {
                            modeResponse = (TrialModeResponse) Data;
                            TrialModeResponse.Data data = modeResponse.data;
                            int auditMode = data.auditMode;
                            Logger.i("TomLin", "审核开关状态：" + auditMode);
                            // 容灾本地全局变量
                            ProcessKVHelper.saveInt("app_is_trial_mode", auditMode);
                            SPAdUtils.saveLockSwitchStatus(BaseApp.getContext(), isKbProcess, auditMode == 1, data.suspendedWindowStatus, data.aAdStatus, data.suspendedWindowList);
                            String trialInfo = JsonUtil.jsonFromObject(modeResponse);
                            SPUtils.put(BaseApp.getContext(), "k_s_s_k", data.sideIconDesktopStatus);//旁边按钮
                            SPUtils.put(BaseApp.getContext(), "s_s_c_s_k", data.superCoinModelSwitch);
                            SPUtils.put(BaseApp.getContext(), "AB_TEST_INFO_RESPONSE", trialInfo);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String Message, Object Data) {
                        ProcessKVHelper.saveInt("app_is_trial_mode", 0);
                    }
                });

    }

    /**
     * Returns the last stored auditMode, 0 after a failed fetch, or -1 when no fetch has stored a
     * value yet.
     */
    public static int isTrialMode() {
        return ProcessKVHelper.getInt("app_is_trial_mode", -1);
    }

    /**
     * Only a cpcMallStatus of 1 counts as open; a missing response or data block gives false.
     */
    public static boolean isCpcWallOpen() {
        TrialModeResponse trailMode = getTrailMode();
        if (trailMode != null && trailMode.data != null) {
            if (trailMode.data.cpcMallStatus == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lazily restores the response from AB_TEST_INFO_RESPONSE and returns null when nothing has
     * been saved. A failed fetch clears neither copy, so the last successful response keeps being
     * returned.
     */
    public static TrialModeResponse getTrailMode() {
        if (modeResponse == null) {
            String trialInfo = SPUtils.getString(BaseApp.getContext(), "AB_TEST_INFO_RESPONSE", "");
            if (!TextUtils.isEmpty(trialInfo)) {
                Gson gson = new Gson();
                modeResponse = gson.fromJson(trialInfo, TrialModeResponse.class);
            }
        }

        return modeResponse;
    }
}
