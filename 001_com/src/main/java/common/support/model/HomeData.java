/*
 * Bundles the payload a HomeResponse delivers: three task lists, banners, the daily gift, a
 * balance, and the sign-up and time reward parts.
 */
package common.support.model;

import java.io.Serializable;
import java.util.List;

import common.support.model.banner.BannerData;
import common.support.model.response.home.SignUp;
import common.support.model.response.home.TimeRewardResp;

public class HomeData implements Serializable {
    public List<UserTask> advanceTasks;
    public List<UserTask> newTasks;
    public List<UserTask> moreTasks;
    public List<BannerData> banners;
    public DailyGift daily;
    /**
     * balance reads 0 and every object field is null when not assigned.
     */
    public int balance;
    public SignUp signUpResp;
    public TimeRewardResp timeRewardResp;
}
