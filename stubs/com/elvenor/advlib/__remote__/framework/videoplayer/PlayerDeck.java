// Stand-in for the CPC ad SDK's video player view (com.elvenor.advlib.__remote__.framework.videoplayer):
// the player of an ad's video. The stand-in has no video engine and plays nothing.
package com.elvenor.advlib.__remote__.framework.videoplayer;

import android.content.Context;
import android.widget.FrameLayout;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

public class PlayerDeck extends FrameLayout {
    protected AdsObject mAdsObject;

    public PlayerDeck(Context context) {
        super(context);
    }

    protected void init(boolean showDownLoad) {
    }

    public void setVideoAutoStart() {
    }
}
