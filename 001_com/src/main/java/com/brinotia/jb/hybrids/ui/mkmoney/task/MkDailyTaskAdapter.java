/*
 * Binds daily task rows of Info: title, subtitle, finished and maximum counts, a prize badge
 * hidden when the prize is 0, and an action button. Button text, background and enabled state
 * follow the status: 1 is to complete, 2 is to claim, anything else is done. For the watch-video
 * task in status 1 with a nonzero countdown, the button shows a countdown label and a
 * CountdownView runs. When it ends the button is restyled from the status, first moving the item
 * to status 3 if its finish count has reached the maximum.
 */
package com.brinotia.jb.hybrids.ui.mkmoney.task;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jb.hybrids.R;

import common.support.model.Info;
import common.support.widget.countdownview.CountdownView;

public class MkDailyTaskAdapter extends BaseTaskAdapter<Info> {


    /**
     * Seconds; converted to milliseconds when the CountdownView starts, and 0 turns the countdown
     * branch off.
     */
    private int videoCountDownTime = 0;

    /**
     * Package-private; rows already bound keep their state until they are bound again.
     */
    void setVideoCountDownTime(int videoCountDownTime){
        this.videoCountDownTime = videoCountDownTime;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Info item) {
        super.convert(helper, item);
        tvTaskTitle.setText(item.getTitle());
        tvTaskDes.setText(item.getSubTitle());

        taskCountLayout.setVisibility(View.VISIBLE);
        tvTaskDailyUsedCount.setText(item.getFinishNum() + "");
        // A maximum of 5 gives "/5)".
        tvTaskDailyTotalCount.setText(String.format("/%s)", item.getMaxNum()));

        coinAddLagLayout.setVisibility(item.getPrize() != 0 ? View.VISIBLE : View.GONE);
        tvTaskAddCoinTip.setText(String.format("+%s", item.getPrize()));//+500

        // The null check on getCoinTask comes first, so a task without a coin task never reaches
        // the code comparison.
        if(item.getCoinTask() != null && "G8_WATCH_VIDEO".equals(item.getCoinTask().code) && videoCountDownTime != 0 && 1 == item.getStatus()) {
            tvTaskBtn.setText("倒计时");
            tvTaskBtn.setBackground(null);
            tvTaskBtn.setTextColor(mContext.getResources().getColor(R.color.txt_333333));
            mkVideoDownView.setVisibility(View.VISIBLE);
            // Captured in a local because the tvTaskBtn field is reassigned on every bind, and the
            // end listener must restyle this row's button.
            final TextView taskBtn = tvTaskBtn;
            mkVideoDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    cv.setVisibility(View.GONE);
                    // Status 3 is written into the item itself, so later binds of the same item
                    // also show it as done.
                    if(item.getFinishNum() >= item.getMaxNum()) {
                        item.setStatus(3);
                    }

                    String btnText;
                    if (1 == item.getStatus()) {
                        btnText = "去完成";
                    } else if (2 == item.getStatus()) {
                        btnText = "去领取";
                    } else {
                        btnText = "已完成";
                    }
                    taskBtn.setText(btnText);
                    taskBtn.setTextColor(Color.WHITE);
                    taskBtn.setBackground(item.getStatus() == 2 ? mContext.getResources().getDrawable(R.drawable.shape_mk_ns_task_btn_bg) : mContext.getResources().getDrawable(R.drawable.select_mk_task_btn));
                    boolean hasCompleted = 3 == item.getStatus();
                    // Only status 3 disables the button; statuses 1 and 2 stay clickable.
                    taskBtn.setEnabled(!hasCompleted);
                }
            });
            // A countdown of 30 gives 30000 ms; each bind of this row starts it again from the
            // full value.
            mkVideoDownView.start(videoCountDownTime * 1000);
        } else {
            String btnText;
            if (1 == item.getStatus()) {
                btnText = "去完成";
            } else if (2 == item.getStatus()) {
                btnText = "去领取";
            } else {
                btnText = "已完成";
            }

            boolean hasCompleted = 3 == item.getStatus();
            tvTaskBtn.setTextColor(Color.WHITE);
            tvTaskBtn.setBackground(item.getStatus() == 2 ? mContext.getResources().getDrawable(R.drawable.shape_mk_ns_task_btn_bg) : mContext.getResources().getDrawable(R.drawable.select_mk_task_btn));
            tvTaskBtn.setText(btnText);
            tvTaskBtn.setEnabled(!hasCompleted);
            // A recycled row may still hold a running countdown and end listener from an earlier
            // item, so it is stopped before being hidden.
            mkVideoDownView.stop();
            mkVideoDownView.setVisibility(View.GONE);

        }

    }

}
