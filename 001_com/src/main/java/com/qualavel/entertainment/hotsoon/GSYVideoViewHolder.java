/*
 * Binds a regular video item and drives its inline player. convert fills in the user info, title
 * and cover, and links the player's pause and resume to the play icon. playVideo builds the player
 * options, starts playback and sets up tap-to-toggle on fullscreen_view. releaseVideo stops the
 * player and brings the cover back. The cover stays over the player until half a second after the
 * player is prepared.
 */
package com.qualavel.entertainment.hotsoon;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.adlib.apiad.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.qualavel.adlib.apiad.gsyvideoplayer.listener.GSYSampleCallBack;
import com.qualavel.entertainment.R;
import com.qualavel.entertainment.hotsoon.data.HotSoonVideoListItemData;
import com.qualavel.entertainment.hotsoon.data.VideoCoverImage;

import common.support.thrid.img.widget.NetImageView;

import java.util.ArrayList;

public class GSYVideoViewHolder extends BaseViewHolder {
    EmptyControlVideo video_view;
    NetImageView img_thumb;
    ImageView img_play;
    ProgressBar loading;
    NetImageView user_avar;
    TextView user_name;
    TextView video_title;
    View fullscreen_view;
    GSYVideoOptionBuilder gsyVideoOptionBuilder = new GSYVideoOptionBuilder();

    public GSYVideoViewHolder(View view) {
        super(view);
        video_view = getView(R.id.ad_player);
        img_thumb = getView(R.id.img_thumb);
        img_play = getView(R.id.img_play);
        loading = getView(R.id.loading);
        user_avar = getView(R.id.user_avar);
        user_name = getView(R.id.user_name);
        video_title = getView(R.id.video_title);
        fullscreen_view = getView(R.id.fullscreen_view);
    }

    public void convert(HotSoonVideoListItemData item) {

        user_avar.display(item.getUser_info().getAvatar_url());
        user_name.setText(item.getUser_info().getName());
        if (TextUtils.isEmpty(item.getTitle())) {
            video_title.setVisibility(View.GONE);
        } else {
            video_title.setVisibility(View.VISIBLE);
            video_title.setText(item.getTitle());
        }

        // The loading indicator stays visible until onPrepared hides it; convert never hides it.
        loading.setVisibility(View.VISIBLE);
        ArrayList<VideoCoverImage> coverImageList = item.getCover_image_list();
        // Only the first cover image is used; a null or empty list leaves whatever thumbnail the
        // view already had.
        if (coverImageList != null && coverImageList.size() > 0) {
            img_thumb.display(coverImageList.get(0).getUrl());
        }

        img_play.setVisibility(View.GONE);

        // The listener is replaced on every bind, so the play icon follows only this holder's
        // player.
        video_view.setVideoPauseResumeListener(new EmptyControlVideo.VideoPauseResumeListener() {
            @Override
            public void videoResume() {
                img_play.setVisibility(View.GONE);
            }

            @Override
            public void videoPause() {
                img_play.setVisibility(View.VISIBLE);
            }
        });


    }

    public void playVideo(String url) {
        if (video_view == null) {
            return;
        }
        // 2: playing state
        if (video_view.getCurrentState() == 2) {
            //保证在对播状态下不重连
            return;
        }
        // The builder is a reused field; each call sets the URL and the current adapter position
        // before build applies every option to video_view.
        gsyVideoOptionBuilder
                .setCacheWithPlay(true)
                .setRotateWithSystem(false)
                .setLooping(true)
                .setNeedShowWifiTip(false)
                .setVideoTitle(" ")
                .setIsTouchWiget(false)//是否可以滑动调整
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)//小屏和全屏切换的动画效果
                .setNeedLockFull(false)//全屏是否锁屏

                .setReleaseWhenLossAudio(false)
                .setUrl(url)
                .setSeekRatio(1)
                .setPlayPosition(getAdapterPosition())
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onStartPrepared(String url, Object... objects) {
                        super.onStartPrepared(url, objects);
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        loading.setVisibility(View.GONE);
                        img_play.setVisibility(View.GONE);
                        // The thumbnail is hidden 500 ms after preparation rather than at once, so
                        // the cover stays up briefly while the video starts.
                        video_view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                img_thumb.setVisibility(View.GONE);
                            }
                        }, 500);
                    }

                }).build(video_view);
        video_view.startPlayLogic();

        // The click listener is set again on every playVideo call, replacing the earlier one.
        fullscreen_view.setOnClickListener(view -> {
            if (video_view.getCurrentState() == 2) {
                // Pause happens only once playback has a positive position; any state other than 2
                // resumes without seeking.
                if (video_view.getCurrentPositionWhenPlaying() > 0) {
                    img_play.setVisibility(View.VISIBLE);
                    video_view.onVideoPause();
                }
            } else {
                img_play.setVisibility(View.GONE);
                video_view.onVideoResume(false);
            }
        });
    }

    public void releaseVideo() {
        if (video_view != null) {
            video_view.release();
            // After release and reset the cover is shown again at full opacity, animated over 100
            // ms, and the play icon is hidden, so the row looks as it did before playback.
            video_view.onVideoReset();
            img_thumb.setVisibility(View.VISIBLE);
            img_thumb.animate().alpha(1).setDuration(100).start();
            img_play.setVisibility(View.GONE);
        }
    }
}
