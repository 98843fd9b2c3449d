// Stand-in for the GSY video player that the API ad player screen is built on (not served by the
// registry): the screen rotation helper; the ad
// screen keeps its orientation, so it only holds the switch.
package com.qualavel.adlib.apiad.gsyvideoplayer.utils;

import android.app.Activity;

import com.qualavel.adlib.apiad.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private boolean enable = true;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Does nothing here; the GSY helper turns the screen back to portrait.
     */
    public void backToProtVideo() {
    }
}
