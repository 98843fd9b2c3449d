/*
 * Lists the native actions the page can request, grouped by the shape of their arguments. Network
 * calls take a url, a method, a parameter string and a callback method name. Ad requests take an
 * ad type, a position, a scene and an isGoldDouble flag. Most task launches take a single string
 * of parameters. Nothing here fixes the call order or the thread that runs a call.
 */
package com.brinotia.jb.hybrids.js;

/**
 * Methods the make-money H5 page calls on the app (through the page's JavaScript interface);
 * MakeMoneyWebFragment implements them.
 */
public interface IMakeMoneyJs {
    /**
     * Same four-string shape as the two sign calls below.
     */
    void invokeHomeInfoApi(String url, String method, String parameter, String callBackMethodName);

    void invokeSignConfirmCoin(String url, String method, String parameter, String callBackMethodName);

    void invokeSignAddCoin(String url, String method, String parameter, String callBackMethodName);

    void invokeDoubleCoin(String adType, String adPositionId, String adScene, boolean isGoldDouble);

    /**
     * Adds an event id and a ticket to the usual ad arguments.
     */
    void invokeTopHoursRewardTime(String adType, String eventId, String ticket, String adPositionId, String adScene, boolean isGoldDouble);

    void invokeSoftKeyboard();

    void invokeSignDoubleData(String data);

    void signDialog(String totalCoin, String maxNum, String doubleCoin, String coin, String ticket);

    /**
     * The only call that takes numbers: a can flag, a show time, times, a ticket and a coin count.
     */
    void invokeTimeRewardPage(boolean can, int showTime, int times, int ticket, int coinCount);

    void updateRewardTime(String time);

    void getRewardTime(String rewardTime);

    /**
     * The only ad call that also takes a callback name and an exactRequest flag.
     */
    void invokeMakeMoneyAdPop(String adType, String adScene, String adPositionId, String callBackName, boolean isGoldDouble, boolean exactRequest);

    void getVidoeCountTime(String callBackName);

    void upDateLocalVideoTime(String code, String type);

    void invokeTypeingReceiverRed(String typeingCount, String callJsMethod, String url, String eventId);

    void getPreTypingCountReceiverRed();

    void invokeCPCGame(String clickData);

    /**
     * Like the other single-map task calls, all of its parameters arrive in one string.
     */
    void invokeDianHunGame(String map);

    void invokeXianWan(String map);

    void invokeYouXi(String map);

    void invokeBaiDuZiXun(String title, String task_id);

    void invokeXiaoYaoYou(String title, String m, String s);

    void invokeWangYiRead(String title, String appid, String view_code);

    void invokeBaiDuFeed(String map);

    void invokeZhangYu(String map);

    void invokeWenJuan(String map);

    void invokeNewQTTDownload(String map);

    void invokeCSJGame(String settTaskID, String name);

    /**
     * Takes an id and a gold amount as strings.
     */
    void invokeJLNovel(String id, String gold);

    // 通用h5任务
    void invokeGeneralH5(String map);

    void invokeSignDetailWeb(String map);

    void invokeJSPeedShare(String share);

    void invokeSpecialTaskTimeCalculate(String specialCode);

    // 横幅打开h5任务
    void invokeBannerH5(String url, String name);

    // 统计任务
    void invokeStatisticalTaskCode(String code, String name);

    void invokeQueryTypingCountThree();

    void invokeReportBannerClick(String param);

    void showTimeRewardDialog();

    /**
     * Takes the task and the item as strings.
     */
    void invokeTaskClick(String task, String item);
}
