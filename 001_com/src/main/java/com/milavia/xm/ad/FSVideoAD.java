package com.milavia.xm.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.milavia.ad.FSAdCommon;
import com.milavia.ad.FSAdPlayer;
import com.milavia.ad.FSOnClickListener;
import com.milavia.ad.FSOnStateChangeListener;
import com.milavia.ad.FSOnTimerListener;
import com.milavia.xm.FSOpen;
import com.funshion.video.entity.FSAdEntity;

import java.util.List;

/**
 * A view hosting one FSAdPlayer that fills it. Player events are forwarded to the current
 * callback.
 */
public class FSVideoAD extends FSADView {
    FSAdPlayer mFSAdPlayer;
    FSAdCallBack mFSAdCallBack;
    boolean mADUIVisibility;

    public FSVideoAD(@NonNull Context context) {
        super(context);
    }

    public FSVideoAD(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FSVideoAD(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The player is created once and reused. Its UI visibility is applied only at creation, so
     * setADUIVisibility must come before the first load. With a null callback the player is
     * created but nothing is queued.
     */
    public void load(List<FSAdEntity.AD> ads, FSAdCallBack callBack) {
        if (mFSAdPlayer == null) {
            mFSAdPlayer = new FSAdPlayer(getContext(), new FSMediaPlayer());
            mFSAdPlayer.setADUIVisibility(mADUIVisibility);
            addView(mFSAdPlayer, new FrameLayout.LayoutParams(-1, -1));
        }
        if (callBack == null) {
            return;
        }
        this.mFSAdCallBack = callBack;
        mFSAdPlayer.setVisibility(VISIBLE);
        // Clears earlier tasks before the new listeners and ads are attached.
        mFSAdPlayer.reset();
        mFSAdPlayer.setOnStateChangeListener(new FSOnStateChangeListener<FSAdEntity.AD>() {
            @Override
            public void onStateChanged(FSAdEntity.AD target, FSOnStateChangeListener.State state) {
                if (mFSAdCallBack == null) {
                    return;
                }
                switch (state) {
                    case READY:
                        mFSAdCallBack.onReady();
                        break;
                    case CLOSE:
                    // ERROR is handled like CLOSE. The caller gets onClose and the player is torn
                    // down; a later load builds a fresh player.
                    case ERROR:
                        mFSAdCallBack.onClose();
                        FSVideoAD.this.destroy();
                        break;
                }
            }

            @Override
            public void onTimerUpdate(FSAdEntity.AD target, int time) {
                if (mFSAdCallBack == null) {
                    return;
                }
                mFSAdCallBack.onAdsTimeUpdate(time);
            }

            @Override
            public void onADShow(FSAdEntity.AD target) {
                if (mFSAdCallBack == null) {
                    return;
                }
                mFSAdCallBack.onADShow();
            }
        });
        mFSAdPlayer.setOnClickListener(new FSOnClickListener<FSAdEntity.AD>() {
            @Override
            public void onClick(FSAdEntity.AD target) {
                // A click sends onClick then onClose. It then reports the click, opens the target
                // and ends the exposure, without destroying the player.
                if (mFSAdCallBack != null) {
                    mFSAdCallBack.onClick();
                    mFSAdCallBack.onClose();
                }
                FSAdCommon.reportClicks(target);
                FSOpen.OpenAd.getInstance().open(getContext(), target);
                mFSAdPlayer.tryReportExposureEnd();
            }
        });

        mFSAdPlayer.setOnTimerListener(new FSOnTimerListener<FSAdEntity.AD>() {
            @Override
            public void onTime(FSAdEntity.AD target, int i) {
                FSAdCommon.reportExposes(target, i, null);
            }

            // Start reports exposure at time 0 and runs the "exposure" command. Start and end skip
            // a null target.
            @Override
            public void onStart(FSAdEntity.AD target) {
                if(target == null){
                    return;
                }
                FSAdCommon.reportExposes(target, 0, null);
                target.executeCommand("exposure");
            }

            @Override
            public void onEnd(FSAdEntity.AD target, int i) {
                if(target == null){
                    return;
                }
                FSAdCommon.reportExposes(target, i, null);
            }
        });
        // The total is the sum of each ad's getTime. For example, ads of 5 and 10 give 15, and an
        // empty list gives 0. onDuration fires before the tasks are queued.
        int duration = getDuration(ads);
        mFSAdCallBack.onDuration(duration);
        mFSAdPlayer.setTimeTotal(duration);
        mFSAdPlayer.addTasks(ads);

    }

    public void setADUIVisibility(boolean adUIVisibility) {
        mADUIVisibility = adUIVisibility;
    }

    private int getDuration(List<FSAdEntity.AD> ads) {
        int duration = 0;
        for (FSAdEntity.AD ad : ads) {
            duration += ad.getTime();
        }
        return duration;
    }

    /**
     * Pause and resume do nothing before the first load or after destroy.
     */
    @Override
    public void onPause() {
        if (mFSAdPlayer != null) {
            mFSAdPlayer.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mFSAdPlayer != null) {
            mFSAdPlayer.onResume();
        }
    }

    /**
     * Drops the player, so the next load creates a new one.
     */
    @Override
    public void destroy() {
        if (mFSAdPlayer != null) {
            mFSAdPlayer.reset();
            mFSAdPlayer.setVisibility(GONE);
            mFSAdPlayer = null;
        }
        mFSAdPlayer = null;
    }
}
