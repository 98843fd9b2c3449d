package common.biz.service;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import common.biz.service.ad.AdCoinReceiverLister;
import common.biz.service.ad.AdListener;
import common.support.model.TaskInfo;
import common.support.model.UserTask;

/**
 * 广告业务接口（H5 页面和任务页使用）
 */
public interface FastAppAdService {

    /**
     * 视频/贴片广告的结果回调，state 为回传给 H5 的状态码
     */
    interface PlayVideoAdCall {
        void callBack(int state);
    }

    void preLoadVideoToCache();

    /**
     * Shows the reward pop of taskInfo over the window of v (the keyboard); the callback hears the
     * coins received and the close.
     */
    void showAdPop(Context context, int adId, TaskInfo taskInfo, View v, AdCallback callBack);

    void showAd(int adId, int type, TaskInfo taskInfo, AdListener adListener, AdCoinReceiverLister lister);

    void openBaiDuFeed(Context context, UserTask userTask);

    Intent getADBrowserIntent(Context context, String url);

    void unBindAdListener();

    void playVideoAd(String taskId, String positionId, String playADCallback, PlayVideoAdCall call);

    void requestPatchAd(String patchAdParams, PlayVideoAdCall call);

    void invokeChengJiu(String eventId, int pageId, int toplistType);

    void invokeGeneralH5(String webUrl, int pageId, int type);
}
