package common.biz.service;

/**
 * Callbacks of the business pops (time reward red packet). Callers override what they need.
 */
public abstract class ComBusinessListener {

    /**
     * @param isReceive whether the time reward was received
     * @param receive   the coins received (0 when none)
     */
    public void onTimeRewardRedStatus(boolean isReceive, long receive) {
    }

    /**
     * A button of the pop was tapped: 0 receive the reward, 1 go on earning.
     */
    public void onClickCallBack(int clickType) {
    }
}
