/*
 * Fallback binder for tasks that have no coin task or whose coin task code has no dedicated
 * binder. Only status 1 is clickable. A click records the item click and, when a coin task exists,
 * hands that task to CommonBizService to run.
 */
package com.qualavel.typing.recommend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.qualavel.typing.R;

import common.biz.ServiceManager;
import common.biz.service.CommonBizService;
import common.support.base.BaseApp;
import common.support.model.recommendtask.RecommendTask;

public class DefaultTaskViewBinder extends BaseTaskViewBinder {

    @Override
    public void onBindViewHolder(final Context context, @NonNull TaskItemHolder holder, int position, final RecommendTask task) {
        this.position = position;
        holder.nivBg.display(task.getSmallImage());
        // The fallback color is resolved with the application context rather than the passed one.
        int color = ColorParser.parseColor(task.getImageColor(),
                ContextCompat.getColor(BaseApp.getContext(),R.color.typing_color_rec_task_video));
        if (task.getStatus() == 1) {
            // An empty title hides the tag instead of showing an empty label.
            if (TextUtils.isEmpty(task.getTitle())) {
                holder.tvTag.setVisibility(View.GONE);
            } else {
                holder.showTextTag(task.getTitle(),color);
            }
            // Sets the listener on itemView directly, unlike the other binders, which call
            // holder.setOnClickListener.
            holder.itemView.setOnClickListener(v -> onItemClick(context, task));
        } else {
            holder.showCompleteTag();
        }
    }

    private void onItemClick(Context context, RecommendTask task) {
        reportItemClick(task.getTaskId());
        if (task.getCoinTask() != null) {
            ServiceManager.getService(CommonBizService.class)
                    .transTaskClick(context, task.getCoinTask(), null, false);
        }
    }
}
