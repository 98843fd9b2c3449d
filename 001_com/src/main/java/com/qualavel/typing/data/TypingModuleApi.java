/*
 * Static entry points for the typing module's server calls. Each method appends a fixed path to
 * Urls.getBaseUrl() through getUrl and passes the URL, the expected response class and the
 * caller's listener to NetUtils.getRequest or postRequest. Every call uses BaseApp.getContext()
 * for the request. The methods return nothing, so results reach the caller only through the
 * listener.
 */
package com.qualavel.typing.data;

import android.content.Context;

import common.support.base.BaseApp;
import common.support.net.NetUtils;
import common.support.net.Urls;

public class TypingModuleApi {

    /**
     * 打字首页数据
     */
    public static void getInputPageData(Context context,
                                        NetUtils.OnGetNetDataListener<TypingPageResponse> onGetNetDataListener) {
        String url = getUrl("/home/typing/info");
        // The response is parsed as TypingPageResponse: user info, tasks, banners, rounds and the
        // extra reward fields.
        NetUtils.getRequest(BaseApp.getContext(), url, TypingPageResponse.class, onGetNetDataListener);
    }

    /**
     * 获取气泡配置
     */
    public static void getBubbleConfig(Context context,
                                       NetUtils.OnGetNetDataListener<BubbleConfigResponse> onGetNetDataListener) {
        String url = getUrl("/home/typing/iconConfig");
        // Parsed into BubbleConfigResponse, whose data is the Parcelable BubbleIconConfig.
        NetUtils.getRequest(BaseApp.getContext(), url, BubbleConfigResponse.class, onGetNetDataListener);
    }

    /**
     * 领取当前轮奖励
     */
    public static void receiveCoin(Context context,
                                   NetUtils.OnGetNetDataListener<ReceiveCoinResponse> onGetNetDataListener) {
        String url = getUrl("/home/typing/receiveTurntableCoin");
        // receiveResult in the result separates success from the other outcomes, and currentRound
        // carries the round in progress.
        NetUtils.getRequest(BaseApp.getContext(), url, ReceiveCoinResponse.class, onGetNetDataListener);
    }

    /**
     * 领取icon金币
     */
    public static void receiveIconCoin(Context context,
                                       NetUtils.OnPostNetDataListener<ReceiveIconCoinResponse> onPostNetDataListener) {
        String url = getUrl("/home/typing/receiveIconCoin");
        // Sent as POST with no parameters passed from this class; the response brings the coin
        // amount and a ticket.
        NetUtils.postRequest(BaseApp.getContext(), url, ReceiveIconCoinResponse.class, onPostNetDataListener);
    }

    /**
     * 领取引导金币
     */
    public static void receiveGuideCoin(Context context,
                                        NetUtils.OnGetNetDataListener<ReceiveGuideCoinResponse> onPostNetDataListener) {
        String url = getUrl("/home/typing/receiveGuideCoin");
        NetUtils.getRequest(BaseApp.getContext(), url, ReceiveGuideCoinResponse.class, onPostNetDataListener);
    }

    /**
     * 翻倍奖励
     */
    public static void doubleCoin(Context context,
                                  NetUtils.OnPostNetDataListener<CoinDoubleResponse> onPostNetDataListener) {
        String url = getUrl("/home/typing/double");
        // POST; the response's data is the doubled coin count as a plain int.
        NetUtils.postRequest(BaseApp.getContext(), url, CoinDoubleResponse.class, onPostNetDataListener);
    }

    /**
     * 开启宝箱
     */
    public static void openBox(Context context,
                               NetUtils.OnPostNetDataListener<OpenBoxResponse> onPostNetDataListener) {
        String url = getUrl("/home/typing/openBox");
        // POST; the response carries coin, exchange count, ad flag and ticket.
        NetUtils.postRequest(BaseApp.getContext(), url, OpenBoxResponse.class, onPostNetDataListener);
    }

    /**
     * 额外奖励上报
     */
    public static void extraRewardReport(NetUtils.OnPostNetDataListener<ExtraRewardResponse> onPostNetDataListener) {
        String url = getUrl("/home/typing/extraReward/report");
        // Takes no Context, unlike the calls above; the response carries the extra reward amount,
        // status and tier list.
        NetUtils.postRequest(BaseApp.getContext(), url, ExtraRewardResponse.class, onPostNetDataListener);
    }

    /**
     * 领取额外奖励
     */
    public static void getExtraRewardCoin(NetUtils.OnPostNetDataListener<GetExtraRewardCoinResponse> onPostNetDataListener) {
        String url = getUrl("/home/typing/extraReward/receiveCoin");
        NetUtils.postRequest(BaseApp.getContext(), url, GetExtraRewardCoinResponse.class, onPostNetDataListener);
    }

    /**
     * Joins the base URL and the path as they are, adding no separator, so each path above begins
     * with a slash.
     */
    private static String getUrl(String path) {
        return Urls.getBaseUrl().concat(path);
    }
}
