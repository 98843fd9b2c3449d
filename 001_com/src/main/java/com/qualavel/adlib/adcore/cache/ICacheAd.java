/*
 * Contract for a per-position ad cache: add lists, take out one ad, and clear everything or one
 * matching entry.
 */
package com.qualavel.adlib.adcore.cache;

import java.util.List;

public interface ICacheAd {

    void addAd(String adPosition, List<AdEntity> entities);

    AdEntity fetchAd(String adPosition);

    void clearAdCacheQueue();

    void clearAdCacheInQueueIndex(String adPosition, AdEntity adEntity);
}
