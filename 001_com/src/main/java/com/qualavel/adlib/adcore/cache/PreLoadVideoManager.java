/*
 * Preloads video ads for the fixed position task_tongyong_2 and caches them per position in a
 * singleton that is created on first use. preLoadVideoToCache loads the channel config, then
 * requestVideo asks the chosen channel for one video. On success the callback wraps the returned
 * object with the current time and replaces the cached list for that position. fetchCashVideo
 * later takes out the first entry younger than two hours and drops older ones ahead of it. The
 * callbacks also report request, show, click and return events, and post an EventBus event when
 * the ad closes.
 */
package com.qualavel.adlib.adcore.cache;

import android.os.Bundle;

import com.qualavel.adlib.adcore.reuqest.video.AdVideoCallBack;
import com.qualavel.adlib.adcore.reuqest.video.AdVideoRequestFactory;
import com.qualavel.adlib.adcore.reuqest.video.IAdVideoRequest;
import com.qualavel.adlib.bean.AdChannelBean;
import com.qualavel.adlib.utils.AdCollectUtils;
import com.qualavel.adlib.utils.ProbabilityProcessor;

import common.support.base.BaseApp;
import common.support.model.event.PreVideoAdCloseEvent;
import common.support.utils.LogToFile;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public final class PreLoadVideoManager {

    private static final String TAG = "pre_load_video";

    /**
     * Volatile so that the double-checked locking in init publishes a fully built instance.
     */
    private volatile static PreLoadVideoManager adCachePoolManager;
    public static final String adPosition = "task_tongyong_2";
    /**
     * Two hours in milliseconds: 1000 * 60 * 120 = 7,200,000.
     */
    private static final long CACHE_TIMEOUT = 1000 * 60 * 120;

    //缓存队列
    private Map<String, List<AdVideoEntity>> cacheVideoQueueMap = new HashMap<>();

    private boolean isClickReported;
    /**
     * Public, and read by the show and click callbacks at the moment they fire, so it must be set
     * before the ad is shown if those events are to carry it.
     */
    public String relayShowAdPosition;


    private PreLoadVideoManager() {
    }

    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static PreLoadVideoManager init() {
        if (adCachePoolManager == null) {
            synchronized (PreLoadVideoManager.class) {
                if (adCachePoolManager == null) {
                    adCachePoolManager = new PreLoadVideoManager();
                }
            }
        }
        return adCachePoolManager;
    }

    public void addAd(String positionCode, List<AdVideoEntity> entities) {
        // positionCode must not be null. Both branches end with the given list replacing any
        // earlier list for that code; nothing is appended.
        if ( positionCode.equals(adPosition)){
            cacheVideoQueueMap.remove(positionCode);
            cacheVideoQueueMap.put(adPosition, entities);
        }else {
            cacheVideoQueueMap.put(positionCode, entities);
        }
    }

    /**
     * Takes entries out rather than only looking: expired entries ahead of the first fresh one are
     * removed, then the fresh one is removed and returned. With one video cached three hours ago,
     * the list ends empty and null comes back.
     */
    public AdVideoEntity fetchCashVideo(String adPosition) {
        List<AdVideoEntity> entities = cacheVideoQueueMap.get(adPosition);
        if (entities == null || entities.size() <= 0) {
            return null;
        }


        Iterator<AdVideoEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            AdVideoEntity videoEntity = iterator.next();
            //判断是否过期
            if (isOverdueAd(videoEntity)) {
                //删除过期广告
                iterator.remove();
            } else {
                iterator.remove();
                return videoEntity;
            }
        }
        return null;
    }

    /**
     * Counts expired entries too, so true does not promise that fetchCashVideo will return a
     * video.
     */
    public boolean isHaveCache(String positionCode) {
        return cacheVideoQueueMap.get(positionCode) != null && !cacheVideoQueueMap.get(positionCode).isEmpty();
    }
    /**
     * Counts position keys in the map, not videos: one position holding three videos gives 1.
     */
    public int getCacheSize(){
        if (cacheVideoQueueMap != null){
            return cacheVideoQueueMap.size();
        }else {
            return 0;
        }
    }

    /**
     * 判断广告是否过期
     *
     * @param entity entity
     * @return 结果
     */
    private boolean isOverdueAd(AdVideoEntity entity) {
        // Expects a non-null entity. The comparison is strict, so an entry exactly 7,200,000 ms
        // old is still fresh.
        long timeCount = System.currentTimeMillis() - entity.getTimeSpan();
        return timeCount > CACHE_TIMEOUT;
    }

    private void startNextProcessor() {
        preLoadVideoToCache();
    }

    /**
     * Loads the channel config of the fixed position, picks its first channel, reports a request
     * event, then asks for one video. With no channel left the request fails at once (dspCode -1
     * matches no request). The callbacks report this same channel.
     */
    public void preLoadVideoToCache() {
        ProbabilityProcessor probabilityProcessor = new ProbabilityProcessor(adPosition);
        // The lambda ignores its argument and goes on to requestVideo whenever the config callback
        // runs.
        probabilityProcessor.getAdConfig(noAdData -> requestVideo(probabilityProcessor));
    }

    private void requestVideo(ProbabilityProcessor probabilityProcessor) {
        // Every callback below captures this channel, so all of their reports name the same
        // channel and DSP position code.
        AdChannelBean adChannelBean = probabilityProcessor.nextRequestChannel();
        IAdVideoRequest videoRequestFactory = null;
        videoRequestFactory = new AdVideoRequestFactory(adChannelBean, true);
        // Reports the request, with the channel's request count, before the video is asked for.
        AdCollectUtils.collectAdEvent(adPosition, "", adChannelBean.getDspPositionCode(), adChannelBean.getRequests(), 0, 2, adChannelBean.getDspCode(), "request", null);
        videoRequestFactory.requestAdVideo(BaseApp.getContext(), new AdVideoCallBack() {
            @Override
            public void showCommonAdVideo() {

            }

            @Override
            public void onADShow() {
                Logger.i("adVideoInfo preLoadVideoToCache", "onADShow");
                Logger.i("adVideoInfo preLoadVideoToOnADShow", "adPosition=" + adPosition + ";relayShowAdPosition=" + relayShowAdPosition);
                AdCollectUtils.collectAdEvent(adPosition, relayShowAdPosition, adChannelBean.getDspPositionCode(),
                        0, 0, 2, adChannelBean.getDspCode(), "show", null);
            }

            @Override
            public void onADClick() {
                Logger.i("adVideoInfo preLoadVideoToCache", "onADClick");
                Logger.i("adVideoInfo preLoadVideoToOnADClick", "adPosition=" + adPosition + ";relayShowAdPosition=" + relayShowAdPosition);
                AdCollectUtils.collectAdEvent(adPosition, relayShowAdPosition, adChannelBean.getDspPositionCode(),
                        0, 0, 2, adChannelBean.getDspCode(), "click", null);
            }

            @Override
            public void onADClose() {
                Logger.i("adVideoInfo preLoadVideoToCache", "onADClose");
                // Posts to the default EventBus so other components can react to the close; the
                // cache is not touched here.
                EventBus.getDefault().post(new PreVideoAdCloseEvent());
            }

            @Override
            public void onVideoReward(Bundle bundle) {
            }

            @Override
            public void onVideoComplete() {
                Logger.i("adVideoInfo preLoadVideoToCache", "onVideoComplete");
            }

            @Override
            public void onADSuccess(Object o) {
                // Setting the current time here starts the two-hour expiry window that isOverdueAd
                // checks.
                AdVideoEntity adVideoEntity = new AdVideoEntity();
                adVideoEntity.setTimeSpan(System.currentTimeMillis());
                adVideoEntity.setVideoObj(o);
                List<AdVideoEntity> adVideoEntities = new ArrayList<>();
                adVideoEntities.add(adVideoEntity);
                // Goes through addAd with the fixed position, so this single-item list replaces
                // whatever was cached before.
                addAd(adPosition, adVideoEntities);
                Logger.i("adVideoInfo preLoadVideoToCache", "请求通用视频广告成功并加入缓存队列: channel =" + adChannelBean.getDspCode()
                        + "positionCode = " + adChannelBean.getDspPositionCode()
                        + ";视频缓存队列大小=" + cacheVideoQueueMap.size());
                LogToFile.write("adVideoInfo: ", "请求通用视频广告成功并加入缓存队列: channel =" + adChannelBean.getDspCode()
                        + "positionCode = " + adChannelBean.getDspPositionCode()
                        + ";视频缓存队列大小=" + cacheVideoQueueMap.size());
            }

            @Override
            public void onError(int code, String message) {
                Logger.i("adVideoInfo preLoadVideoToCache", message);
                LogToFile.write("adVideoInfo preLoadVideoToCache: ", "请求通用视频广告失败 channel =" + adChannelBean.getDspCode()
                        + ";positionCode = " + adChannelBean.getDspPositionCode() + "error info: code=" + code + ";message=" + message);
                // A failed request is reported as a return event; nothing here retries or changes
                // the cache.
                AdCollectUtils.collectAdEvent(adPosition, "", adChannelBean.getDspPositionCode(),
                        1, 0, 2, adChannelBean.getDspCode(), "return", null);


            }

            @Override
            public void onADLoad() {
                Logger.i("adVideoInfo preLoadVideoToCache", "onADLoad");
            }

            @Override
            public void reqTimeOut() {
                Logger.i("adVideoInfo preLoadVideoToCache", "reqTimeOut");
            }
        });
    }

}
