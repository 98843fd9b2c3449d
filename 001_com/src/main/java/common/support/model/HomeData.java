package common.support.model;

import java.io.Serializable;
import java.util.List;

import common.support.model.banner.BannerData;
import common.support.model.response.home.SignUp;
import common.support.model.response.home.TimeRewardResp;

/**
 * Home payload of the make-money page: three task lists, banners, the daily gift, the balance,
 * sign-up and time reward. The web pages get it back whole as JSON (after the daily task states
 * are brought up to date), so every part of it is kept. List fields stay null when unset.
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
