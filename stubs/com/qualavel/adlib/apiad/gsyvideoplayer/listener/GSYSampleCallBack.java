// Stand-in for the GSY video player that the API ad player screen is built on (not served by the
// registry): the player's callbacks, each empty
// until overridden.
package com.qualavel.adlib.apiad.gsyvideoplayer.listener;

public class GSYSampleCallBack {

    public void onStartPrepared(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onPlayError(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }

    public void onClickBlank(String url, Object... objects) {
    }
}
