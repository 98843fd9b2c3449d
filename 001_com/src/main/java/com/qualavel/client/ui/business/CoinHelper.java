package com.qualavel.client.ui.business;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualavel.client.data.CollectAdData;
import com.qualavel.client.model.BaseResponse;
import com.qualavel.client.model.response.coin.AddCoinResponse;
import com.qualavel.client.model.response.coin.ConfirmOrDoubleCoinResponse;
import com.qualavel.client.model.response.config.ParameterConfig;
import com.qualavel.client.tools.ConfigUtils;
import com.qualavel.client.tools.Logger;
import com.qualavel.client.tools.SPUtils;
import com.qualavel.client.tools.net.CQRequestTool;
import com.qualavel.client.tools.net.NetUtils;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Static helpers for coin requests to the server and for coin counters kept in SharedPreferences.
 */
public class CoinHelper {

    public static final String COIN_DOUBLE_KEY = "COIN_DOUBLE_KEY";

    public static final String COIN_GET_THREE_KEY = "COIN_GET_THREE_KEY";

    /**
     * 金币兑换钱 公式：金币 * 汇率
     *
     * @param coin 金币
     * @return 钱数
     */
    public static double coinConvertToMoney(int coin) {
        // A missing config, or any exception such as a null rate, yields 0. The result is cut to
        // two decimals toward zero, so 1234 coins at a rate of 0.0001 gives 0.1234, which becomes
        // 0.12.
        try {
            ParameterConfig config = ConfigUtils.getConfig();
            if (config != null) {
                return BigDecimal.valueOf(coin).multiply(config.coinExchangeRate)
                        .setScale(2,BigDecimal.ROUND_DOWN).doubleValue();
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    public static double moneyConvertToCoin(int money) {
        ParameterConfig config = ConfigUtils.getConfig();
        if (config != null) {
            BigDecimal value = BigDecimal.valueOf(money);
            if (config.coinExchangeRate != null) {
                // The division is exact with no scale, so the rate must give a terminating
                // quotient. For example, 1 at a rate of 0.0001 gives 10000.
                return value.divide(config.coinExchangeRate).doubleValue();
            }
        }
        return 0;
    }

    /**
     * Requests a ticket for eventId. A response without data reports an empty ticket. A null
     * response object triggers no callback at all.
     */
    public static void addCoin(@NonNull Context context, @NonNull String eventId,
                               @NonNull AddCoinListener addCoinListener) {
        CQRequestTool.addCoin(context, AddCoinResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("eventId", eventId);
                return hashMap;
            }

            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    AddCoinResponse response = (AddCoinResponse) o;
                    if (addCoinListener != null && response.data != null) {
                        addCoinListener.onGetTicket(response.data.ticket);
                    } else {
                        addCoinListener.onGetTicket("");
                    }
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                addCoinListener.onGetError(i, s);
            }
        });
    }

