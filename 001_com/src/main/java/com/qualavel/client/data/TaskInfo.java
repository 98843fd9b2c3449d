package com.qualavel.client.data;

import java.io.Serializable;

/**
 * 基础任务信息,不包含钱
 */
public class TaskInfo implements Serializable {

    /**
     * 任务id
     */
    public int taskId;

    /**
     * 视频会用到 其他广告无需处理
     */
    public int eventId;
    /**
     * 视频会用到 其他广告无需处理
     */
    public String ticket;

    /**
     * 请求时,是否需要翻倍
     */
    public boolean isGoldDouble;
    public String adPlaceId;//广告位id
    /**
     * Prints all five fields between asterisk markers for logging.
     */
    @Override
    public String toString() {
        return "*****taskId:"+taskId+";eventId:"+eventId+";ticket:"+ticket+";isGoldDouble:"+isGoldDouble+";adPlaceId:"+adPlaceId+"**********";
    }
}
