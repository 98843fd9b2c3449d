/*
 * Binds the big wheel recommended task item by its status. Status 1 shows the title and opens the
 * coin task's H5 page on click. Status 2 shows a claim label with the prize and starts an ad-based
 * coin claim on click. Any other status shows the completed tag. Each click records the item click
 * before acting.
 */
package com.qualavel.typing.recommend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.qualavel.adlib.AdSdkManager;
import com.qualavel.typing.R;

import common.biz.service.ad.AdCoinReceiverLister;
import common.support.base.BaseApp;
import common.support.model.TaskInfo;
import common.support.model.recommendtask.RecommendTask;
import common.support.utils.CountUtil;

public class BigWheelTaskViewBinder extends BaseTaskViewBinder {

    @Override
    public void onBindViewHolder(final Context context, @NonNull TaskItemHolder holder, int position, final RecommendTask data) {
        this.position = position;
        holder.nivBg.display(data.getSmallImage());
        // Uses the task's image color when it parses, otherwise the big wheel color resource.
        final int textColor = ColorParser.parseColor(data.getImageColor(),
                ContextCompat.getColor(context,R.color.typing_color_rec_task_big_wheel));

        if (data.getStatus() == 1) {
            holder.showTextTag(data.getTitle(),textColor);
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportItemClick(data.getTaskId());
                    jumpH5(context, data.getCoinTask());
                }
            });
        } else if (data.getStatus() == 2) {
            // For a prize of 50 the label reads 领50金币.
            holder.showTextTag("领"+ data.getPrize() +"金币",textColor);
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportItemClick(data.getTaskId());
                    receiveCoin(data);
                }
            });
        } else {
            holder.showCompleteTag();
        }
    }

    /**
     * Claims the prize through an ad. Both taskId and eventId take getId(), while click tracking
     * uses getTaskId(), and gold doubling is off. The ad close callback does nothing, a successful
     * coin receipt logs a show event, and an error is ignored.
     */
    private void receiveCoin(RecommendTask task) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.taskId = task.getId();
        taskInfo.eventId = task.getId();
        taskInfo.isGoldDouble = false;
        taskInfo.adPositionId = "task_coin_1";
        AdSdkManager.getInstance().showAdV2(1, 1, taskInfo , () -> {

        }, new AdCoinReceiverLister() {
            @Override
            public void onReceiverCoinSuccess(int eventId, int score) {
                CountUtil.doShow(BaseApp.getContext(), 8, 72);
            }
            @Override
            public void onReceiverCoinError(int eventId, String msg) {

            }
        });
    }
}
