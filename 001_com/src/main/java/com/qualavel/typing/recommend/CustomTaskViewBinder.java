/*
 * Binds recommended task items for the codes that RecommendTaskAdapter maps to it, according to
 * their status. Status 1 shows the title and opens the coin task's H5 page on click. Status 2
 * shows a prize claim label and claims the coins through an ad. Any other value shows the
 * completed tag. Unlike the big wheel binder, each click acts first and records the item click
 * afterwards.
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

public class CustomTaskViewBinder extends BaseTaskViewBinder {

    @Override
    public void onBindViewHolder(final Context context, @NonNull TaskItemHolder holder, int position, final RecommendTask data) {
        this.position = position;
        holder.nivBg.display(data.getSmallImage());
        // Falls back to the garbage game color resource when the image color does not parse.
        final int textColor = ColorParser.parseColor(data.getImageColor(),
                ContextCompat.getColor(context, R.color.typing_color_rec_task_garbage));
        if (data.getStatus() == 1) {
            holder.showTextTag(data.getTitle(), textColor);
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpH5(context, data.getCoinTask());
                    reportItemClick(data.getTaskId());
                }
            });
        } else if (data.getStatus() == 2) {
            // The label is 领 + prize + 金币, so a prize of 20 gives 领20金币.
            holder.showTextTag("领"+ data.getPrize() +"金币", textColor);
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    receiveGarbageCoin(data);
                    reportItemClick(data.getTaskId());
                }
            });
        } else {
            holder.showCompleteTag();
        }
    }

    /**
     * Builds a TaskInfo with getId() as both taskId and eventId, no gold doubling and a fixed ad
     * position, then lets the ad SDK run the claim. Only a successful receipt has an effect here,
     * logging a show event; the close and error callbacks are empty.
     */
    private void receiveGarbageCoin(RecommendTask task) {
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
