package com.qualavel.typing.recommend;

/**
 * 相关统计参数
 */
public interface TaskClickTrackerListener {

    /**
     * @param itemPosition 任务在列表中的index
     */
    void clickTrack(int itemPosition);
}
