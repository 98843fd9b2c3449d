package com.qualavel.adlib.adcore.reuqest.feed;

import com.qualavel.adlib.adcore.cache.AdEntity;

import java.util.List;

public interface AdCallBack {

    /**
     * The shown requests post only non-empty lists here, always on the main thread.
     */
    void reqSuccess(List<AdEntity> list);

    void reqFail(int code, String msg);

    void reqTimeOut();

}
