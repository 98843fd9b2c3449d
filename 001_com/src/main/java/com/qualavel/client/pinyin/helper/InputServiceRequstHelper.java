/*
 * Sends the keyboard's server requests through CQRequestTool, each with a listener whose onSuccess
 * stores or applies the answer. Answers are type-checked with instanceof before use, so a response
 * of another type or with empty data is dropped. Failures are only logged, which leaves any
 * previously saved config in place. Every onParams callback returns the parameters unchanged, so
 * none of these requests adds its own fields.
 */
package com.qualavel.client.pinyin.helper;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.toolbar.QmimeToolBarServiceInterface;

import java.util.HashMap;

import common.support.cpc.SPAdUtils;
import common.support.model.KeyboardTaskBean;
import common.support.model.config.AppConfig;
import common.support.model.config.GoldBoxConfig;
import common.support.model.response.GoldBoxConfigResponse;
import common.support.net.CQRequestTool;
import common.support.net.CoinHelper;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.Logger;
import common.support.utils.StringUtils;

/**
 * The keyboard's server requests: app config, gold box config, the CPC switch and the toolbar's
 * keyboard task.
 */
public class InputServiceRequstHelper {
    private static final String TAG = "InputServiceRequst";

    public static void getAppConfig(Context context) {
        CQRequestTool.getConfig(context, AppConfig.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                // Only a response with a non-null data section replaces the saved config.
                if (data instanceof AppConfig && ((AppConfig) data).data != null) {
                    ConfigUtils.saveConfig(((AppConfig) data).data);
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                Logger.i(TAG, "config fail " + code);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    public static void getGoldBoxConfig(Context context) {
        CQRequestTool.requestGoldBoxConfig(context, GoldBoxConfigResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof GoldBoxConfigResponse) {
                    // A null data section is ignored; otherwise the config and the box count are
                    // saved together.
                    GoldBoxConfig config = ((GoldBoxConfigResponse) data).getData();
                    if (config != null) {
                        ConfigUtils.saveGoldBoxConfig(config);
                        // The box count arrives as a string and is parsed by StringUtils.parseInt
                        // before it is saved as a number.
                        CoinHelper.saveGoldBoxCount(StringUtils.parseInt(config.getBoxCnt()));
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                Logger.i(TAG, "gold box config fail " + code);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    /** The CPC ads' master switch follows the super coin mode setting of the server. */
    public static void getCpcAdSwitchConfig(Context context) {
        SPAdUtils.getSuperCoinMode();
    }

    /** Fetches the toolbar's task and shows it on the task icon. */
    public static void requestKeyboardTask(Context context, QmimeToolBarServiceInterface toolBar) {
        CQRequestTool.requestKeyboardTask(context, KeyboardTaskBean.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                // Nothing happens on the toolbar when it is null or when the answer has another
                // type.
                if (toolBar == null || !(data instanceof KeyboardTaskBean)) {
                    return;
                }
                KeyboardTaskBean bean = (KeyboardTaskBean) data;
                // A response without a data section still calls setIconState, passing null as the
                // task.
                toolBar.setIconState(bean.data == null ? null : bean.data.downSlidingTask);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                Logger.i(TAG, "keyboard task fail " + code);
            }
        });
    }
}