    /**
     * Redeems a ticket. Missing data is reported as null, and a null response object triggers no
     * callback.
     */
    public static void ConfirmCoin(@NonNull Context context, @NonNull String ticket,
                                   @NonNull ConfirmCoinListener confirmCoinListener) {
        CQRequestTool.confirmCoin(context, ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("ticket", ticket);
                return hashMap;
            }

            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    ConfirmOrDoubleCoinResponse response = (ConfirmOrDoubleCoinResponse) o;
                    if (confirmCoinListener != null && response.data != null) {
                        confirmCoinListener.onGetConfirmCoin(response.data);
                    } else {
                        confirmCoinListener.onGetConfirmCoin(null);
                    }
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                confirmCoinListener.onGetError(i, s);
            }
        });
    }

    /**
     * Doubles the coins for a ticket. It handles missing data and null responses the same way as
     * ConfirmCoin.
     */
    public static void DoubleCoin(@NonNull Context context, @NonNull String ticket,
                                  @NonNull DoubleCoinListener doubleCoinListener) {
        CQRequestTool.doubleCoin(context, ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("ticket", ticket);
                return hashMap;
            }

            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    ConfirmOrDoubleCoinResponse response = (ConfirmOrDoubleCoinResponse) o;
                    if (doubleCoinListener != null && response.data != null) {
                        doubleCoinListener.onGetDoubleCoin(response.data);
                    } else {
                        doubleCoinListener.onGetDoubleCoin(null);
                    }
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                doubleCoinListener.onGetError(i, s);
            }
        });
    }

    /**
     * Unlike the calls above, every successful response calls back, with null data when the
     * response or its data is missing. The task is sent under the key "code".
     */
    public static void getTaskAddCoin(@NonNull Context context,
                                      @NonNull String taskCode, @NonNull ConfirmCoinListener confirmCoinListener) {
        CQRequestTool.taskAddCoin(context, ConfirmOrDoubleCoinResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("code", taskCode);
                return hashMap;
            }

            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    ConfirmOrDoubleCoinResponse response = (ConfirmOrDoubleCoinResponse) o;
                    if (response != null) {
                        confirmCoinListener.onGetConfirmCoin(response.data);
                    } else {
                        confirmCoinListener.onGetConfirmCoin(null);
                    }
                } else {
                    confirmCoinListener.onGetConfirmCoin(null);
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                confirmCoinListener.onGetError(i, s);
            }
        });
    }


    /**
     * Fire-and-forget report whose result is only logged. collectAdData must be non-null because
     * its fields are read while building the params.
     */
    public static void collectAd(@NonNull Context context, CollectAdData collectAdData) {
        CQRequestTool.getCollectAd(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("action",collectAdData.action);
                hashMap.put("channel",collectAdData.channel);
                hashMap.put("adType",collectAdData.adType);
                hashMap.put("eventId",collectAdData.eventId);
                return hashMap;
            }

            @Override
            public void onSuccess(Object o) {
                Logger.d("CollectAd","onSuccess");
            }

            @Override
            public void onFail(int i, String s, Object o) {
                Logger.d("CollectAd","onFail");
            }
        });
    }

    /**
     * Chains addCoin and ConfirmCoin. Success is reported even when the confirm data is null, and
     * an empty ticket is still sent to confirm. The listener may be null.
     */
    public static void getHongbaoJinBi(@NonNull Context context, @NonNull String eventId, OnGetHongBaoListener onGetHongBaoListener) {
        addCoin(context, eventId, new AddCoinListener() {
            @Override
            public void onGetTicket(String ticket) {
                CoinHelper.ConfirmCoin(context, ticket, new ConfirmCoinListener() {
                    @Override
                    public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
                        if (onGetHongBaoListener != null) {
                            onGetHongBaoListener.onSuccess();
                        }
                    }

                    @Override
                    public void onGetError(int code, String error) {
                        if (onGetHongBaoListener != null) {
                            onGetHongBaoListener.onFailed(code, error);
                        }
                    }
                });
            }

            @Override
            public void onGetError(int code, String error) {
                if (onGetHongBaoListener != null) {
                    onGetHongBaoListener.onFailed(code, error);
                }
            }
        });
    }

    public static void saveCoinDouble(@NonNull Context context, int count) {
        SPUtils.put(context, COIN_DOUBLE_KEY, count);
    }

    public static int getCoinDoubleCount(@NonNull Context context) {
        // Defaults to 2 when nothing has been saved yet. The cast assumes the stored value is an
        // int.
        return (int) SPUtils.get(context, COIN_DOUBLE_KEY, 2);
    }

    public static void setCoinDaZiCount(@NonNull Context context, int count) {
        SPUtils.put(context, COIN_GET_THREE_KEY, count);
    }

    public static int getCoinDaZiCount(@NonNull Context context) {
        // Defaults to 0 when nothing has been saved yet.
        return (int) SPUtils.get(context, COIN_GET_THREE_KEY, 0);
    }

    public interface AddCoinListener {
        void onGetTicket(String ticket);
        void onGetError(int code, String error);
    }

    public interface ConfirmCoinListener {
        void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData);
        void onGetError(int code, String error);
    }

    public interface DoubleCoinListener {
        void onGetDoubleCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData);
        void onGetError(int code, String error);
    }

    public interface OnGetHongBaoListener {
        void onFailed(int code, String error);
        void onSuccess();
    }

}
