/*
 * Keeps one process-wide manager that holds the ad SDK's ICliFactory and the DSP channel code of
 * the latest CPC request. CpcRequest and CpcVideoRequest get it through getInstance, set the
 * channel to their DSP code, and build requests from getFactory. initAdChannel creates a factory
 * behind the static sInit flag, and destoryObj drops both the factory and the singleton so the
 * next getInstance builds a fresh manager.
 */
package com.qualavel.adlib.adcore.cpc;

import android.content.Context;

import com.elvenor.advlib.core.AdRequest;
import com.elvenor.advlib.core.ICliFactory;
import com.qualavel.adlib.interfaces.IAdChannelManager;

import common.support.base.BaseApp;
import common.support.utils.Logger;

public class CPCAdManager implements IAdChannelManager {

    private static volatile CPCAdManager cpcAdManager;
    /**
     * Static and not reset by destoryObj, so initAdChannel builds a factory at most once; later
     * factories come from getFactory.
     */
    private static boolean sInit = false;

    private ICliFactory factory;
    private AdRequest currentAdRequest;
    private int adChannel = 13;
    public static final String CPC_FEED_ID = "7595373";

    public static CPCAdManager getInstance() {
        // Double-checked locking: the volatile field lets this unlocked null check skip
        // synchronization once the instance exists.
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
        if (factory == null) {
            // Built on demand from the application context when no factory exists, for example
            // after destoryObj or before initAdChannel.
            factory = new ICliFactory(BaseApp.getContext(), "1.13.9.1");
        }
        return factory;
    }

    public void destoryObj() {
        factory = null;
        cpcAdManager = null;
    }

    public void setCurrentAdRequest(AdRequest adRequest) {
        currentAdRequest = adRequest;
    }

    public void destoryCurRquest() {
        currentAdRequest = null;
    }

    public void setAdChannel(int adChannel) {
        this.adChannel = adChannel;
    }

    @Override
    public int getChannelId() {
        return adChannel;
    }

    @Override
    public void initAdChannel(Context context) {
        if (!sInit) {
            factory = new ICliFactory(context, "1.13.9.1");
            sInit = true;
            // Failures from the app-list notice are swallowed, so initialization still logs and
            // sInit stays true.
            try {
                factory.appListFromClientNotice();
            } catch (Exception e) {

            }
            Logger.d("InitAd", "CPCAd init");
        }
    }

}
