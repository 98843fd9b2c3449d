/*
 * Declares the ad operations that screens call: pop-ups, rewarded ads, gold-box dialogs, a browser
 * intent, and loading, showing and binding native render ads. Load and show results for native ads
 * come back through CatAdLoadListener and CatAdListener. EMPTY is a do-nothing implementation
 * whose getADBrowserIntent returns null, so callers holding EMPTY must handle a null intent.
 */
package common.biz.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dhcw.sdk.BDAdvanceNativeRenderItem;

import common.biz.service.ad.AdCoinReceiverLister;
import common.biz.service.ad.AdListener;
import common.support.model.TaskInfo;
import common.support.model.UserTask;

/**
 * 广告业务接口
 */
public interface AdBussinessService {

    /**
     * Shared no-op instance. Each void method returns immediately without calling its callback, so
     * callers waiting on AdCallback, AdListener or the Cat listeners get no answer.
     */
    AdBussinessService EMPTY = new AdBussinessService() {

        @Override
        public void initApiAd(Context context) {
        }

        @Override
        public void preLoadVideoToCache() {
        }

        @Override
        public void showAdPop(Context context, int adId, TaskInfo taskInfo, View v, AdCallback callBack) {
        }

        @Override
        public void showAd(int adId, int type, TaskInfo taskInfo, AdListener mAdListener,
                           AdCoinReceiverLister lister) {
        }

        @Override
        public void openBaiDuFeed(Context context, UserTask userTask) {
        }

        @Override
        public void showGoldBoxPop(Context context, View v, TaskInfo taskInfo, boolean isModifyAdId) {
        }

        @Override
        public Intent getADBrowserIntent(Context context, String url) {
            return null;
        }

        @Override
        public void loadCatNativeRenderAd(Activity activity, ViewGroup rootView, String adId, CatAdLoadListener catAdListener) {
        }

        @Override
        public void showCatNativeRenderAd(Activity activity, ViewGroup rootView, String adId, CatAdListener catAdListener) {
        }

        // The item type matches what CatAdLoadListener.onAdLoad delivers, so a loaded ad can be
        // passed here together with the view and listener for display.
        @Override
        public void bindCatNativeRenderAd(BDAdvanceNativeRenderItem adItem, Activity activity, ViewGroup rootView,
                                          String adId, CatAdListener catAdListener) {
        }

        @Override
        public void unBindAdListener() {
        }
    };

    void initApiAd(Context context);

    void preLoadVideoToCache();

    void showAdPop(Context context, int adId, TaskInfo taskInfo, View v, AdCallback callBack);

    void showAd(final int adId, final int type, final TaskInfo taskInfo, final AdListener mAdListener,
                final AdCoinReceiverLister lister);

    @Deprecated
    void openBaiDuFeed(Context context, UserTask userTask);

    // 显示金币弹窗
    void showGoldBoxPop(Context context, View v, TaskInfo taskInfo, boolean isModifyAdId);

    // 获取浏览器跳转路径
    Intent getADBrowserIntent(Context context, String url);

    // 加载原生渲染广告
    void loadCatNativeRenderAd(Activity activity, ViewGroup rootView, String adId, CatAdLoadListener catAdListener);

    // 展示原生渲染广告
    void showCatNativeRenderAd(Activity activity, ViewGroup rootView, String adId, CatAdListener catAdListener);

    // 绑定原生渲染广告
    void bindCatNativeRenderAd(BDAdvanceNativeRenderItem adItem, Activity activity, ViewGroup rootView,
                               String adId, CatAdListener catAdListener);

    void unBindAdListener();
}
