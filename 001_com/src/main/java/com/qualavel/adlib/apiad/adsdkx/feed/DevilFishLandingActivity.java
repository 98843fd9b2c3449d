/*
 * Shows a landing page in the web view inherited from DevilFishBaseWebActivity. jumpToDevilLanding
 * puts the URL in an intent extra and starts the activity; onCreate reads that extra after
 * super.onCreate has set up mWebView, then loads it. DevilFishVideoActivity.toLandingPage opens
 * this screen.
 */
package com.qualavel.adlib.apiad.adsdkx.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import common.support.utils.Logger;

public class DevilFishLandingActivity extends DevilFishBaseWebActivity {

  private static final String URL_LANDING_ADS = "url_landing_ads";

  private String url;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    url = getIntent().getStringExtra(URL_LANDING_ADS);
    mWebView.loadUrl(url);
    Logger.i("AdDevilFish------------>", "DevilFishLandingActivity onCreate");
  }

  public static void jumpToDevilLanding(Context activity, String url){
    Intent intent = new Intent();
    intent.setClass(activity, DevilFishLandingActivity.class);
    // The flag lets callers start this screen from any Context, not only an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(URL_LANDING_ADS, url);
    activity.startActivity(intent);
  }
}
