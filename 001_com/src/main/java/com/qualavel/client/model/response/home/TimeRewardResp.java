package com.qualavel.client.model.response.home;

import com.qualavel.client.model.response.task.UserTask;

import java.io.Serializable;
import java.util.List;

/**
 * lastGotTime is a long, so values beyond the int range fit; timeConfig may be null.
 */
public class TimeRewardResp implements Serializable {
    public List<TimeConfig> timeConfig;
    public UserTask timeRewardTask;
    public long lastGotTime;
}
