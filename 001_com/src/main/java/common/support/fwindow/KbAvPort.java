/*
 * Static helpers for the floating activity's network calls and analytics: fetching side info,
 * posting open and click counts, fetching coins, and reporting show and click events. Results of
 * requests arrive through NetUtils listeners. getKbAvInfo and getSideCoin forward results to
 * caller callbacks, while addSideTimes ignores the outcome. envType is shared static state that
 * report reads to pick the ClientId, and it is 0 until assigned.
 */
package common.support.fwindow;

import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;

import java.util.HashMap;

public class KbAvPort {
    public static int envType;
    public static int SHOW_ACTION = 1;//展示行为
    public static int CLICK_ACTION = 2;//点击行为

    public static void getKbAvInfo(int env, KbAvInfoCallback kbAvInfoCallback) {
        // A null response or null data is treated like a network failure, so a non-null callback
        // gets exactly one of onSuccess (with data) or onFail.
        CQRequestTool.getSideInfo(BaseApp.getContext(), KbvSideResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("env", env);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                KbvSideResponse response = (KbvSideResponse) o;
                if (response != null && response.data != null) {
                    if (kbAvInfoCallback != null) {
                        kbAvInfoCallback.onSuccess(response.data);
                    }
                } else {
                    if (kbAvInfoCallback != null) {
                        kbAvInfoCallback.onFail();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object returnData) {
                if (kbAvInfoCallback != null) {
                    kbAvInfoCallback.onFail();
                }
            }
        });
    }

    public static void addSideTimes(String timeId, String addTimesType) {
        //打开次数统计
        CQRequestTool.sideTimes(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                map.put("id", timeId);
                map.put("times", addTimesType);
                return map;
            }

            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object returnData) {

            }
        });
    }

    public static void getSideCoin(String timid, KbvCoinCallback kbvCoinCallback) {
        // The callback fires only when coin > 0; failure, missing data, or zero or negative coin
        // produce no callback at all.
        CQRequestTool.sideCoin(BaseApp.getContext(), CoinTimeCfgResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                map.put("id", timid);
                return map;
            }

            @Override
            public void onSuccess(Object o) {
                CoinTimeCfgResponse response = (CoinTimeCfgResponse) o;
                if (response != null && response.data != null) {
                    if (response.data.coin > 0) {
                        if (kbvCoinCallback != null) {
                            kbvCoinCallback.onSuccess(response.data.coin);
                        }
                    }
                }


            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object returnData) {

            }
        });
    }

    /**
     * adType 0 is the red packet and anything else is the game; only the game events carry the
     * extra map, and actions other than SHOW_ACTION and CLICK_ACTION are ignored.
     */
    public static void report(int adType, int action) {//0-红包,1-游戏

        HashMap<String, String> map = new HashMap<>();
        // Maps envType 1 to "1", 4 to "2", and every other value (including the default 0) to "0".
        map.put("ClientId", envType == 1 ? "1" : envType == 4 ? "2" : "0");
        map.put("AdType", String.valueOf(adType));
        if (action == SHOW_ACTION) {
            if (adType == 0) {
                CountUtil.doShow(7, 1707);
            } else {
                CountUtil.doShow(7, 1671, map);
            }

        } else if (action == CLICK_ACTION) {
            if (adType == 0) {
                CountUtil.doClick(7, 1708);
            } else {
                CountUtil.doClick(7, 1672, map);
            }

        }
    }
}
