/*
 * Drives the task screen. getTaskList loads achievements, daily tasks, reward pack progress and
 * images, pushes each to the attached ITaskView, and caches the pack data in curTaskRewardData.
 * onClickRewardGold reads that cache, so it does nothing until a task list with pack data has
 * loaded. Pack claims (type "1") and achievement claims (type "2") both go through
 * receiveTaskGold. On success it reloads the task list, posts a TaskRefreshEvent and shows the
 * coins received. Daily task taps open the games page, a local H5 task page or an SDK game,
 * depending on the task's fields.
 */
package com.qualavel.entertainment.task.presenter;

import android.content.Intent;

import com.cmcm.cmgame.CmGameSdk;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.entertainment.game.view.activity.TTGameActivity;
import com.qualavel.entertainment.task.event.TaskRefreshEvent;
import com.qualavel.entertainment.task.model.AchievementBean;
import com.qualavel.entertainment.task.model.EntertainmentApi;
import com.qualavel.entertainment.task.model.EntertainmentResponse;
import com.qualavel.entertainment.task.model.ReceiveCoinData;
import com.qualavel.entertainment.task.model.TaskBean;
import com.qualavel.entertainment.task.model.TaskData;
import com.qualavel.entertainment.task.model.TaskGoldResponse;
import com.qualavel.entertainment.task.model.TaskRewardBean;
import com.qualavel.entertainment.task.model.TaskRewardData;
import com.qualavel.entertainment.task.view.iview.ITaskView;

