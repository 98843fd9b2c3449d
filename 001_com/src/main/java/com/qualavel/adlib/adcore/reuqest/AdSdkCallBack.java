/*
 * Receives a click on an SDK ad object together with its channel.
 */
package com.qualavel.adlib.adcore.reuqest;

import com.qualavel.adlib.bean.AdChannelBean;

public interface AdSdkCallBack {

    <T> void onAdClick(T t, AdChannelBean channelBean);
}
