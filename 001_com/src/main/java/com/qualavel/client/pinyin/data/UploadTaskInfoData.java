/*
 * Serializable record of one task's clicks: its id and code, click count and last click time.
 */
package com.qualavel.client.pinyin.data;

import java.io.Serializable;

/**
 * Taps on the toolbar's task icon, kept for the click report: which task, how often it was tapped
 * and when it was last tapped (ms).
 */
public class UploadTaskInfoData implements Serializable {
    public int taskId;
    public String taskCode;
    public int clickCount;
    public long time;
}
