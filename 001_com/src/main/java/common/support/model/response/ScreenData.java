package common.support.model.response;

import java.io.Serializable;

import common.support.model.UserTask;

/**
 * An operation entry (open screen, pop-up): what to show and where a tap leads (operateType /
 * operateValue, or coinTask). beginTime and endTime are longs.
 */
public class ScreenData implements Serializable {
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
