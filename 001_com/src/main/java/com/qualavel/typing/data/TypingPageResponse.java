/*
 * Home page payload of the typing module, bundling user info, task and banner lists, turntable
 * rounds, two operation entries and the extra reward fields.
 */
package com.qualavel.typing.data;

import com.qualavel.typing.reward.TaskRewardItem;

import common.support.model.BaseResponse;
import common.support.model.banner.BannerData;
import common.support.model.recommendtask.RecommendTask;

import java.util.List;

public class TypingPageResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public TypingUserInfo userInfo; // 用户信息
        public List<RecommendTask> recommendList; // 赚钱任务列表
        public List<BannerData> bannerList; // 广告banner
        public List<TurnTableConfig> turntableConfigList; // 奖励公告 红包转盘配置
        /**
         * Boxed so it can be null when absent; passing a null value to TurnTableState's int
         * constructor parameter would throw on unboxing.
         */
        public Integer roundNum; //当前进行中的轮数
        public TypingOperationConfig continueEarnDo; //继续赚金币
        public TypingOperationConfig diversionArea; //应用区域分流配置
        public int extraRewardCoin;// 额外奖励金币数 0：没有额外奖励
        public int extraRewardStatus; // 0: 没有额外奖励；1：没领取额外奖励，2：已经领取额外奖励
        public List<TaskRewardItem> extraRewardConfig;
    }
}
