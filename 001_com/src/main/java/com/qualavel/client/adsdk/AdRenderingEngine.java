/*
 * Gets native ads for four networks and opens a web page for feed tasks. The Baidu, CSJ and GDT
 * fetch methods first ask AdCachePoolManager for cached data for the placement and fall back to a
 * live SDK request only on a miss. CPC always makes a fresh request through the CPC manager's
 * factory. Only the Baidu live load writes its result back into the cache pool. renderAd builds
 * the channel manager for a placement object and initialises it through AdFactory.
 */
package com.qualavel.client.adsdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.elvenor.advlib.core.AdRequest;
import com.elvenor.advlib.core.ICliFactory;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qualavel.client.adsdk.adcore.AdCachePoolManager;
import com.qualavel.client.adsdk.adcore.AdPlaceManager;
import com.qualavel.client.adsdk.adcore.cpc.CPCAdManager;
import com.qualavel.client.adsdk.adcore.gdt.GDTDataProcess;
import com.qualavel.client.adsdk.adcore.ttad.TTAdDataProcess;
import com.qualavel.client.adsdk.interfaces.AdBaiduLoadListener;
import com.qualavel.client.adsdk.interfaces.AdCPCLoadListener;
import com.qualavel.client.adsdk.interfaces.AdCSJLoadListener;
import com.qualavel.client.adsdk.interfaces.AdGDTLoadListener;
import com.qualavel.client.adsdk.utils.DisplayUtil;
import com.qualavel.client.model.response.task.UserTask;
import com.qualavel.client.tools.GoPageUtil;
import com.qualavel.client.tools.Logger;
import com.qualavel.client.ui.webview.TaskWebViewActivity;

import java.util.List;

/**
 * 渲染广告
 */

public final class AdRenderingEngine {
    /**
     * 百度feed广告渲染
     */
    public static void baiduRenderFeed(Context mActivity, String url, String taskCodeType, UserTask mTaskInfo) {
        // The bundle keys are read by TaskWebViewActivity; the title is passed as an empty string.
        Bundle bundle = new Bundle();
        Logger.d("webUrl", url);
        bundle.putString("key_h5_url", url);
        bundle.putString("title", "");
        bundle.putString("task_code_type", taskCodeType);
        bundle.putParcelable("key_h5_object", mTaskInfo);
        GoPageUtil.jumpToActivity(mActivity, TaskWebViewActivity.class, bundle);
    }

    public static void renderAd(Context context, AdPlaceManager.AdeliceObj adeliceObj){
        // buildAdChannel returns null for an unknown adChannel value, so this chain throws a
        // NullPointerException for such values.
        AdFactory.getInstance().buildAdChannel(adeliceObj.adChannel).initAdChannel(context);
    }

    public static void fetchCSJAd(Context context, String adPlaceID, AdCSJLoadListener listener) {
        List<TTFeedAd> tmpAdData = AdCachePoolManager.init().getCSJAdData(adPlaceID);
        // On a cache hit only the first cached ad goes to the listener. On a miss, or a null list,
        // the listener is handed to the live loader instead.
        if (tmpAdData != null && tmpAdData.size() > 0) {
            TTFeedAd csq = tmpAdData.get(0);
            if (listener != null) {
                listener.onFeedAdLoad(csq);
            }
        } else {
            loadCSJAd(context, adPlaceID, listener);
        }
    }

    public static void fetchGDTAd(Context context, String adPlaceID, AdGDTLoadListener listener) {
        GDTDataProcess gdtDataProcess = AdCachePoolManager.init().getGdtAdData(adPlaceID);
        // Both the processor and its view list are checked, so a cached processor with no views
        // still falls back to a live load.
        if (gdtDataProcess != null && gdtDataProcess.nativeExpressADViews != null && !gdtDataProcess.nativeExpressADViews.isEmpty()) {
            NativeExpressADView view = gdtDataProcess.nativeExpressADViews.get(0);
            if (listener != null) {
                listener.onADLoaded(view, gdtDataProcess);
            }
        } else {
            loadGdtAd(context, adPlaceID, listener);
        }
    }

    /**
     * 百度有关业务 开始
     */
    public static void fetchBaiduAd(Context context, String adPlaceID, AdBaiduLoadListener listener) {
        List<NativeResponse> data = AdCachePoolManager.init().getBaiDuFeedList(adPlaceID);
        // Unlike the CSJ and GDT paths, the whole cached list goes to the listener, not just its
        // first entry.
        if (data != null && !data.isEmpty()) {
            if (listener != null) {
                listener.onNativeLoad(data);
            }
        } else {
            loadBaiduAd(context, adPlaceID, listener);
        }
    }

    public static void fetchCPCAd(Context context, String adPlaceID, int height, int width, AdCPCLoadListener listener) {
        ICliFactory factory = CPCAdManager.getInstance().getFactory();
        // With no factory nothing is requested and the listener is never called.
        if (factory != null) {
            AdRequest madADRequest = factory.getADRequest();
            madADRequest.bindAdContentListener(adInfo -> {
                // A result counts as success only when it is non-null and lastError is empty.
                // Otherwise the error text adds lastError in brackets when there is a result
                // object.
                if (adInfo != null && TextUtils.isEmpty(adInfo.lastError)) {
                    if (listener != null) {
                        listener.onNativeLoad(adInfo);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onNativeError(adInfo == null ? "广告请求失败" : ("广告请求失败[" + adInfo.lastError + "]"));
                }
            });

            // height and width are given in dp and converted to pixels before the request; the
            // width is converted inline.
            int h = DisplayUtil.dip2px(context, height);
            madADRequest.InvokeADV(adPlaceID, 1, DisplayUtil.dip2px(context, width), h);
        }
    }

    private static void loadGdtAd(Context context, String adPlaceId, AdGDTLoadListener adGDTLoadListener) {
        new GDTDataProcess(context, adPlaceId, adGDTLoadListener);
    }

    private static void loadCSJAd(Context context, String adPlaceId, AdCSJLoadListener adCSJLoadListener) {
        new TTAdDataProcess(context, adPlaceId, adCSJLoadListener);
    }

    private static void loadBaiduAd(Context context, String adPlaceId, AdBaiduLoadListener adBaiduLoadListener) {
        BaiduNative manager = new BaiduNative(context, adPlaceId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode reason) {
                if (adBaiduLoadListener != null) {
                    adBaiduLoadListener.onNativeFail(reason);
                }
            }

            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponses) {
                // The cache is written only inside the listener check, so a load made with a null
                // listener is neither delivered nor cached.
                if (adBaiduLoadListener != null) {
                    adBaiduLoadListener.onNativeLoad(nativeResponses);
                    AdCachePoolManager.init().setBaiDuPopFeedAdMap(adPlaceId, nativeResponses);
                }

            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        manager.makeRequest(requestParameters);
    }
}
