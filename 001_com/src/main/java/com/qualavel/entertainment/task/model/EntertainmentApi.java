/*
 * Builds endpoint URLs from Urls.getBaseUrl() plus a /pastime path and sends them through the
 * BaseApi helpers. The visit report runs with no-op callbacks. The other calls pass the caller's
 * listener straight through, so the caller adds parameters in onParams and handles the parsed
 * response. The time and click reports always parse as BaseResponse. The reward, task list and
 * reward count calls take their response class from the caller.
 */
package com.qualavel.entertainment.task.model;

import com.lzy.okgo.model.HttpParams;

import common.support.model.BaseResponse;
import common.support.net.NetUtils;
import common.support.net.Urls;

public class EntertainmentApi extends BaseApi {

    /**
     * 上报娱乐入口访问
     */
    public void reportEntertainmentVisit() {
        String url = Urls.getBaseUrl() + "/pastime/visit";
        // Success and failure are both ignored, so a failed visit report goes unnoticed.
        getRequest(url, BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFail(int code, String errorMsg, Object data) {
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                // Adds nothing to the params it is given.
                return params;
            }
        });
    }

    /**
     * 上报停留时长
     */
    public void reportEntertainmentTime(NetUtils.OnPostNetDataListener listener) {
        String url = Urls.getBaseUrl() + "/pastime/time";
        postRequest(url, BaseResponse.class, listener);
    }

    /**
     * 上报点击
     */
    public <T> void reportEntertainmentClick(NetUtils.OnPostNetDataListener listener) {
        String url = Urls.getBaseUrl() + "/pastime/click";
        postRequest(url, BaseResponse.class, listener);
    }

    /**
     * 领取任务奖励金币
     */
    public <T> void receiveTaskReward(Class<T> clazz, NetUtils.OnGetNetDataListener listener) {
        // The caller supplies the reward type and id in onParams, as
        // EntertainmentTaskPresenter.receiveTaskGold does.
        String url = Urls.getBaseUrl() + "/pastime/coin";
        getRequest(url, clazz, listener);
    }

    /**
     * 获取任务列表
     */
    public <T> void getTaskList(Class<T> clazz, NetUtils.OnGetNetDataListener listener) {
        String url = Urls.getBaseUrl() + "/pastime/task";
        getRequest(url, clazz, listener);
    }

    /**
     * 获取奖励次数
     */
    public <T> void getRewardNum(Class<T> clazz, NetUtils.OnGetNetDataListener listener) {
        String url = Urls.getBaseUrl() + "/pastime/status";
        getRequest(url, clazz, listener);
    }

}
