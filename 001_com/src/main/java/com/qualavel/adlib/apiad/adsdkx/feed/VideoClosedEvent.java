/*
 * Event carrying the page's close payload from the video screen to the sale screen.
 */
package com.qualavel.adlib.apiad.adsdkx.feed;

public class VideoClosedEvent {
  public String data;

  public VideoClosedEvent(String data) {
    this.data = data;
  }
}
