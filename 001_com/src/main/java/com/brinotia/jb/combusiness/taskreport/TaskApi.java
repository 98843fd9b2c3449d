package com.brinotia.jb.combusiness.taskreport;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.NetUtils;
import common.support.net.Urls;

/**
 * Task report endpoints of the H5 task pages. Each endpoint is a fixed path appended to
 * Urls.getBaseUrl(); the caller's listener supplies the parameters and handles the result.
 */
public class TaskApi {

    /**
     * 上报点击
     */
    public void reportEntertainmentClick(NetUtils.OnPostNetDataListener listener) {
        String url = Urls.getBaseUrl() + "/pastime/click";
        NetUtils.postRequest(BaseApp.getContext(), url, BaseResponse.class, listener);
    }

    /**
     * 上报停留时长
     */
    public void reportEntertainmentTime(NetUtils.OnPostNetDataListener listener) {
        String url = Urls.getBaseUrl() + "/pastime/time";
        NetUtils.postRequest(BaseApp.getContext(), url, BaseResponse.class, listener);
    }
}
