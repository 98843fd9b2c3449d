/*
 * Builds each endpoint URL by appending a fixed path under /pastime/guaji to Urls.getBaseUrl(). It
 * passes that URL, with the caller's response class and listener, to the inherited getRequest. The
 * three calls differ only in path (info, exchange, collect), and results come back only through
 * the listener.
 */
package com.qualavel.entertainment.game.model;

import com.qualavel.entertainment.task.model.BaseApi;

import common.support.net.NetUtils;
import common.support.net.Urls;

public class GameApi extends BaseApi {
    public <T> void getGameInfo(Class<T> clazz, NetUtils.OnGetNetDataListener onGetNetDataListener){
        String url = Urls.getBaseUrl() + "/pastime/guaji/info";
        getRequest(url,clazz,onGetNetDataListener);
    }

    public <T> void exchangeCoin(Class<T> clazz, NetUtils.OnGetNetDataListener onGetNetDataListener){
        String url = Urls.getBaseUrl() + "/pastime/guaji/exchange";
        getRequest(url,clazz,onGetNetDataListener);
    }

    public <T> void collectTyping(Class<T> clazz, NetUtils.OnGetNetDataListener onGetNetDataListener){
        String url = Urls.getBaseUrl() + "/pastime/guaji/collect";
        getRequest(url,clazz,onGetNetDataListener);
    }
}
