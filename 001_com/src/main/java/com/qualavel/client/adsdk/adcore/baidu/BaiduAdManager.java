/*
 * Creates one shared instance that starts the Baidu ad SDK the first time initAdChannel runs and
 * reports channel id 4 through IAdChannelManager.
 */
package com.qualavel.client.adsdk.adcore.baidu;

import android.content.Context;

import com.baidu.mobads.BaiduManager;
import com.qualavel.client.adsdk.interfaces.IAdChannelManager;
import com.qualavel.client.tools.Logger;

public class BaiduAdManager implements IAdChannelManager {

    public static final String BAIDU_AD_FEED_POP_ID = "6072337";
    public static final String BAIDU_AD_PATCH_ID = "6072376";

    public static final String BAIDU_AD_APP_ID = "YOUR_BAIDU_APP_ID";

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile BaiduAdManager baiduAdManager;

    /**
     * This static flag is set only after BaiduManager.init returns, so any later initAdChannel
     * call skips the SDK setup.
     */
    private static boolean sInit = false;

    private BaiduAdManager() {
    }

    public static BaiduAdManager getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads that both saw null from each building a manager.
        if (baiduAdManager == null) {
            synchronized (BaiduAdManager.class) {
                if (baiduAdManager == null) {
                    baiduAdManager = new BaiduAdManager();
                }
            }
        }
        return baiduAdManager;
    }

    @Override
    public void initAdChannel(Context context) {
        if (!sInit) {
            BaiduManager.init(context);
            Logger.d("InitAd", "BaiduAd init");
            sInit = true;
        }
    }

    @Override
    public int getChannelId() {
        return 4;
    }
}
