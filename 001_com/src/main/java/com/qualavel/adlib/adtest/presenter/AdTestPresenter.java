/*
 * Backs an ad test screen. It turns a chosen channel entry into a feed or video request and
 * reports success or failure to the view. Every view callback is posted through a main-looper
 * Handler and skipped once the view is gone. It also flattens the locally saved ad config into
 * test rows and re-fetches the config from the server to save it. Finally, it copies the stored
 * raw config string and confirms with a toast.
 */
package com.qualavel.adlib.adtest.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.cpc.CpcVideoAdapter;
import com.qualavel.adlib.adcore.reuqest.feed.AdCallBack;
import com.qualavel.adlib.adcore.reuqest.feed.AdRequest;
import com.qualavel.adlib.adcore.reuqest.feed.CpcRequest;
import com.qualavel.adlib.adcore.reuqest.feed.TTRequest;
import com.qualavel.adlib.adcore.reuqest.video.AdVideoCallBack;
import com.qualavel.adlib.adcore.reuqest.video.AdVideoRequestFactory;
import com.qualavel.adlib.adtest.model.AdTestBean;
import com.qualavel.adlib.adtest.view.IAdTestView;
import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.adlib.bean.AdConfig;
import com.qualavel.adlib.bean.AdData;
import com.qualavel.adlib.utils.AdConfigUtils;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.LogToFile;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AdTestPresenter extends BasePresenter<IAdTestView> {

    /**
     * Bound to the main Looper, so view callbacks run on the UI thread whichever thread the SDK
     * calls back on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void requestAd(AdChannelBean item) {
        int adType = item.getPositionType();
        // Position type 1 or 3 goes to the feed path and 2 to the video path. Any other type is
        // ignored, with no callback to the view.
        switch (adType) {
            case 1:
            case 3:
                requestFeedAd(item);
                break;
            case 2:
                requestVideoAd(item);
                break;
        }
    }

    /**
     * 请求视频广告
     */
    private void requestVideoAd(AdChannelBean item) {
        // A new factory is built for each request, and the false flag is passed through as is.
        // Only success and error reach the view; the other lifecycle callbacks do nothing here.
        new AdVideoRequestFactory(item, false).requestAdVideo(getActivity(), new AdVideoCallBack() {
            @Override
            public void onADSuccess(Object o) {
                mHandler.post(() -> {
                    if (getView() != null) {
                        getView().onGetVideoSuccess(o);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                callBackFail(code, msg);
            }

            @Override
            public void showCommonAdVideo() {

            }

            @Override
            public void onADLoad() {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoReward(Bundle args) {

            }

            @Override
            public void onADClose() {

            }

            @Override
            public void reqTimeOut() {

            }
        });
    }

    /**
     * 请求各种信息流渠道
     */
    private void requestFeedAd(AdChannelBean item) {
        AdRequest adRequest = null;
        // Only DSP code 2 maps to TTRequest, and 6 or 13 to CpcRequest. For example, code 5 leaves
        // adRequest null and the view receives failure 1001.
        switch (item.getDspCode()) {
            case 2:
                adRequest = new TTRequest(item);
                break;
            case 6:
            case 13:
                adRequest = new CpcRequest(item);
                break;
        }
        if (adRequest == null) {
            mHandler.post(() -> callBackFail(1001, "此类型广告不支持该渠道"));
            return;
        }
        adRequest.requestAd(new AdCallBack() {
            @Override
            public void reqSuccess(List<AdEntity> list) {
                handleReqSuccess(list);
            }

            @Override
            public void reqFail(int code, String msg) {
                callBackFail(code, msg);
            }

            @Override
            public void reqTimeOut() {

            }
        });
    }

    private void handleReqSuccess(List<AdEntity> list) {
        // A null or empty list counts as failure 1002. Otherwise only the first entity is shown
        // and the rest are ignored.
        if (list == null || list.isEmpty()) {
            callBackFail(1002, "SDK返回数据为空");
        } else {
            mHandler.post(() -> {
                if (getView() != null) {
                    getView().onGetAdInfo(list.get(0));
                }
            });
        }
    }

    /**
     * Single route for every failure to the view. Posting keeps onGetAdFail on the main thread,
     * and the null check skips it after the view detaches.
     */
    private void callBackFail(int code, String msg) {
        mHandler.post(() -> {
            if (getView() != null) {
                getView().onGetAdFail(code, msg);
            }
        });
    }

    public void showCpcVideo(CpcVideoAdapter cpcVideoAdapter) {
    }

    public void showDotCVideo(AdChannelBean item) {
    }

    /**
     * Flattens two levels: each channel under each config becomes one row tagged with its parent
     * config's code. For example, two configs holding 3 and 0 channels give 3 rows. A missing
     * config or empty lists give fewer rows, but the result is never null.
     */
    public List<AdTestBean> getAdConfigList() {
        List<AdTestBean> list = new ArrayList<>();
        AdData adConfigBean = AdConfigUtils.getAdConfig();
        if (adConfigBean == null) {
            return list;
        }
        List<AdConfig> firstList = adConfigBean.getData();
        if (firstList == null || firstList.isEmpty()) {
            return list;
        }
        for (AdConfig adConfig : firstList) {
            List<AdChannelBean> secondList = adConfig.getConfigList();
            if (secondList != null && !secondList.isEmpty()) {
                for (AdChannelBean AdChannelBean : secondList) {
                    AdTestBean bean = new AdTestBean();
                    bean.setAdPositionId(adConfig.getCode());
                    bean.setAdChannelBean(AdChannelBean);
                    list.add(bean);
                }
            }
        }
        return list;
    }

    //重新拉取广告配置
    public void refreshAdConfig() {
        // The result is not reported back. On success, the response is saved only when it is
        // AdData, so getAdConfigList reflects it on its next call. On failure, the error is only
        // logged and the view is not told.
        CQRequestTool.getAdConfig(BaseApp.getContext(), AdData.class, new NetUtils.OnGetNetDataListener() {

            @Override
            public void onSuccess(Object o) {
                if (o instanceof AdData) {
                    //保存到本地
                    AdConfigUtils.saveAdConfig((AdData) o);
                }
            }

            @Override
            public void onFail(int code, String msg, Object response) {
                LogToFile.write("adInfo: ", "广告配置请求失败" + " code: " + code + " msg: " + msg);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                // Returns the params unchanged, so the config request carries no extra parameters
                // from here.
                return params;
            }
        });
    }

    public void copyAdConfig() {
        // Reads the raw string stored under config_ad_key. When it is missing or empty, nothing is
        // copied and no toast appears.
        String adConfigStr = (String) SPUtils.get(BaseApp.getContext(), "config_ad_key", "");
        if (!TextUtils.isEmpty(adConfigStr)) {
            StringUtils.copy(adConfigStr, BaseApp.getContext());
            ToastUtils.showCustomToast(BaseApp.getContext(), "复制成功");
        }
    }

}
