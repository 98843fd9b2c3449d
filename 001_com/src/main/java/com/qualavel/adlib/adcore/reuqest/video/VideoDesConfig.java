/*
 * Holds the texts, icon URLs and timing settings for the rewarded video flow: the reward countdown
 * pages, the retain dialog shown on close, and the timeout switch. Gson @Expose marks the text and
 * URL fields so they are read and written when Gson is set to honour only exposed fields. The
 * three timing fields are not exposed. Instances come either from Gson or from the nested Builder,
 * which fills one instance field by field and hands it back.
 */
package com.qualavel.adlib.adcore.reuqest.video;

import com.google.gson.annotations.Expose;

public class VideoDesConfig {

    @Expose
    private String countdown_award_des;//激励视频模糊后奖励倒计时页面获取奖励文案
    @Expose
    private String close_dialog_title;//挽留弹窗标题
    @Expose
    private String close_dialog_des;//挽留弹窗描述
    @Expose
    private String close_dialog_exit_des;//挽留弹窗退出按钮文案
    @Expose
    private String close_dialog_continue_btn_des;//挽留弹窗右侧按钮文案
    @Expose
    private String countdown_wait_des;//激励视频播放后奖励倒计时页面描述等待页面描述
    @Expose
    private String countdown_success_des;//激励视频播放后奖励倒计时页面描述成功页面描述
    @Expose
    private String countdown_repeat_des;//激励视频播放后奖励倒计时页面描述再次观看页面描述
    @Expose
    private String countdown_fail_des;//激励视频播放后奖励倒计时页面描述放弃观看描述
    @Expose
    private String countdown_icon_light_url;//点亮icon的地址链接
    @Expose
    private String countdown_icon_gray_url;//灰色icon的地址链接
    /**
     * Defaults to true, so a config that never calls setOpenTimeout(false) reports isOpenTimeOut()
     * as true. The two ints below default to 0 when unset.
     */
    private boolean isOpenTimeOut = true;
    private int closeShowDownTime;
    private int videoTimeout;

    public String getCountdown_award_des() {
        return countdown_award_des;
    }

    public String getClose_dialog_title() {
        return close_dialog_title;
    }

    public String getClose_dialog_des() {
        return close_dialog_des;
    }

    public String getClose_dialog_exit_des() {
        return close_dialog_exit_des;
    }

    public String getClose_dialog_continue_btn_des() {
        return close_dialog_continue_btn_des;
    }

    public String getCountdown_wait_des() {
        return countdown_wait_des;
    }

    public String getCountdown_success_des() {
        return countdown_success_des;
    }

    public String getCountdown_repeat_des() {
        return countdown_repeat_des;
    }

    public String getCountdown_fail_des() {
        return countdown_fail_des;
    }

    public String getCountdown_icon_light_url() {
        return countdown_icon_light_url;
    }

    public String getCountdown_icon_gray_url() {
        return countdown_icon_gray_url;
    }

    public int getCloseShowDownTime() {
        return closeShowDownTime;
    }

    public int getVideoTimeout() {
        return videoTimeout;
    }

    /**
     * The getter drops the field's "is" prefix only in name; it returns the raw flag with no link
     * to videoTimeout.
     */
    public boolean isOpenTimeOut() {
        return isOpenTimeOut;
    }

    /**
     * Every setter writes straight into the one wrapped instance and returns the builder for
     * chaining. Any text field whose setter is never called stays null, and the caller must handle
     * that.
     */
    public static class Builder {

        /**
         * Created together with the builder, so each Builder produces exactly one config object.
         */
        private VideoDesConfig videoDesConfig = new VideoDesConfig();

        public Builder setCountDownAwardDes(String countdown_award_des) {
            videoDesConfig.countdown_award_des = countdown_award_des;
            return this;
        }

        public Builder setCloseDialogTitle(String close_dialog_title) {
            videoDesConfig.close_dialog_title = close_dialog_title;
            return this;
        }

        public Builder setCloseDialogDes(String close_dialog_des) {
            videoDesConfig.close_dialog_des = close_dialog_des;
            return this;
        }

        public Builder setCloseDialogExitDes(String close_dialog_exit_des) {
            videoDesConfig.close_dialog_exit_des = close_dialog_exit_des;
            return this;
        }

        public Builder setCloseDialogContinueBtnDes(String close_dialog_continue_btn_des) {
            videoDesConfig.close_dialog_continue_btn_des = close_dialog_continue_btn_des;
            return this;
        }

        public Builder setCountDownWaitDes(String countdown_wait_des) {
            videoDesConfig.countdown_wait_des = countdown_wait_des;
            return this;
        }

        public Builder setCountDownSuccessDes(String countdown_success_des) {
            videoDesConfig.countdown_success_des = countdown_success_des;
            return this;
        }

        public Builder setCountDownRepeatDes(String countdown_repeat_des) {
            videoDesConfig.countdown_repeat_des = countdown_repeat_des;
            return this;
        }

        public Builder setCountDownFailDes(String countdown_fail_des) {
            videoDesConfig.countdown_fail_des = countdown_fail_des;
            return this;
        }

        public Builder setCountDownIconLightUrl(String countdown_icon_light_url) {
            videoDesConfig.countdown_icon_light_url = countdown_icon_light_url;
            return this;
        }

        public Builder setCountDownIconGrayUrl(String countdown_icon_gray_url) {
            videoDesConfig.countdown_icon_gray_url = countdown_icon_gray_url;
            return this;
        }

        public Builder setCloseShowDownTime(int closeShowDownTime) {
            videoDesConfig.closeShowDownTime = closeShowDownTime;
            return this;
        }

        public Builder setVideoTimeout(int videoTimeout) {
            videoDesConfig.videoTimeout = videoTimeout;
            return this;
        }

        /**
         * This setter is the only way to turn the flag off, since the field starts as true.
         */
        public Builder setOpenTimeout(boolean openTimeout) {
            videoDesConfig.isOpenTimeOut = openTimeout;
            return this;
        }

        /**
         * Returns the same wrapped object, not a copy. A setter called after build() therefore
         * changes the config already handed out, and repeated build() calls return one shared
         * instance.
         */
        public VideoDesConfig build() {
            return videoDesConfig;
        }

    }

}
