/*
 * Binds the withdraw task row: status 1 shows the task title in the tag and, on click, reports it
 * and opens the coin task's page with jumpH5; any other status shows the completion badge. Unlike
 * the video binder it keeps no holder or timer, and only stores the position in the inherited
 * field.
 */
package com.qualavel.typing.recommend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.qualavel.typing.R;

import common.support.model.recommendtask.RecommendTask;

public class WithdrawTaskViewBinder extends BaseTaskViewBinder {

    @Override
    public void onBindViewHolder(final Context context, @NonNull TaskItemHolder holder, int position, RecommendTask data) {
        this.position = position;

        holder.nivBg.display(data.getSmallImage());

        int tagColor = ColorParser.parseColor(data.getImageColor(), ContextCompat.getColor(context, R.color.typing_color_rec_task_withdraw));

        if (data.getStatus() == 1) {
            holder.showTextTag(data.getTitle(), tagColor);
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported before jumpH5 leaves the screen.
                    reportItemClick(data.getTaskId());
                    jumpH5(context, data.getCoinTask());
                }
            });
        } else {
            holder.showCompleteTag();
        }

    }
}
