package com.brinotia.jb.hybrids.ui.mkmoney.task;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jb.hybrids.R;

import common.support.model.UserTask;
import common.support.widget.countdownview.CountdownView;

/**
 * 进阶任务 adapter: status 1 shows the task's button name, 2 去领取, 3 已完成; the video task in
 * status 1 shows its countdown instead while one runs.
 */
public class MkAdvanceTaskAdapter extends BaseTaskAdapter<UserTask> {

    private int videoCountDownTime = 0;

    /** Seconds left before the video task may be done again. */
    void setVideoCountDownTime(int videoCountDownTime) {
        this.videoCountDownTime = videoCountDownTime;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserTask item) {
        super.convert(helper, item);
        tvTaskTitle.setText(item.name);
        tvTaskDes.setText(item.description);
        coinAddLagLayout.setVisibility(TextUtils.isEmpty(item.extShow) ? View.GONE : View.VISIBLE);
        tvTaskAddCoinTip.setText(String.format("+%s", item.extShow));

        if ("G8_WATCH_VIDEO".equals(item.code) && videoCountDownTime != 0 && 1 == item.status) {
            tvTaskBtn.setText("倒计时");
            tvTaskBtn.setBackground(null);
            tvTaskBtn.setTextColor(mContext.getResources().getColor(R.color.txt_333333));
            mkVideoDownView.setVisibility(View.VISIBLE);
            // The fields move on to the next bound row, so the end keeps this row's button.
            final TextView taskBtn = tvTaskBtn;
            mkVideoDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    videoCountDownTime = 0;
                    cv.setVisibility(View.GONE);
                    showButton(taskBtn, item);
                }
            });
            mkVideoDownView.start(videoCountDownTime * 1000L);
        } else {
            mkVideoDownView.stop();
            mkVideoDownView.setVisibility(View.GONE);
            showButton(tvTaskBtn, item);
        }
    }

    private void showButton(TextView tvTaskBtn, UserTask item) {
        String btnText;
        if (1 == item.status) {
            btnText = TextUtils.isEmpty(item.buttonName) ? "去完成" : item.buttonName;
        } else if (2 == item.status) {
            btnText = "去领取";
        } else {
            btnText = "已完成";
        }
        tvTaskBtn.setText(btnText);
        tvTaskBtn.setTextColor(Color.WHITE);
        tvTaskBtn.setBackground(mContext.getResources().getDrawable(item.status == 2
                ? R.drawable.shape_mk_ns_task_btn_bg : R.drawable.select_mk_task_btn));
        tvTaskBtn.setEnabled(3 != item.status);
    }
}
