/*
 * Binds each VideoMakeMoney row: it enables or disables the claim button, colours and shows the
 * coin count, and runs a CountdownView while the item carries a countdown end time. With no end
 * time, the row gets its final styling straight away. With an end time, the status text stays
 * hidden until the countdown's end listener applies the same finished or claimable styling that
 * convert applies directly.
 */
package com.brinotia.jb.hybrids.ui.mkmoney;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jb.hybrids.R;

import common.support.model.VideoMakeMoney;
import common.support.utils.TimeUtils;
import common.support.widget.countdownview.CountdownView;

public class MkVideoAdapter extends BaseQuickAdapter<VideoMakeMoney, BaseViewHolder> {

    public MkVideoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final VideoMakeMoney item) {
        final TextView tvVideoCoinStatus = helper.getView(R.id.tvVideoCoinStatus);
        final TextView tvVideoCoins = helper.getView(R.id.tvVideoCoins);
        final TextView tvVideoStatus = helper.getView(R.id.tvVideoStatus);
        final CountdownView mkVdotDownView = helper.getView(R.id.mkVdotDownView);
        // A row counts as finished once finishTimes reaches timesLimit, for example 3 of 3.
        final Boolean finished = item.finishTimes >= item.timesLimit;
        // Despite its name, this is true while a countdown is still pending, meaning an end time
        // string is present.
        final Boolean countDownEnd = !TextUtils.isEmpty(item.countDownEndTime);

        if (finished) {
            tvVideoCoinStatus.setEnabled(false);
        } else {
            tvVideoCoinStatus.setEnabled(!countDownEnd);
        }
        tvVideoCoins.setTextColor(finished || countDownEnd ? Color.WHITE : Color.parseColor("#ff925600"));
        tvVideoCoins.setText(item.coin + "");

        if (countDownEnd) {
            mkVdotDownView.setVisibility(View.VISIBLE);
        } else {
            // Rows are recycled, so a countdown started for an earlier item must be stopped before
            // the view is hidden.
            mkVdotDownView.stop();
            mkVdotDownView.setVisibility(View.GONE);
        }

        if (countDownEnd) {
            // The timestamp is scaled by 1000 into milliseconds so it can be compared with
            // currentTimeMillis.
            long endTime = TimeUtils.getUnixTimeStamp(item.countDownEndTime) * 1000L;
            long interval = endTime - System.currentTimeMillis();
            mkVdotDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    // Finished is recomputed from the item when the countdown ends, not taken from
                    // the value captured at bind time.
                    Boolean f = item.finishTimes >= item.timesLimit;
                    tvVideoCoinStatus.setEnabled(!f);
                    tvVideoCoins.setTextColor(f ? Color.WHITE : Color.parseColor("#ff925600"));
                    tvVideoCoins.setText(item.coin + "");
                    mkVdotDownView.setVisibility(View.GONE);

                    tvVideoStatus.setVisibility(View.VISIBLE);
                    tvVideoStatus.setText(f ? "已领取" : "立即领取");
                    tvVideoStatus.setTextColor(Color.parseColor(f ? "#ff999999" : "#ff000000"));
                }
            });
            mkVdotDownView.start(interval);
        }
        // INVISIBLE keeps the status text's layout space while the countdown is shown in its
        // place.
        tvVideoStatus.setVisibility(countDownEnd ? View.INVISIBLE : View.VISIBLE);
        tvVideoStatus.setText(finished ? "已领取" : "立即领取");
        tvVideoStatus.setTextColor(Color.parseColor(finished ? "#ff999999" : "#ff000000"));
    }

}
