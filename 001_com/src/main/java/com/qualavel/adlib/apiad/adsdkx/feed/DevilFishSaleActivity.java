/*
 * Web screen for the URL passed by jumpToDevilFishSale, opened by DevilFishNativeAd.jumpToTarget.
 * It subscribes to EventBus while alive, from onCreate to onDestroy. VideoFinishEvent and
 * VideoClosedEvent, which DevilFishVideoActivity posts, are passed into page JavaScript functions
 * as quoted string arguments. The methods marked @JavascriptInterface are the page-facing entry
 * points; toNewWebView opens DevilFishVideoActivity, which completes the round trip.
 */
package com.qualavel.adlib.apiad.adsdkx.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import common.support.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DevilFishSaleActivity extends DevilFishBaseWebActivity {

  private static final String URL_ADS = "url_ads";

  private String url;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // EventBus throws if a subscriber registers twice, so registration is checked first.
    if (!EventBus.getDefault().isRegistered(this)){
      EventBus.getDefault().register(this);
    }

    url = getIntent().getStringExtra(URL_ADS);
    mWebView.loadUrl(url);
    Logger.i("AdDevilFish------------>", "DevilFishSaleActivity onCreate");
  }

  public static void jumpToDevilFishSale(Context activity, String url){
    Intent intent = new Intent();
    intent.setClass(activity, DevilFishSaleActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(URL_ADS, url);
    activity.startActivity(intent);
  }

  @JavascriptInterface
  public void toNewWebView(String videoUrl) {
    // Bridge calls arrive on a WebView background thread; starting an activity from there works
    // because of the new-task flag.
    DevilFishVideoActivity.jumpToDevilFishVideo(this,videoUrl);
    Logger.i("AdDevilFish------------>", "DevilFishSaleActivity toNewWebView url:" + videoUrl);
  }

  /**
   * Delivery is already on the main thread, so runOnUiThread runs the block immediately.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVideoFinishEvent(VideoFinishEvent event){
    final String msg = event.data;
    // Skips the call when there is no web view to deliver to.
    if (mWebView != null){
      runOnUiThread(() -> {
        // message is quoted as a JS string literal so it cannot break out of the call
        String javascriptStr = "javascript:receiveMsgFromWebview2(" + JSONObject.quote(String.valueOf(msg)) + ")";
        // String.valueOf turns a null payload into "null", so the page then receives the text
        // "null" rather than a missing argument.
        mWebView.loadUrl(javascriptStr);
        Logger.i("AdDevilFish------------>", "DevilFishSaleActivity onVideoFinishEvent data:" + msg);
      });
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVideoCloseEvent(VideoClosedEvent event){
    final String msg = event.data;
    if (mWebView != null){
      runOnUiThread(() -> {
        // message is quoted as a JS string literal so it cannot break out of the call
        String javascriptStr = "javascript:webviewCloseByH5(" + JSONObject.quote(String.valueOf(msg)) + ")";
        mWebView.loadUrl(javascriptStr);
        Logger.i("AdDevilFish------------>", "DevilFishSaleActivity onVideoCloseEvent data:" + msg);
      });
    }
  }

  @Override protected void onDestroy() {
    // Pairs with the registration in onCreate so a destroyed activity stops receiving events.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }
}
