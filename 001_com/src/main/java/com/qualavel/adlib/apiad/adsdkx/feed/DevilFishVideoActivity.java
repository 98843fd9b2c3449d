package com.qualavel.adlib.apiad.adsdkx.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import common.support.utils.Logger;

import org.greenrobot.eventbus.EventBus;

public class DevilFishVideoActivity extends DevilFishBaseWebActivity {

  private static final String URL_VIDEO_ADS = "url_video_ads";

  private String url;


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hideNavKey(this);

    url = getIntent().getStringExtra(URL_VIDEO_ADS);
    mWebView.loadUrl(url);
    Logger.i("AdDevilFish------------>", "DevilFishVideoActivity onCreate");
  }

  @Override protected void onResume() {
    super.onResume();
    ivClose.setVisibility(View.GONE);
  }

  public static void jumpToDevilFishVideo(Context activity, String url){
    Intent intent = new Intent();
    intent.setClass(activity, DevilFishVideoActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(URL_VIDEO_ADS, url);
    activity.startActivity(intent);
  }


  @JavascriptInterface
  public void closeLoadingWebView() {

  }

  @JavascriptInterface
  public void toLandingPage(String url) {
    DevilFishLandingActivity.jumpToDevilLanding(this, url);
    Logger.i("AdDevilFish------------>", "DevilFishVideoActivity toLandingPage url:" + url);
  }

  @JavascriptInterface
  public void postMsgToWebview1(String data) {
    EventBus.getDefault().post(new VideoFinishEvent(data));
    runOnUiThread(() -> showNavKey(this, View.SYSTEM_UI_FLAG_VISIBLE));
    Logger.i("AdDevilFish------------>", "DevilFishVideoActivity postMsgToWebview1 data:" + data);
  }

  @JavascriptInterface
  public void closeWebView(String data) {
    EventBus.getDefault().post(new VideoClosedEvent(data));
    Logger.i("AdDevilFish------------>", "DevilFishVideoActivity closeWebView data:" + data);
    finish();
  }


  public void hideNavKey(Context ctx){
    if (Build.VERSION.SDK_INT >= 19) {
      View decorView = ((Activity)ctx).getWindow().getDecorView();
      int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
      decorView.setSystemUiVisibility(uiOptions);
    } else {
      View v = ((Activity)ctx).getWindow().getDecorView();
      v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
  }

  public void showNavKey(Context ctx, int uiOptions){
    View decorView = ((Activity)ctx).getWindow().getDecorView();
    decorView.setSystemUiVisibility(uiOptions);
  }

  @Override protected void onDestroy() {

    super.onDestroy();
  }
}
