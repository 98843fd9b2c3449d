/*
 * Contract for an ad channel: it is initialised with a Context and reports its channel id.
 */
package com.qualavel.adlib.interfaces;

import android.content.Context;

public interface IAdChannelManager {
    // 初始化渠道
    void initAdChannel(Context context);

    // 获取渠道id
    int getChannelId();
}