import common.biz.ServiceManager;
import common.biz.service.CommonBizService;
import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.UserTask;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EntertainmentTaskPresenter extends BasePresenter<ITaskView> {
    private EntertainmentApi mApi = new EntertainmentApi();

    /**
     * Replaced by every handleRewardData call: null when the response had no pack data, otherwise
     * the latest pack data. Only onClickRewardGold reads it.
     */
    private TaskRewardData curTaskRewardData;

    public void getTaskList() {
        mApi.getTaskList(EntertainmentResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                // Exceptions while handling the response are printed and swallowed, so a malformed
                // body leaves the view with no callback at all, not even onGetTaskFail.
                try {
                    if (data instanceof EntertainmentResponse) {
                        EntertainmentResponse response = (EntertainmentResponse) data;
                        handleTaskList(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(int code, String errorMsg, Object data) {
                // A network failure and a response with no data payload both end in onGetTaskFail.
                if (getView() != null) {
                    getView().onGetTaskFail();
                }
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }


    private void handleTaskList(EntertainmentResponse response) {
        if (getView() == null) {
            return;
        }
        TaskData data = response.getData();
        if (data != null) {
            List<AchievementBean> list = data.getAchieve();
            getView().onGetAchievementList(list);

            List<TaskBean> dailyList = data.getDaily();
            getView().onGetTaskList(dailyList);
            //处理奖励红包的数据
            handleRewardData(data.getPack());

            // The images are sent last, after the lists and the reward progress.
            getView().onGetTaskImg(data.getBackImg(), data.getIntroIcon());
        } else {
            getView().onGetTaskFail();
        }
    }

    /**
     * Only the first pack entry is checked. If its status is anything other than "2", the tap does
     * nothing.
     */
    public void onClickRewardGold() {
        if (curTaskRewardData == null) {
            return;
        }
        List<TaskRewardBean> list = curTaskRewardData.getPacks();
        if (list == null || list.isEmpty()) {
            return;
        }
        TaskRewardBean bean = list.get(0);
        if ("2".equals(bean.getStatus())) {
            // The click is counted before the claim request is sent, whether or not the claim
            // later succeeds.
            CountUtil.doClick(BaseApp.getContext(), 37, 882);
            gerRewardGold(bean);
        }
    }

    private void handleRewardData(TaskRewardData data) {
        if (data == null) {
            curTaskRewardData = null;
            return;
        }
        List<TaskRewardBean> curRewardList = data.getPacks();
        // The pack's own maxNum is used only when the first entry is missing; otherwise the first
        // entry's termLimit replaces it.
        int maxNum = StringUtils.parseInt(data.getMaxNum());
        int finishNum = StringUtils.parseInt(data.getFinishNum());

        boolean canReceive = false;
        // The data is cached even when its pack list is empty; in that case onClickRewardGold
        // returns early.
        curTaskRewardData = data;
        if (curRewardList != null && !curRewardList.isEmpty()) {
            TaskRewardBean bean = curRewardList.get(0);
            if (bean != null) {
                canReceive = "2".equals(bean.getStatus());
                maxNum = StringUtils.parseInt(bean.getTermLimit());
                // Keeps progress from exceeding the maximum; for example, finishNum 7 with
                // termLimit 5 is sent as 5 of 5. Without a first entry, no clamping happens.
                if (finishNum > maxNum) {
                    finishNum = maxNum;
                }
            }
        }
        if (getView() != null) {
            getView().onGetRewardData(canReceive, maxNum, finishNum);
        }
    }

    public void receiveTaskGold(String type, String id) {
        mApi.receiveTaskReward(TaskGoldResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // The reload and the event happen before the response type is checked, so
                    // subscribers refresh even when the claim response cannot be read.
                    getTaskList();

                    EventBus.getDefault().post(new TaskRefreshEvent());
                    if (data instanceof TaskGoldResponse) {
                        TaskGoldResponse response = (TaskGoldResponse) data;
                        handleReceiveResponse(response);
                    } else {
                        ToastUtils.showToast(BaseApp.getContext(), "领取失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String errorMsg, Object data) {
                // Shows the server's error message as a toast; the view itself gets no callback.
                ToastUtils.showToast(BaseApp.getContext(), errorMsg);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                // The callers send type "1" for a reward pack and "2" for an achievement; id names
                // the item being claimed.
                params.put("type", type);
                params.put("id", id);
                return params;
            }
        });
    }

    private void handleReceiveResponse(TaskGoldResponse response) {
        ReceiveCoinData data = response.getData();
        if (data != null) {
            getView().onGetRewardGold(data);
        }
    }

    public void onClickDailyTask(TaskBean bean) {
        if (bean == null) {
            return;
        }
        try {
            String type = bean.getDailyType();
            // measureType "4" takes priority over dailyType and always opens the games page.
            // Otherwise, dailyType "1" opens the task's local H5 page, "2" starts the SDK game
            // named by relateId, and any other value does nothing.
            if ("4".equals(bean.getMeasureType())) {
                jump2GamePage();
            } else {
                if ("1".equals(type)) {
                    UserTask taskBean = bean.getTask();
                    jumpToTask(taskBean);
                } else if ("2".equals(type)) {
                    String taskId = bean.getRelateId();
                    jump2Game(taskId);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts TTGameActivity from the application context rather than an Activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is needed.
     */
    private void jump2GamePage() {
        //去游戏页面
        Intent intent = new Intent(BaseApp.getContext(), TTGameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("task_id", 69);
        intent.putExtra("title","更多游戏");
        BaseApp.getContext().startActivity(intent);
    }

    /**
     * Starts the game only if the SDK reports a game with that id; otherwise the tap does nothing.
     */
    private void jump2Game(String taskId) {
        try {
            if (CmGameSdk.hasGame(taskId)) {
                CmGameSdk.startH5Game(taskId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from looking up the service or opening the page is printed and swallowed.
     */
    private void jumpToTask(UserTask task) {
        try {
            ServiceManager.getService(CommonBizService.class)
                    .openTaskLocalH5(BaseApp.getContext(), task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Claims a reward pack as type "1". A null bean or an empty id sends no request.
     */
    public void gerRewardGold(TaskRewardBean bean) {
        if (bean == null || StringUtils.isEmpty(bean.getId())) {
            return;
        }
        String type = "1";//1奖励红包
        String id = bean.getId();
        receiveTaskGold(type, id);
    }

    /**
     * Claims an achievement as type "2" using the bean's id.
     */
    public void onClickAchievementTask(AchievementBean bean) {
        String type = "2";//2成就任务
        String id = bean.getId();
        receiveTaskGold(type, id);
    }
}
