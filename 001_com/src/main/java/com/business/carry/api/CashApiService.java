/*
 * Static wrappers for the cash-related server calls. Each method passes CQRequestTool a callback
 * whose onParams adds that call's fields to the request map, then turns the reply into calls on
 * the caller's listener. Wherever a listener is taken, a null one is skipped. requestBind, getCash
 * and getCarryCash check the reply code for 200; the other methods pass on what they receive. The
 * only shared state touched is the cached account that requestBind updates and the
 * AutoRefreshCashEvent that cpcTaskFinish posts on the default EventBus.
 */
package com.business.carry.api;

import android.text.TextUtils;

import com.business.carry.IAmountListener;
import com.business.carry.ICashListener;
import com.business.carry.event.AutoRefreshCashEvent;
import com.business.modle.AliResponse;
import com.business.modle.carry.CarryCashRespData;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.LoginAccountItem;
import common.support.model.cash.CashAmountResponse;
import common.support.model.response.BindAccountResponse;
import common.support.net.CQRequestTool;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public final class CashApiService {


    /**
     * Sends the auth code and account type to bind a cash account. Because type is parsed with
     * Integer.parseInt before it reaches either listener callback, it must be a decimal integer
     * string such as "1".
     */
    public static void requestBind(final String authCode, final String type, final IBindListener bindListener) {
        CQRequestTool.bindCashAccount(BaseApp.getContext(), BindAccountResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap onParams(HashMap params) {
                params.put("type", type);
                params.put("code", authCode);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                BindAccountResponse bindAccountResponse = (BindAccountResponse) response;
                // Only code 200 counts as bound. Any other code goes to onBindFail; a null
                // response reaches neither listener callback.
                if (bindAccountResponse != null && bindAccountResponse.getCode() == 200) {
                    // Marks the locally cached account as bound and saves it back as JSON, so
                    // later reads through UserUtils see hasBind = 1 without another request.
                    LoginAccountItem hasAccount = UserUtils.getAccountObject();
                    hasAccount.setHasBind(1);
                    UserUtils.setAccount(JsonUtil.jsonFromObject(hasAccount));
                    if (bindListener != null) {
                        bindListener.onBindSuccess(bindAccountResponse, Integer.parseInt(type));
                    }
                } else if (bindAccountResponse != null && bindListener != null) {
                    bindListener.onBindFail(bindAccountResponse.getCode(), bindAccountResponse.getMessage(), null, Integer.parseInt(type));
                }
            }

            @Override
            public void onFail(int code, String dsc, Object parms) {
                if (bindListener != null) {
                    bindListener.onBindFail(code, dsc, parms, Integer.parseInt(type));
                }
            }
        });
    }

    /**
     * Adds no request fields. The reply goes to the listener as received, so a null or error reply
     * still reaches onGetPayTokenSuccess.
     */
    public static void getAliPayToken(final IAliPayTokenListener aliPayTokenListener) {
        CQRequestTool.getAlipayToken(BaseApp.getContext(), AliResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                AliResponse aliResponse = (AliResponse) response;
                if (aliPayTokenListener != null) {
                    aliPayTokenListener.onGetPayTokenSuccess(aliResponse);
                }
            }

            @Override
            public void onFail(int code, String dsc, Object params) {
                if (aliPayTokenListener != null) {
                    aliPayTokenListener.onGetPayTokenFail(code, dsc, params);
                }
            }
        });
    }

    /**
     * The listener's onSuccess gets only the inner data object. A reply with null data calls
     * neither callback, so the caller gets no signal in that case.
     */
    public static void getCarryCashInfo(final IRequestCarryCash requestCarryCash) {
        CQRequestTool.getWithdrawalCouponInfo(BaseApp.getContext(), CarryCashRespData.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                CarryCashRespData carryCashRespData = (CarryCashRespData) response;
                if (carryCashRespData != null && carryCashRespData.data != null && requestCarryCash != null) {
                    requestCarryCash.onSuccess(carryCashRespData.data);
                }
            }

            @Override
            public void onFail(int code, String dsc, Object params) {
                if (requestCarryCash != null) {
                    requestCarryCash.onFail(code, dsc, params);
                }
            }
        });
    }


    /**
     * Submits a withdrawal for the selected option id. amountType 10 adds threeDayWithdrawFlag =
     * "1"; any other value leaves that field out.
     */
    public static void getCash(final int type, final int amountType, final int selectCashId, final String aliUserId, final ICashListener cashListener) {
        CQRequestTool.getCash(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("withdrawId", selectCashId);
                params.put("type", type);
                // The ali user id is sent only when it is non-null and non-empty; otherwise the
                // field is left out.
                if (!TextUtils.isEmpty(aliUserId)) {
                    params.put("alipayUserId", aliUserId);
                }

                // 点击三日提走 标识
                if (10 == amountType) {
                    params.put("threeDayWithdrawFlag", "1");
                }

                return params;
            }

            @Override
            public void onSuccess(Object response) {
                BaseResponse baseResponse = (BaseResponse) response;
                if (baseResponse != null) {
                    // Code 200 gives the listener a fixed confirmation text. Any other code goes
                    // to onFail with the server message and null params. A null reply calls
                    // neither callback.
                    if (baseResponse.getCode() == 200) {
                        if (cashListener != null) {
                            cashListener.onSuccess("提现申请已提交");
                        }

                    } else {
                        if (cashListener != null) {
                            cashListener.onFail(baseResponse.getCode(), baseResponse.getMessage(), null);
                        }

                    }
                }
            }

            @Override
            public void onFail(int code, String dsc, Object params) {
                if (cashListener != null) {
                    cashListener.onFail(code, dsc, params);
                }
            }

        });
    }

    /**
     * Renames the arguments into the request: sourceType is sent as configType and selectCashId as
     * configId. The reply handling is the same as in getCash.
     */
    public static void getCarryCash(final int couponBalance, final int type, final int sourceType, final int selectCashId, final ICashListener cashListener) {
        CQRequestTool.getCarryCash(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("couponBalance", couponBalance);
                params.put("type", type);
                params.put("configType", sourceType);
                params.put("configId", selectCashId);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                BaseResponse baseResponse = (BaseResponse) response;
                if (baseResponse != null) {
                    if (baseResponse.getCode() == 200) {
                        if (cashListener != null) {
                            cashListener.onSuccess("提现申请已提交");
                        }

                    } else {
                        if (cashListener != null) {
                            cashListener.onFail(baseResponse.getCode(), baseResponse.getMessage(), null);
                        }

                    }
                }
            }

            @Override
            public void onFail(int code, String dsc, Object params) {
                if (cashListener != null) {
                    cashListener.onFail(code, dsc, params);
                }
            }

        });
    }

    /**
     * Passes the reply's data field to the listener, even when that field is null. Network
     * failures reach no callback, because onFail is empty.
     */
    public static void getCashAmount(final String adCode, final int adScene, final IAmountListener listener) {
        CQRequestTool.getCashAmount(BaseApp.getContext(), CashAmountResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("adCode", adCode);
                params.put("adScene", adScene);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                CashAmountResponse cashAmountResponse = (CashAmountResponse) response;
                if (cashAmountResponse != null && listener != null) {
                    listener.onSuccess(cashAmountResponse.data);
                }
            }

            @Override
            public void onFail(int code, String dsc, Object params) {

            }
        });
    }


    /**
     * Fire-and-forget report with no listener. Any successful reply posts AutoRefreshCashEvent
     * whatever its code, and failures are dropped.
     */
    public static void cpcTaskFinish(final String adCode, final int adScene, final double amount) {
        CQRequestTool.cpcTaskFinish(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("adCode", adCode);
                params.put("adScene", adScene);
                params.put("amount", amount);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                EventBus.getDefault().post(new AutoRefreshCashEvent());
            }

            @Override
            public void onFail(int code, String dsc, Object params) {

            }
        });
    }

    public static void reportVideo() {
    }

    /**
     * Unlike getCash, onSuccess does not check the reply code; any reply delivered here counts as
     * submitted.
     */
    public static void oneHundredCashWithdraw(final int type, final String adCode, final ICashListener cashListener) {
        CQRequestTool.oneHundredCashWithdraw(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("adCode", adCode);
                params.put("type", type);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (cashListener != null) {
                    cashListener.onSuccess("提现申请已提交");
                }

            }

            @Override
            public void onFail(int code, String dsc, Object params) {
                // A toast with the failure text is shown for every code except 3083. The listener
                // is told about the failure in both cases.
                if (code != 3083) {
                    ToastUtils.showSafeToast(BaseApp.getContext(), dsc);
                }

                if (cashListener != null) {
                    cashListener.onFail(code, dsc, params);
                }
            }

        });
    }
}
