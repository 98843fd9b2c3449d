package com.qualavel.client.model.response.home;

import com.qualavel.client.model.me.DailyGift;
import com.qualavel.client.model.response.banner.BannerData;
import com.qualavel.client.model.response.task.UserTask;

import java.io.Serializable;
import java.util.List;

/**
 * Home payload grouping three task lists, banners, the daily gift, sign-up and time reward; list
 * fields stay null when unset.
 */
public class HomeData implements Serializable {
    public List<UserTask> advanceTasks;
    public List<UserTask> newTasks;
    public List<UserTask> moreTasks;
    public List<BannerData> banners;
    public DailyGift daily;
    public int balance;
    public SignUp signUpResp;
    public TimeRewardResp timeRewardResp;
}
