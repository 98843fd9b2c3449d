/*
 * Base for API classes. Its two helpers pass GET and POST requests to NetUtils using BaseApp's
 * application context, along with the caller's response class and listener.
 */
package com.qualavel.entertainment.task.model;

import common.support.base.BaseApp;
import common.support.net.NetUtils;

public class BaseApi {

    protected <T> void getRequest(String url, Class<T> clazz, NetUtils.OnGetNetDataListener listener) {
        NetUtils.getRequest(BaseApp.getContext(), url, clazz, listener);
    }

    protected <T> void postRequest(String url, Class<T> clazz, NetUtils.OnPostNetDataListener listener) {
        NetUtils.postRequest(BaseApp.getContext(), url, clazz, listener);
    }

}
