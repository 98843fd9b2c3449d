/*
 * Picks the ad channel that serves a given ad type by a weighted random draw over the configured
 * channel pools, and also picks a random local reminder message. getAdChannelPool reads the pools
 * from ConfigUtils and uses isContainAdType to keep those whose comma-separated adType lists the
 * requested type. It then hands the kept pools to luckyGuy for the draw. An empty input or a
 * missed draw falls back to ADCHANNEL_TTAD. No state is kept between calls, and each call reads
 * the current config again.
 */
package com.qualavel.client.adsdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.qualavel.client.adsdk.bean.AdChannelPool;
import com.qualavel.client.adsdk.interfaces.AdChannelType;
import com.qualavel.client.model.response.config.LocalMsgContent;
import com.qualavel.client.model.response.config.ParameterConfig;
import com.qualavel.client.tools.ConfigUtils;
import com.qualavel.client.tools.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

public class ProbabilityUtil {
    /**
     * Roulette-wheel draw: it adds up probabilities in list order and returns the channel of the
     * first pool whose running total passes a random value in [0,1). For example, with pools 0.3
     * and 0.7 and a draw of 0.5, the first total is 0.3, which is not past 0.5, so the second
     * total of 1.0 selects the second pool.
     */
    public static int luckyGuy(List<AdChannelPool> adChannelPools) {
        int index = -1;
        double value = Math.random();
        double current = 0;
        for (int i = 0; i < adChannelPools.size(); i++) {
            // A draw of exactly 0.0, or one that lands exactly on a running total, fails this test
            // on every later pass, so the result stays -1.
            if (value > current) {
                current += adChannelPools.get(i).probability;
                if (value < current) {
                    index = adChannelPools.get(i).channel;
                    break;
                }
            }
        }
        // The result is -1 when the probabilities do not reach the draw; for example, pools 0.2
        // and 0.3 with a draw of 0.7 give -1.
        return index;
    }

    /**
     * 根据概率得到广告渠道
     */
    public static int getAdChannelPool(int adType) {
        // Pools are read from the current config on every call; nothing is cached here.
        List<AdChannelPool> listPool = ConfigUtils.getConfig().adChannels;
        if (listPool == null || listPool.isEmpty()) {
            return AdChannelType.ADCHANNEL_TTAD;
        }
        // The grouping serves only as a non-empty check, and its contents are not used below.
        Map<String, List<AdChannelPool>> typeMap = getAdTypeGroups(listPool);
        if (typeMap.isEmpty()) {
            return AdChannelType.ADCHANNEL_TTAD;
        }
        List<AdChannelPool> channelPoolList = new ArrayList<>();
        // Filtering keeps config order, and that order sets where each pool sits on the luckyGuy
        // wheel.
        for (AdChannelPool channelPool : listPool) {
            if (isContainAdType(channelPool, adType)) {
                channelPoolList.add(channelPool);
            }
        }
        if (!channelPoolList.isEmpty()) {
            if (channelPoolList == null || channelPoolList.isEmpty()) {
                return AdChannelType.ADCHANNEL_TTAD;
            }
            // Probabilities are not rescaled after filtering, so a kept total below 1 leaves room
            // for a miss: pools of 0.3 and 0.2 with a draw of 0.8 give -1, which becomes TTAD.
            int channelPool = luckyGuy(channelPoolList);
            return channelPool > -1 ? channelPool : AdChannelType.ADCHANNEL_TTAD;
        }
        return AdChannelType.ADCHANNEL_TTAD;
    }

    /**
     * 判断是否含有相应类型广告
     */
    public static boolean isContainAdType(AdChannelPool channelPool,int adTypeNum){
        // Each comma-separated item must match exactly as text: "1,3" with adTypeNum 3 gives
        // ["1","3"] and true, but "1, 3" yields " 3" and false.
        String adType = channelPool.adType;
        List<String> adTypeLists = new ArrayList<>();
        // A null or empty adType leaves the list empty, so no type matches.
        if (!TextUtils.isEmpty(adType)) {
            if (adType.contains(",")) {
                String[] adArray = adType.split(",");
                // Arrays.asList returns a fixed-size view, which is only read by contains below.
                adTypeLists = Arrays.asList(adArray);
            } else {
                adTypeLists.add(adType);
            }
        }
        return adTypeLists.contains(String.valueOf(adTypeNum));
    }

    /**
     * 得到概率最大那个
     */
    private static int getProbabilityMax(List<AdChannelPool> adChannelPools) {
        // Only a strictly larger probability replaces the current pick, so among ties the earliest
        // pool wins, and a pool at 0 or below is never picked.
        if(adChannelPools.size()>1){
            AdChannelPool maxAdChannelPool = null;
            double currentMax = 0;
            for (AdChannelPool adChannelPool : adChannelPools) {
                double temp = Math.max(adChannelPool.probability, currentMax);
                if (currentMax != temp) {//得到max的值
                    currentMax = temp;
                    maxAdChannelPool = adChannelPool;
                }
            }
            if(maxAdChannelPool!=null) {
                Logger.d("AdChannel","getProbabilityMax -> seclectAdChannel");
                // Any channel other than GDT is reported as TTAD.
                return maxAdChannelPool.channel == AdChannelType.ADCHANNEL_GDT?AdChannelType.ADCHANNEL_GDT:AdChannelType.ADCHANNEL_TTAD;
            }
        }else{
            // A single pool is used directly; an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            return  adChannelPools.get(0).channel == AdChannelType.ADCHANNEL_GDT?AdChannelType.ADCHANNEL_GDT:AdChannelType.ADCHANNEL_TTAD;
        }
        // Reached when no pool's probability is above 0.
        return AdChannelType.ADCHANNEL_TTAD;
    }

    /**
     * Returns a uniformly random reminder from the config's localMsg, or null when the config or
     * the list is absent or empty.
     */
    public static LocalMsgContent getAlermTip() {
        ParameterConfig parameterConfig = ConfigUtils.getConfig();
        if (parameterConfig == null) {
            return null;
        }
        List<LocalMsgContent> contents = parameterConfig.localMsg;
        if (contents != null && !contents.isEmpty()) {
            Random random = new Random();
            return contents.get(random.nextInt(contents.size()));
        }
        return null;
    }

    /**
     * 根据广告类型进行分类
     */
    public static Map<String,List<AdChannelPool>> getAdTypeGroups(List<AdChannelPool> listPools){
        // Groups pools by the raw adType string, so "1,3" becomes its own key and is not split
        // into 1 and 3; inside each group, pools keep list order.
        Map<String,List<AdChannelPool>> ads = new HashMap<>();
        // Collectors.groupingBy needs API 24 (N), so older devices take the loop below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // groupingBy throws NullPointerException for a pool whose adType is null, while the
            // loop below files such pools under a null HashMap key.
            Map<String, List<AdChannelPool>> adsStream = listPools.stream().collect(Collectors.groupingBy(AdChannelPool::getAdType));
            ads = adsStream;
        }else{
            for (AdChannelPool channelPool : listPools) {
                List<AdChannelPool> models = ads.get(channelPool.adType);
                if (models == null) {
                    models = new ArrayList<>();
                    models.add(channelPool);
                    ads.put(channelPool.adType, models);
                } else {
                    models.add(channelPool);
                }
            }
        }

        return ads;
    }

}
