/*
 * Callbacks that a task screen implements, on top of IBaseView. They receive task and achievement
 * lists, reward and banner data, a reward result and a task failure signal, each through its own
 * method.
 */
package com.qualavel.entertainment.task.view.iview;

import com.qualavel.entertainment.task.model.AchievementBean;
import com.qualavel.entertainment.task.model.ReceiveCoinData;
import com.qualavel.entertainment.task.model.TaskBean;

import common.support.base.IBaseView;

import java.util.List;

public interface ITaskView extends IBaseView {

    void onGetTaskList(List<TaskBean> taskBeans);

    void onGetAchievementList(List<AchievementBean> achievementBeans);

    void onGetRewardData(boolean is_show_coin, int coin, int time);

    void onGetTaskFail();

    void onGetTaskImg(String top_banner_url, String bottom_banner_url);

    void onGetRewardGold(ReceiveCoinData data);
}
