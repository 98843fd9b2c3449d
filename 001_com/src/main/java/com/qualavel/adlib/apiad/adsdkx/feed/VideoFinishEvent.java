/*
 * Event carrying the page's finish payload from the video screen to the sale screen.
 */
package com.qualavel.adlib.apiad.adsdkx.feed;

public class VideoFinishEvent {
  public String data;

  public VideoFinishEvent(String data) {
    this.data = data;
  }
}
