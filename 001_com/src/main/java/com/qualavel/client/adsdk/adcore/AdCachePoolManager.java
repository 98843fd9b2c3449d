/*
 * Holds loaded ads per block in one process-wide instance, kept in three maps keyed by block
 * string: a TTFeedAd list for CSJ, a GDTDataProcess holder for GDT and a NativeResponse list for
 * Baidu. Callers get the instance through init(), store ads with the set methods and read them
 * back with the get methods. For GDT, setGdtPopFeedAdMap must run for a block before
 * setGdtNativeExpressAD, since the latter only fills a holder that is already present.
 * upDateAdCache counts the ads left for a block and, below a threshold, constructs a new loader
 * for it.
 */
package com.qualavel.client.adsdk.adcore;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qualavel.client.App;
import com.qualavel.client.adsdk.AdThreadPoolV2;
import com.qualavel.client.adsdk.adcore.gdt.GDTDataProcess;
import com.qualavel.client.adsdk.adcore.ttad.TTAdDataProcess;
import com.qualavel.client.tools.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告模块缓存管理器
 */
public final class AdCachePoolManager {

    private static final String TAG = "AdCachePool";

    private Map<String, List<TTFeedAd>> csjFeedAdMap;

    private Map<String, GDTDataProcess> gdtFeedAdMap;

    private Map<String, List<NativeResponse>> baiDuFeedAdMap;

    private static volatile AdCachePoolManager adCachePoolManager;

    private AdCachePoolManager() {
        csjFeedAdMap = new HashMap<>();
        gdtFeedAdMap = new HashMap<>();
        baiDuFeedAdMap = new HashMap<>();
    }

    /**
     * Lazily creates the single instance with double-checked locking; the volatile field lets any
     * thread that sees a non-null reference also see the maps built in the constructor.
     */
    public static AdCachePoolManager init() {
        if (adCachePoolManager == null) {
            synchronized (AdCachePoolManager.class) {
                if (adCachePoolManager == null) {
                    adCachePoolManager = new AdCachePoolManager();
                }
            }
        }
        return adCachePoolManager;
    }

    /**
     * 初始化广告缓存池
     */
    public void initAdCachePool() {
        // Runs AdThreadPoolV2 on a new thread named "initadMap" and returns at once, so the caller
        // does not wait for that work to finish.
        new Thread(new AdThreadPoolV2(), "initadMap").start();
    }

    public void setCsjFeedAdMap(String block, List<TTFeedAd> csjFeedAdMap) {
        // Both branches store the list under block, so an existing entry for that block is
        // replaced and other blocks are untouched.
        if (this.csjFeedAdMap != null) {
            if (this.csjFeedAdMap.containsKey(block)) {
                this.csjFeedAdMap.put(block, csjFeedAdMap);
            } else {
                this.csjFeedAdMap.put(block, csjFeedAdMap);
            }
        }
        Logger.d(TAG, "穿山甲缓存数据大小:" + this.csjFeedAdMap.size());
    }

    public void setGdtPopFeedAdMap(String block, GDTDataProcess gdtPopFeedAdList) {
        if (gdtFeedAdMap != null) {
            if (gdtFeedAdMap.containsKey(block)) {
                // Re-setting a block that is already present replaces only this block's GDT entry;
                // a new block is added alongside the others.
                gdtFeedAdMap.remove(block);
                gdtFeedAdMap.put(block, gdtPopFeedAdList);
            } else {
                gdtFeedAdMap.put(block, gdtPopFeedAdList);
            }
        }
        Logger.d(TAG, "广点通缓存数据大小:" + gdtFeedAdMap.size());
    }

    public void setGdtNativeExpressAD(String block, List<NativeExpressADView> nativeExpressADViews) {
        // The views are attached only when a GDTDataProcess is already registered for block;
        // otherwise the list is dropped without error.
        GDTDataProcess gdtDataProcess = gdtFeedAdMap.get(block);
        if (gdtDataProcess != null) {
            gdtDataProcess.nativeExpressADViews = nativeExpressADViews;
        }
    }

    public void setBaiDuPopFeedAdMap(String block, List<NativeResponse> baiDuPopFeedAdList) {
        baiDuFeedAdMap.put(block, baiDuPopFeedAdList);
    }

    public List<NativeResponse> getBaiDuFeedList(String block) {
        // Returns null both when block was never set and when null was stored for it.
        if (baiDuFeedAdMap.containsKey(block)) {
            return baiDuFeedAdMap.get(block);
        }
        return null;
    }

    public GDTDataProcess getGdtAdData(String block) {
        return gdtFeedAdMap.get(block);
    }

    public List<TTFeedAd> getCSJAdData(String block) {
        return csjFeedAdMap.get(block);
    }

    /**
     * @param typeId 1 为广点通, 2 为穿山甲
     */
    public void upDateAdCache(int typeId, String block) {
        // typeId 1 refreshes GDT and 2 refreshes CSJ; any other value does nothing, and the newly
        // constructed loader object is not kept by this method.
        if (typeId == 1) {
            GDTDataProcess gdtDataProcess = gdtFeedAdMap.get(block);
            if (gdtDataProcess == null
                    || gdtDataProcess.nativeExpressADViews == null
                    || gdtDataProcess.nativeExpressADViews.isEmpty()) {
                new GDTDataProcess(App.getInstance(), block);
            } else {
                // GDT refills when fewer than 4 views remain: 3 views trigger a new
                // GDTDataProcess, 4 or more do not.
                if (gdtDataProcess.nativeExpressADViews.size() < 4) {
                    //更新缓存
                    Logger.d(TAG, "update gdt AdCache ");
                    new GDTDataProcess(App.getInstance(), block);
                }
            }
        } else if (typeId == 2) {
            List<TTFeedAd> ttAddList = csjFeedAdMap.get(block);
            if (ttAddList == null || ttAddList.isEmpty()) {
                new TTAdDataProcess(App.getInstance(), block);
            } else {
                // CSJ uses a lower threshold, so only a single remaining ad triggers a new
                // TTAdDataProcess; 2 or more do not.
                if (ttAddList.size() < 2) {
                    //更新缓存
                    Logger.d(TAG, "update csj  AdCache ");
                    new TTAdDataProcess(App.getInstance(), block);
                }
            }
        }
    }
}
