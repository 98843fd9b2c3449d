/*
 * Keeps one lazily created instance that builds the CPC ICliFactory on the first initAdChannel
 * call, hands it out through getFactory and reports channel id 6.
 */
package com.qualavel.client.adsdk.adcore.cpc;

import android.content.Context;

import com.elvenor.advlib.core.ICliFactory;
import com.qualavel.client.adsdk.interfaces.IAdChannelManager;
import com.qualavel.client.tools.Logger;

public class CPCAdManager implements IAdChannelManager {

    public static final String CPC_FEED_ID = "7595373";

    private static volatile CPCAdManager cpcAdManager;

    private static boolean sInit = false;

    /**
     * This stays null until initAdChannel has run, so getFactory returns null before that and
     * callers must initialize the channel first.
     */
    private ICliFactory factory;

    public static CPCAdManager getInstance() {
        if (cpcAdManager == null) {
            synchronized (CPCAdManager.class) {
                if (cpcAdManager == null) {
                    cpcAdManager = new CPCAdManager();
                }
            }
        }
        return cpcAdManager;
    }

    public ICliFactory getFactory() {
        return factory;
    }

    @Override
    public void initAdChannel(Context context) {
        // The flag is static while the factory belongs to the instance, so with the single
        // instance from getInstance the factory is built once.
        if (!sInit) {
            factory = new ICliFactory(context);
            sInit = true;
            Logger.d("InitAd", "CPCAd init");
        }
    }

    @Override
    public int getChannelId() {
        return 6;
    }
}
