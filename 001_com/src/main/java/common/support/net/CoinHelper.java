/*
 * Static coin helpers in three groups. One converts between coins and money by the configured
 * exchange rate. Another posts coin requests through CQRequestTool and turns the results into
 * calls on small listener interfaces. The last reads and writes counters and a status string
 * through SPUtils. The coin-request helpers build their parameters in onParams; a null response
 * object produces no callback, and onFail passes the code and message on. The SPUtils getters each
 * read with a typed default and cast, so every value must be stored with the matching type.
 */
package common.support.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.AddCoinResponse;
import common.support.model.BaseResponse;
import common.support.model.CollectAdData;
import common.support.model.CollectAdResponse;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;

public class CoinHelper {

    /**
     * Keys under which SPUtils stores the counters and status handled below.
     */
    public static final String COIN_DOUBLE_KEY = "COIN_DOUBLE_KEY";

    public static final String COIN_GET_THREE_KEY = "COIN_GET_THREE_KEY";

    public static final String GOLD_BOX_COUNT_KEY = "GOLD_BOX_COUNT_KEY";

    private static final String RECEIVER_COIN_COUNT_KEY = "RECEIVER_COIN_COUNT_KEY";

    private static final String RECEIVE_GOLD_COUNT_KEY = "RECEIVE_GOLD_COUNT_KEY";

    private static final String GOLD_BOX_STATUS_KEY = "GOLD_BOX_STATUS_KEY";

    /**
     * 金币兑换钱 公式：金币 * 汇率
     *
     * @param coin 金币
     * @return 钱数
     */
    public static double coinConvertToMoney(long coin) {
        // Any exception from reading the config or multiplying, such as a null rate, yields 0.
        try {
            ParameterConfig config = ConfigUtils.getConfig();
            if (config != null) {
                // Truncates toward zero at two decimals. For example, 12345 coins at a rate of
                // 0.0001 give 1.2345, returned as 1.23.
                return BigDecimal.valueOf(coin).multiply(config.coinExchangeRate)
                        .setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * 钱兑换金币 公式：钱 / 汇率 (0 without a config or a nonzero rate)
     */
    public static double moneyConvertToCoin(double money) {
        ParameterConfig config = ConfigUtils.getConfig();
        if (config != null && config.coinExchangeRate != null && config.coinExchangeRate.signum() != 0) {
            // DECIMAL64 keeps 16 significant digits, so a quotient that does not terminate is
            // rounded instead of throwing. For example, 1.23 at a rate of 0.0001 gives 12300.
            return BigDecimal.valueOf(money).divide(config.coinExchangeRate, MathContext.DECIMAL64).doubleValue();
        }
        return 0;
    }

    public static void addCoin(@NonNull Context context, @NonNull String eventId,
                               @NonNull AddCoinListener addCoinListener) {
        // Posts the event id and reports the server's ticket, or an empty ticket when the response
        // carries no data.
        CQRequestTool.addCoin(context, AddCoinResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                // Adds the event id to the map the request tool passes in and returns that same
                // map.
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
                // The failure code and message go to the listener unchanged; the third argument is
                // ignored.
                addCoinListener.onGetError(i, s);
            }
        });
    }

    public static void ConfirmCoin(@NonNull Context context, @NonNull String ticket,
                                   @NonNull ConfirmCoinListener confirmCoinListener) {
        // Posts the ticket. The response data is passed on, or null when it is absent.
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
     * collectAdData must be non-null, because its fields are read when the parameters are built.
     * The result is only logged, so the caller learns nothing of success or failure.
     */
    public static void collectAd(@NonNull Context context, CollectAdData collectAdData) {
        CQRequestTool.getCollectAd(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("action", collectAdData.action);
                hashMap.put("channel", collectAdData.channel);
                hashMap.put("adType", collectAdData.adType);
                hashMap.put("eventId", collectAdData.eventId);
                return hashMap;
            }

            @Override
            public void onSuccess(Object o) {
                Logger.d("CollectAd", "onSuccess");
            }

            @Override
            public void onFail(int i, String s, Object o) {
                Logger.d("CollectAd", "onFail");
            }
        });
    }

    /**
     * Same report as collectAd, with the params and the result left to the caller's listener; the
     * answer is parsed as CollectAdResponse.
     */
    public static void collectAdWithResponse(@NonNull Context context,
                                             NetUtils.OnPostNetDataListener listener) {
        // The caller's listener supplies the parameters in onParams, unlike collectAd, which fills
        // them from a CollectAdData.
        CQRequestTool.getCollectAd(context, CollectAdResponse.class, listener);
    }

