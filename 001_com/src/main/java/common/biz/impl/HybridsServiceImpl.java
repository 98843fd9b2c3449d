package common.biz.impl;

import android.content.Context;
import android.view.View;

import common.biz.ServiceManager;
import common.biz.service.AdBussinessService;
import common.biz.service.AdCallback;
import common.biz.service.ComBusinessListener;
import common.biz.service.HybridsService;
import common.support.base.BaseApp;
import common.support.model.TaskInfo;
import common.support.model.response.TimeRewardRedResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.Logger;

import java.util.HashMap;

/**
 * HybridsService: the keyboard's time reward red packet. The status comes from the server
 * (/keyboard/timeReward); isShowTimeRewardRed answers from the last status and asks for a fresh
 * one. The red packet is the reward pop over the keyboard, claimed with the time reward task's
 * event id. Handed out by common.biz.ServiceManager.
 */
public class HybridsServiceImpl implements HybridsService {

    private static final String TAG = "HybridsService";
    /** Pop type of a task reward claimed through /coin/add (KeyboardGoldPresenter). */
    private static final int POP_TYPE_TASK_COIN = 7;

    private volatile boolean timeRewardDue;
    private volatile int timeRewardEventId;
    /** When the next time reward is due (ms), from the last status. */
    private volatile long nextDueTime = Long.MAX_VALUE;
    private volatile boolean requesting;

    public HybridsServiceImpl() {
        refreshStatus();
    }

    @Override
    public boolean isShowTimeRewardRed() {
        boolean due = timeRewardEventId != 0
                && (timeRewardDue || System.currentTimeMillis() >= nextDueTime);
        refreshStatus();
        return due;
    }

    @Override
    public void showTimeRewardRedDialog(Context context, int type, View v, final ComBusinessListener listener) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.eventId = timeRewardEventId;
        taskInfo.taskId = timeRewardEventId;
        taskInfo.adPositionId = "key_timereward_1";
        final long[] received = {0};
        AdBussinessService adService = ServiceManager.getService(AdBussinessService.class);
        if (adService == null) {
            if (listener != null) {
                listener.onTimeRewardRedStatus(false, 0);
            }
            return;
        }
        adService.showAdPop(context, POP_TYPE_TASK_COIN, taskInfo, v, new AdCallback() {
            @Override
            public void OnAdClosed() {
                timeRewardDue = false;
                refreshStatus();
                if (listener != null) {
                    boolean isReceive = received[0] > 0;
                    listener.onTimeRewardRedStatus(isReceive, received[0]);
                    listener.onClickCallBack(isReceive ? 0 : 1);
                }
            }

            @Override
            public void onReceiverCoinError(int adId, String msg) {
                Logger.i(TAG, "time reward not received: " + msg);
            }

            @Override
            public void onReceiverCoinSuccess(int adId, int coin) {
                received[0] = coin;
            }
        });
    }

    private void refreshStatus() {
        if (requesting) {
            return;
        }
        requesting = true;
        CQRequestTool.getTimeRewardRedStatus(BaseApp.getContext(), TimeRewardRedResponse.class,
                new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        requesting = false;
                        TimeRewardRedResponse response = (TimeRewardRedResponse) result;
                        if (response == null || response.data == null) {
                            timeRewardDue = false;
                            return;
                        }
                        timeRewardEventId = response.data.eventId;
                        timeRewardDue = response.data.status == 1;
                        nextDueTime = timeRewardDue ? System.currentTimeMillis()
                                : System.currentTimeMillis() + response.data.countDown * 1000L;
                    }

                    @Override
                    public void onFail(int code, String msg, Object result) {
                        requesting = false;
                        Logger.i(TAG, "time reward status failed: " + code + " " + msg);
                    }
                });
    }
}
