/*
 * Contract for starting one channel's reward video with a context.
 */
package com.qualavel.adlib.adcore.reuqest.video;

import android.content.Context;

/**
 * One reward video request of a channel; the results go to the callback.
 */
public interface IAdVideoRequest {

    void requestAdVideo(Context context, AdVideoCallBack adCallBack);
}
