/*
 * Builds the ordered list of ad channels for one position and hands them out from the front.
 * getAdConfig requests the server config. loadConfig then copies its channel list into
 * mCurRandomList, or falls back to the bundled raw default config when nothing was copied, and
 * finishes through ProcessCallback. finish(true) is sent only when the server returned a config
 * with an empty channel list; every other outcome, including a still-empty list, sends false.
 * nextRequestChannel then pops channels one by one until it returns a sentinel bean with
 * AD_CHANNEL_ERR.
 */
package com.qualavel.adlib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.adlib.R;
import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.adlib.bean.AdConfig;
import com.qualavel.adlib.bean.AdData;
import com.qualavel.adlib.bean.AdDataRealTime;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.LogToFile;
import common.support.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProbabilityProcessor {
    /**
     * Sentinel dsp code; callers compare getDspCode against it to detect that no channel is left.
     */
    public static final int AD_CHANNEL_ERR = -1;
    private String mAdPositionId;
    /**
     * Filled from the server response or the raw fallback, and consumed from index 0 by
     * nextRequestChannel.
     */
    private List<AdChannelBean> mCurRandomList;
    private ProcessCallback processCallback;

    public ProbabilityProcessor(String adPositionId) {
        this.mAdPositionId = adPositionId;
        this.mCurRandomList = new ArrayList<>();
    }

    public void getAdConfig(ProcessCallback processCallback) {
        this.processCallback = processCallback;
        // With an empty id no network call is made; the list stays empty, so the first
        // nextRequestChannel returns the sentinel.
        if (TextUtils.isEmpty(mAdPositionId)) {//如果广告位ID为null，那么直接结束
            if (processCallback != null) {
                processCallback.finish(false);
            }
            return;
        }

        CQRequestTool.getAdConfig(BaseApp.getContext(), AdDataRealTime.class, mAdPositionId, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object obj) {
                // Any payload of another type, like onFail, is treated as having no server data,
                // which leads to the raw default config.
                if (obj instanceof AdDataRealTime) {
                    AdDataRealTime adData = (AdDataRealTime) obj;
                    loadConfig(adData);
                } else {
                    loadConfig(null);
                }
            }

            @Override
            public void onFail(int status, String error, Object obj) {
                loadConfig(null);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    //下一个随机广告渠道
    public AdChannelBean nextRequestChannel() {
        if (mCurRandomList.isEmpty()) {
            return new AdChannelBean(AD_CHANNEL_ERR);
        }
        AdChannelBean adChannelBean = mCurRandomList.get(0);
        // A null head is not removed, so every later call also returns the sentinel.
        if (adChannelBean == null) {
            return new AdChannelBean(AD_CHANNEL_ERR);
        }
        // remove(Object) deletes the first equal element, and the head is equal to itself, so this
        // always drops index 0.
        mCurRandomList.remove(adChannelBean);
        return adChannelBean;
    }

    //读取本地配置的广告配置列表
    //读取本地的数据
    private void loadConfig() {
        AdData adData = AdConfigUtils.getAdConfig();
        if (adData == null) {
            return;
        }
        List<AdConfig> configs = adData.getData();
        if (configs == null || configs.isEmpty()) {
            return;
        }
        for (AdConfig adConfig : configs) {
            if (!mAdPositionId.equals(adConfig.getCode())) {
                continue;
            }
            if (adConfig.getConfigList() != null) {
                mCurRandomList.addAll(adConfig.getConfigList());
            }
            break;
        }
        if (mCurRandomList.isEmpty()) {
            getLocalDefaultConfigList();
        }
    }

    //读取服务器的数据配置
    private void loadConfig(AdDataRealTime adData) {
        if (adData != null) {
            AdConfig adConfig = adData.getData();
            if (adConfig != null) {
                if (adConfig.getConfigList() == null || adConfig.getConfigList().size() <= 0) {
                    //没有广告配置信息或者没有广告
                    processCallback.finish(true);
                    return;
                }
                mCurRandomList.addAll(adConfig.getConfigList());
            }
        }
        // Also reached when the response or its data object is null.
        if (mCurRandomList.isEmpty()) {
            getLocalDefaultConfigList();
        }
        if (processCallback != null) {
            processCallback.finish(false);
        }
    }

    //读取本地配置的默认数据源
    private void getLocalDefaultConfigList() {
        try {
            LogToFile.write("adInfo: ", "广告位:" + mAdPositionId + " 的配置为空，读取本地配置");
            // Only the first config whose code matches is appended. A matching entry with a null
            // list throws inside the try, which leaves the list empty.
            String defaultConfig = StringUtils.loadRaw(BaseApp.getContext().getResources().openRawResource(R.raw.fast_ad_default_config));
            if (TextUtils.isEmpty(defaultConfig)) {
                return;
            }
            AdData data = new Gson().fromJson(defaultConfig, AdData.class);
            if (data == null || data.getData() == null || data.getData().isEmpty()) {
                return;
            }
            for (AdConfig c : data.getData()) {
                if (mAdPositionId.equals(c.getCode())) {
                    mCurRandomList.addAll(c.getConfigList());
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //计算随机的广告渠道
    private int calRandom(List<AdChannelBean> adChannelBeans) {
        if (adChannelBeans == null || adChannelBeans.isEmpty()) {
            return AD_CHANNEL_ERR;
        }
        double random = Math.random();
        double currentPP = 0.0;
        double totalProbability = (getTotalProbability(adChannelBeans) == 0 ? 1 : getTotalProbability(adChannelBeans));
        for (int i = 0; i < adChannelBeans.size(); i++) {
            AdChannelBean adChannelBean = adChannelBeans.get(i);
            double probability = (StringUtils.parseDouble(adChannelBean.getProbability()) * 1.0 / totalProbability);
            if (random > currentPP && random < currentPP + probability) {
                return adChannelBean.getDspCode();
            }
            currentPP += probability;
        }
        if (adChannelBeans.size() == 1) {
            return adChannelBeans.get(0).getDspCode();
        }
        return AD_CHANNEL_ERR;
    }

    private double getTotalProbability(List<AdChannelBean> adChannelBeans) {
        double total = 0.0;
        for (AdChannelBean bean : adChannelBeans) {
            total += StringUtils.parseDouble(bean.getProbability());
        }
        return total;
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller change what
     * nextRequestChannel hands out.
     */
    public List<AdChannelBean> getConfigList() {
        return mCurRandomList;
    }
}
