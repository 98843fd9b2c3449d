/*
 * Keeps one shared cache of ad entities per position code, reached through a singleton that is
 * created on first use. addAd appends to a list or inserts a new one, then cuts any list longer
 * than three entries down to its first two. fetchAd takes out the first unexpired entry and drops
 * any expired ones ahead of it; getCacheAd only looks. An entry expires 30 minutes after its
 * timeSpan. Every method works on the same map keyed by position code, and init is the only way to
 * get the instance.
 */
package com.qualavel.adlib.adcore.cache;

import common.support.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告缓存池
 */


public final class AdCachePoolManager implements ICacheAd{

    private static final String TAG ="AdCachePool";

    /**
     * Volatile so that the double-checked locking in init hands other threads a fully built
     * instance.
     */
    private volatile static AdCachePoolManager adCachePoolManager;
    /**
     * 30 minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
     */
    private static final long CACHE_TIMEOUT = 1000 * 60 * 30;
    //缓存队列
    private Map<String, List<AdEntity>> cacheQueueMap = new ConcurrentHashMap<>();

    private AdCachePoolManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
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


    public boolean isHaveCache(String positionCode) {
        // Expired entries still count, so true here does not promise that fetchAd will return
        // anything.
        return !StringUtils.isEmpty(positionCode) && cacheQueueMap.get(positionCode)!=null
                && !cacheQueueMap.get(positionCode).isEmpty();
    }

    /**
     * Returns the stored list itself, so any change the caller makes alters the cache. Returns
     * null when nothing was added for the code.
     */
    public List<AdEntity> getCacheList(String positionCode) {
        return cacheQueueMap.get(positionCode);
    }

    @Override
    public void addAd(String positionCode, List<AdEntity> entities) {
        if (StringUtils.isEmpty(positionCode)) {
            return;
        }
        if (cacheQueueMap == null) {
            cacheQueueMap = new HashMap<>();
        }
        // An existing list grows only while it holds fewer than three entries; otherwise the new
        // entities are dropped. A new code stores the caller's list object directly.
        if (cacheQueueMap.containsKey(positionCode)) {
            //如果缓存队列中存有数据，且数据在三条以下，那么只追加数据
            List<AdEntity> value = cacheQueueMap.get(positionCode);
            if (value.size() < 3) {
                value.addAll(entities);
            }
        } else {
            cacheQueueMap.put(positionCode, entities);
        }
        // 移除剩余的缓存数据
        removeSurplusCache(positionCode);
    }

    /**
     * 数据量超出三个，则删除多余数据仅保留2个
     */
    private void removeSurplusCache(String positionCode) {
        // Only lists longer than three are cut. They are replaced by a new list holding the first
        // two, so 2 cached plus 3 added gives 5, which ends as 2, while exactly 3 stays whole.
        List<AdEntity> entities = cacheQueueMap.get(positionCode);
        if (entities != null && entities.size() > 3) {
            List<AdEntity> adEntities = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                adEntities.add(entities.get(i));
            }
            cacheQueueMap.put(positionCode, adEntities);
        }
    }

    @Override
    public AdEntity fetchAd(String positionCode) {
        List<AdEntity> entities = cacheQueueMap.get(positionCode);
        if (entities == null || entities.size() <= 0) {
            return null;
        }
        // Walks from the head, removing each expired entry, then removes and returns the first
        // fresh one. For [expired, fresh, fresh] it returns the second entry and leaves [fresh].
        // An all-expired list ends empty and gives null.
        Iterator<AdEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            AdEntity adEntity = iterator.next();
            //判断是否过期
            if (isOverdueAd(adEntity)) {
                //删除过期广告
                iterator.remove();
            } else {
                iterator.remove();
                return adEntity;
            }
        }
        return null;
    }

    /**
     * 单独获取缓存中的广告
     * @param adPosition 定位点
     * @return 结果
     */
    public AdEntity getCacheAd(String adPosition) {
        List<AdEntity> entities = cacheQueueMap.get(adPosition);
        if (entities == null || entities.size() <= 0) {
            return null;
        }
        // Unlike fetchAd this does not remove anything: it returns the first unexpired entry and
        // leaves expired ones in place.
        Iterator<AdEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            AdEntity adEntity = iterator.next();
            //判断是否过期
            if (!isOverdueAd(adEntity)) {
                return adEntity;
            }
        }
        return null;
    }

    @Override
    public void clearAdCacheQueue() {
        if (cacheQueueMap != null && cacheQueueMap.size() > 0) {
            cacheQueueMap.clear();
        }
    }

    @Override
    public void clearAdCacheInQueueIndex(String adPosition, AdEntity adEntity) {
        if (cacheQueueMap != null && cacheQueueMap.size() > 0) {
            List<AdEntity> value = cacheQueueMap.get(adPosition);
            if (value != null && value.size() > 0) {
                Iterator<AdEntity> iterator = value.iterator();
                while (iterator.hasNext()) {
                    AdEntity adEntity1 = iterator.next();
                    // Matches through AdEntity.equals, so an entry with the same channel, place id
                    // and position id is removed even if its other fields differ. Only the first
                    // match is removed.
                    if (adEntity1.equals(adEntity)) {
                        iterator.remove();
                        return;
                    }
                }
            }
        }
    }

    /**
     * 判断广告是否过期
     *
     * @param entity entity
     * @return 结果
     */
    private boolean isOverdueAd(AdEntity entity) {
        // A null entry counts as expired, so fetchAd discards it.
        if (entity == null) {
            return true;
        }
        long timeCount = System.currentTimeMillis() - entity.getTimeSpan();

        // The comparison is strict, so an entry exactly 1,800,000 ms old is still fresh.
        return timeCount > CACHE_TIMEOUT;
    }
    public void initAdCachePool(){
    }
}
