package common.support.model.response.home;

import java.io.Serializable;
import java.util.List;

import common.support.model.UserTask;

/**
 * Time reward part of HomeData. lastGotTime is a long; timeConfig may be null.
 */
public class TimeRewardResp implements Serializable {
    public List<TimeConfig> timeConfig;
    public UserTask timeRewardTask;
    public long lastGotTime;
}
