package common.biz.video;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

/**
 * Keeps the one app-wide countdown before the next reward video may be watched. A page reports
 * the time left (saveVideoLeftTime); it is kept as an end time, in memory and in SPUtils, so the
 * time goes on running while the page or the app is closed, and any page can ask what is left
 * (getAdVideoLeftTime).
 */
public final class GlobalAdVideoManager {
    private static final String KEY_VIDEO_END_TIME = "global_ad_video_end_time";

    private static volatile GlobalAdVideoManager instance;

    /**
     * When the countdown ends, in System.currentTimeMillis() time; -1 until read from storage.
     */
    private long endTime = -1L;

    private GlobalAdVideoManager() {
    }

    public static GlobalAdVideoManager getInstance() {
        if (instance == null) {
            synchronized (GlobalAdVideoManager.class) {
                if (instance == null) {
                    instance = new GlobalAdVideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param leftTime milliseconds until the next video may be watched; 0 or less ends the
     *                 countdown
     */
    public synchronized void saveVideoLeftTime(long leftTime) {
        endTime = leftTime > 0 ? System.currentTimeMillis() + leftTime : 0L;
        SPUtils.putLong(BaseApp.getContext(), KEY_VIDEO_END_TIME, endTime);
    }

    /**
     * @return milliseconds left before the next video may be watched, 0 when it may be now
     */
    public synchronized long getAdVideoLeftTime() {
        if (endTime < 0) {
            endTime = SPUtils.getLong(BaseApp.getContext(), KEY_VIDEO_END_TIME, 0L);
        }
        long left = endTime - System.currentTimeMillis();
        return left > 0 ? left : 0L;
    }
}
