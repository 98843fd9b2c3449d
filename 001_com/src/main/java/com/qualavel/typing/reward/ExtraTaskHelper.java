/*
 * Lazily created singleton that calls the extra reward endpoints and turns the results into
 * EventBus events. reportTask sends a task code, rebuilds the list from the returned config and
 * status, and posts an ExtraRewardRefreshEvent. getExtraRewardCoin shows ExtraRewardDialog for a
 * positive amount and posts ExtraRewardCoinEvent. initTaskRewardData builds the list: it gives
 * known tasks a title and icon, drops the rest, and appends a claim or claimed entry by status.
 * Failures from both requests are ignored.
 */
package com.qualavel.typing.reward;

import android.content.Context;

import com.qualavel.typing.R;
import com.qualavel.typing.data.ExtraRewardResponse;
import com.qualavel.typing.data.GetExtraRewardCoinResponse;
import com.qualavel.typing.data.TypingModuleApi;

import common.support.net.NetUtils;
import common.support.utils.CountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExtraTaskHelper {
    private static ExtraTaskHelper instance;

    private ExtraTaskHelper() {

    }

    /**
     * The unlocked check skips locking once the instance exists; the second check inside the lock
     * stops two racing threads from each creating one.
     */
    public static ExtraTaskHelper getInstance() {
        if (instance == null) {
            synchronized (ExtraTaskHelper.class) {
                if (instance == null) {
                    instance = new ExtraTaskHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The code goes out as the extraTaskCode parameter. The reply carries the whole config, so
     * subscribers receive a full replacement list, not a single update.
     */
    public void reportTask(String extraTaskCode) {
        TypingModuleApi.extraRewardReport(new NetUtils.OnPostNetDataListener<ExtraRewardResponse>() {

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("extraTaskCode", extraTaskCode);
                return params;
            }

            @Override
            public void onSuccess(ExtraRewardResponse response) {
                // A missing response or data ends quietly, and no refresh is posted.
                if (response == null || response.data == null) {
                    return;
                }
                List<TaskRewardItem> list = initTaskRewardData(response.data.extraRewardConfig,
                        response.data.extraRewardStatus);
                // An empty result, for example from a null config, posts nothing and leaves the
                // current display as it was.
                if (list != null && list.size() > 0) {
                    ExtraRewardRefreshEvent refreshEvent = new ExtraRewardRefreshEvent();
                    refreshEvent.list = list;
                    EventBus.getDefault().post(refreshEvent);
                }
            }

            @Override
            public void onFail(int state, String errorMessage, ExtraRewardResponse response) {

            }
        });
    }

    /**
     * The callback keeps this context to build the dialog when the reply arrives, so it must still
     * be able to show a dialog then.
     */
    public void getExtraRewardCoin(Context context) {
        TypingModuleApi.getExtraRewardCoin(new NetUtils.OnPostNetDataListener<GetExtraRewardCoinResponse>() {
            @Override
            public void onFail(int state, String errorMessage, GetExtraRewardCoinResponse response) {

            }

            @Override
            public void onSuccess(GetExtraRewardCoinResponse response) {
                // Zero or negative coins skip the dialog, the show event and the coin event.
                if (response == null || response.data == null || response.data.extraRewardCoin <= 0) {
                    return;
                }
                new ExtraRewardDialog(context, response.data.extraRewardCoin).show();
                CountUtil.doShow(63, 1320);
                ExtraRewardCoinEvent coinEvent = new ExtraRewardCoinEvent();
                EventBus.getDefault().post(coinEvent);
            }

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                return params;
            }
        });
    }

    /**
     * Sets title and icon on the passed items in place and returns a new list. TYPING_ACCELERATE
     * is kept only when status is 1, and status 2 or 3 appends a closing entry. Example: config
     * [TYPING_ACCELERATE, BOX, an unknown code] with status 2 gives [BOX, 领取]; with status 1 it
     * gives [TYPING_ACCELERATE, BOX] and nothing is appended. A null list returns an empty list
     * for any status.
     */
    public List<TaskRewardItem> initTaskRewardData(List<TaskRewardItem> list, int status) {
        List<TaskRewardItem> mList = new ArrayList<>();
        if (list != null) {
            for (TaskRewardItem item : list) {
                if (ExtraTaskCode.TYPING_ACCELERATE.equals(item.extraTaskCode)) {
                    item.title = "去加速";
                    item.iconResource = R.mipmap.typing_task_reward_qujiasu;
                } else if (ExtraTaskCode.DIGITAL_COIN.equals(item.extraTaskCode)) {
                    item.title = "领金币";
                    item.iconResource = R.mipmap.typing_task_reward_lingjinbi;
                } else if (ExtraTaskCode.RED_ENVELOPE.equals(item.extraTaskCode)) {
                    item.title = "领红包";
                    item.iconResource = R.mipmap.typing_task_reward_linghongbao;
                } else if (ExtraTaskCode.BOX.equals(item.extraTaskCode)) {
                    item.title = "开宝箱";
                    item.iconResource = R.mipmap.typing_task_reward_kaibaoxiang;
                } else {
                    // Unknown codes are skipped before the status filter and never reach the list.
                    continue;
                }
                if (status == 1 || !ExtraTaskCode.TYPING_ACCELERATE.equals(item.extraTaskCode)) {
                    mList.add(item);
                }
            }
            // The claim entry is logged through CountUtil each time a list with status 2 is built,
            // not only on first display.
            if (status == 2) {
                TaskRewardItem item = new TaskRewardItem();
                item.extraTaskCode = ExtraTaskCode.COMPLETE;
                item.title = "领取";
                item.iconResource = R.mipmap.typing_task_reward_to_recieve;
                mList.add(item);
                CountUtil.doShow(63, 1318);
            } else if (status == 3) {
                TaskRewardItem item = new TaskRewardItem();
                item.extraTaskCode = ExtraTaskCode.RECEIVED;
                item.title = "已领取";
                item.iconResource = R.mipmap.typing_task_reward_recieved;
                mList.add(item);

            }
        }
        return mList;
    }
}
