/*
 * View callback that receives a reward count as a single integer.
 */
package com.qualavel.entertainment.task.view.iview;

import common.support.base.IBaseView;

public interface IEntertainmentView extends IBaseView {
    void onGetRewardNum(int num);
}
