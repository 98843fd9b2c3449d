/*
 * A plain row model with public fields and no logic. Each string stays null until it is set.
 */
package com.brinotia.jb.hybrids.ui.mkmoney.task;

/**
 * One row of the limited-time activities card (type 1 the newcomer cash, type 2 the pig page).
 */
public class LimitActivityBean {
    public int activityType;
    public int activityStatus;
    public String taskName;
    public String taskDes;
    public String labelName;
    public String btnName;
    public boolean isBtnEnable;
}
