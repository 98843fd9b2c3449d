package com.qualavel.client.ui.view;

/**
 * 首页（MainA）对外提供的信息
 */
public interface IMainEnterView {

    /**
     * @return 当前 tab 的统计编号：赚钱 1，娱乐 2，我的 3，其它 0
     */
    int getCurrentTabTracker();

    /**
     * 配置更新后刷新首页上的悬浮入口
     */
    void updateConfigInfo();
}
