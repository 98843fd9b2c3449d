/*
 * Callback carrying the ad position of the chosen video.
 */
package com.brinotia.jb.combusiness.web;

/**
 * Told by AdH5Dialog that the user chose to watch the video of the given ad position.
 */
public interface IWatchVideoListener {
    void onWatchVideo(String adPositionId);
}