    public static void saveCoinDouble(@NonNull Context context, int count) {
        // Stored as an int under COIN_DOUBLE_KEY.
        SPUtils.put(context, COIN_DOUBLE_KEY, count);
    }

    public static int getCoinDaZiCount(@NonNull Context context) {
        // Reads the count written by setCoinDaZiCount, or 0 when it was never set. The cast needs
        // the stored value to be an int.
        return (int) SPUtils.get(context, COIN_GET_THREE_KEY, 0);
    }

    /**
     * The user's gold box count from the gold box config.
     */
    public static void saveGoldBoxCount(int count) {
        // Uses the context from BaseApp, so callers need none.
        SPUtils.put(BaseApp.getContext(), GOLD_BOX_COUNT_KEY, count);
    }

    /**
     * Doubles the coins of a ticket. Missing data is reported as null, and a null response object
     * triggers no callback.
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
                    doubleCoinListener.onGetDoubleCoin(response.data);
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                doubleCoinListener.onGetError(i, s);
            }
        });
    }

    /**
     * Doubles today's sign-in coins (a GET, no ticket). Reported like DoubleCoin.
     */
    public static void signDoubleCoin(@NonNull Context context, @NonNull DoubleCoinListener doubleCoinListener) {
        // Uses the GET listener. onParams returns the params unchanged, so only what the request
        // tool sets is sent.
        CQRequestTool.signDoubleCoin(context, ConfirmOrDoubleCoinResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    // Same handling as DoubleCoin: the data goes through as it is.
                    doubleCoinListener.onGetDoubleCoin(((ConfirmOrDoubleCoinResponse) o).data);
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                doubleCoinListener.onGetError(i, s);
            }
        });
    }

    public static void setCoinDaZiCount(@NonNull Context context, int count) {
        SPUtils.put(context, COIN_GET_THREE_KEY, count);
    }

    /**
     * Coins claimed from the gold-coin strip so far (0 before the first one).
     */
    public static long getReceiverCoinCount() {
        // The 0L default and the long cast match the long that setReceiverCoinCount stores. An int
        // stored under this key would fail the cast.
        return (long) SPUtils.get(BaseApp.getContext(), RECEIVER_COIN_COUNT_KEY, 0L);
    }

    public static void setReceiverCoinCount(long count) {
        // Takes a long, so the stored value fits the cast in getReceiverCoinCount.
        SPUtils.put(BaseApp.getContext(), RECEIVER_COIN_COUNT_KEY, count);
    }

    /**
     * Counts one more full strip paid as coins (the strip alternates coins and gold boxes by it).
     */
    public static void addGoldCount() {
        // Reads, adds one and writes back. With nothing stored, the first call writes 1.
        SPUtils.put(BaseApp.getContext(), RECEIVE_GOLD_COUNT_KEY, getReceiveGoldCount() + 1);
    }

    public static int getReceiveGoldCount() {
        // Reads the int default 0 when nothing has been stored.
        return (int) SPUtils.get(BaseApp.getContext(), RECEIVE_GOLD_COUNT_KEY, 0);
    }

    public static int getGoldBoxCount() {
        // Reads what saveGoldBoxCount stored, or 0 before any save.
        return (int) SPUtils.get(BaseApp.getContext(), GOLD_BOX_COUNT_KEY, 0);
    }

    /**
     * The gold-coin strip's button states (one digit per button: 0 coin, 1 gold box, 2 red packet).
     */
    public static void saveGoldBoxStatus(String status) {
        SPUtils.put(BaseApp.getContext(), GOLD_BOX_STATUS_KEY, status);
    }

    public static String getGoldBoxStatus() {
        // Falls back to an empty string when nothing has been saved.
        return (String) SPUtils.get(BaseApp.getContext(), GOLD_BOX_STATUS_KEY, "");
    }

    /**
     * Result callbacks for DoubleCoin and signDoubleCoin. onGetError carries the failure code and
     * message.
     */
    public interface DoubleCoinListener {
        void onGetDoubleCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData);
        void onGetError(int code, String error);
    }

    /**
     * Result callbacks for addCoin. onGetTicket may receive an empty ticket.
     */
    public interface AddCoinListener {
        void onGetTicket(String ticket);
        void onGetError(int code, String error);
    }

    /**
     * Result callbacks for ConfirmCoin. onGetConfirmCoin may receive null.
     */
    public interface ConfirmCoinListener {
        void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData);
        void onGetError(int code, String error);
    }

}
