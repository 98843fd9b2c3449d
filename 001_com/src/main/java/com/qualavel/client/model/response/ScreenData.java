package com.qualavel.client.model.response;

import com.qualavel.client.model.response.task.UserTask;

/**
 * Public fields with no accessors; beginTime and endTime are longs, so values beyond the int range
 * fit.
 */
public class ScreenData {
    public int id;
    public int isForNew;
    public UserTask coinTask;
    public String operateCall;
    public String operateType;
    public String operateValue;

    public long beginTime;
    public long endTime;
    public int operateShow;

    public String image;
    public String title;

    public int type;
    public int maxShow;
}
