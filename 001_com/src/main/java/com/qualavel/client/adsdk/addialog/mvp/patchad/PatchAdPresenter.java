/*
 * Chooses an ad source by channel id, loads an ad for taskInfo's place id through
 * AdRenderingEngine, and hands the result to an IPatchAdView. The view is cast to Context for each
 * fetch, so it must be a Context, such as the activity that implements it. After a successful TT
 * or Baidu load, the first ad goes to the view and the cached list for that place in
 * AdCachePoolManager is shortened by one. Failures pass null to the view instead. Nothing is
 * loaded while taskInfo is null.
 */
package com.qualavel.client.adsdk.addialog.mvp.patchad;

import android.content.Context;

import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.elvenor.advlib.core.ICliBundle;
import com.qualavel.client.adsdk.AdRenderingEngine;
import com.qualavel.client.adsdk.adcore.AdCachePoolManager;
import com.qualavel.client.adsdk.interfaces.AdBaiduLoadListener;
import com.qualavel.client.adsdk.interfaces.AdCPCLoadListener;
import com.qualavel.client.adsdk.interfaces.AdCSJLoadListener;
import com.qualavel.client.data.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 广告贴片
 */
public class PatchAdPresenter implements IPatchAdPresenter {
    private IPatchAdView iPatchAdView;
    /**
     * Last id given to fetchPatchAd; only the switch there reads it.
     */
    int adChannelId;
    /**
     * Its adPlaceId keys both the fetch and the cache entries; setTaskAdPlace changes it in place,
     * so later loads use the new id.
     */
    TaskInfo taskInfo;

    public PatchAdPresenter(IPatchAdView iPatchAdView, TaskInfo info) {
        this.iPatchAdView = iPatchAdView;
        this.taskInfo = info;
    }

    public void setTaskAdPlace(String adPlaceId) {
        if (taskInfo != null) {
            taskInfo.adPlaceId = adPlaceId;
        }
    }

    /**
     * Ids 1, 2, 3, 4 and 6 route to a loader; any other id, such as 5, does nothing, and the view
     * gets no callback.
     */
    public void fetchPatchAd(int channelId) {
        this.adChannelId = channelId;
        switch (adChannelId) {
            case 1:
                loadGdtPatchAd();
                break;
            case 2:
                loadTTPatchAd();
                break;
            case 3:
                loadXiaomiPatchAd();
                break;
            case 4:
                loadBaiduPatchAd();
                break;
            case 6:
                loadCPCPatchAd();
                break;
        }
    }

    @Override
    public void loadTTPatchAd() {
        if (taskInfo != null) {
            AdRenderingEngine.fetchCSJAd((Context) iPatchAdView, taskInfo.adPlaceId, new AdCSJLoadListener() {
                @Override
                public void onFeedAdLoad(TTFeedAd ad) {
                    if (iPatchAdView != null) {
                        iPatchAdView.showTTPatchAd(ad);
                        AdCachePoolManager manager = AdCachePoolManager.init();
                        // Replaces the cached list with a subList view from index 1, so 3 cached
                        // ads become 2; a null or empty list is left alone. upDateAdCache is then
                        // called with 2 in either case.
                        List<TTFeedAd> ttFeedAds = manager.getCSJAdData(taskInfo.adPlaceId);
                        if (ttFeedAds != null && !ttFeedAds.isEmpty()) {
                            List<TTFeedAd> subList = ttFeedAds.subList(1, ttFeedAds.size());
                            manager.setCsjFeedAdMap(taskInfo.adPlaceId, subList);
                        }
                        manager.upDateAdCache(2, taskInfo.adPlaceId);
                    }
                }

                @Override
                public void onError(int errorCode, String errMsg) {
                    if (iPatchAdView != null) {
                        iPatchAdView.showTTPatchAd(null);
                    }
                }
            });
        }
    }

    @Override
    public void loadBaiduPatchAd() {
        if (taskInfo != null) {
            AdRenderingEngine.fetchBaiduAd((Context) iPatchAdView, taskInfo.adPlaceId, new AdBaiduLoadListener() {
                @Override
                public void onNativeLoad(List<NativeResponse> nativeResponseList) {
                    if (iPatchAdView != null) {
                        // Shows the first loaded response, then shortens the cached list by one: a
                        // single entry is replaced with a new empty list, a longer list with a
                        // subList from index 1, and a null or empty list returns early.
                        iPatchAdView.showBaiduPatchAd(nativeResponseList.get(0));
                        AdCachePoolManager manager = AdCachePoolManager.init();
                        List<NativeResponse> baiDuFeedList = manager.getBaiDuFeedList(taskInfo.adPlaceId);
                        if (baiDuFeedList == null || baiDuFeedList.isEmpty()) {
                            return;
                        }
                        if (baiDuFeedList.size() == 1) {
                            List<NativeResponse> mNativeResponseList = new ArrayList<>();
                            manager.setBaiDuPopFeedAdMap(taskInfo.adPlaceId, mNativeResponseList);
                            return;
                        }
                        List<NativeResponse> subList = baiDuFeedList.subList(1, baiDuFeedList.size());
                        manager.setBaiDuPopFeedAdMap(taskInfo.adPlaceId, subList);
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    if (iPatchAdView != null) {
                        iPatchAdView.showBaiduPatchAd(null);
                    }
                }
            });
        }
    }

    @Override
    public void loadGdtPatchAd() {

    }

    @Override
    public void loadXiaomiPatchAd() {

    }

    @Override
    public void loadCPCPatchAd() {
        if (taskInfo != null) {
            // Unlike the other loaders, this path passes fixed values 1280 and 720 and leaves the
            // ad cache untouched.
            AdRenderingEngine.fetchCPCAd((Context) iPatchAdView, taskInfo.adPlaceId, 1280, 720, new AdCPCLoadListener() {
                @Override
                public void onNativeLoad(ICliBundle iCliBundle) {
                    if (iPatchAdView != null) {
                        iPatchAdView.showCPCPatchAd(iCliBundle);
                    }
                }

                @Override
                public void onNativeError(String msg) {
                    if (iPatchAdView != null) {
                        iPatchAdView.showCPCPatchAd(null);
                    }
                }
            });
        }
    }
}
