package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.videoplayer.PlayerDeck;

public class PlayerDeck2 extends PlayerDeck {

    private boolean showDownload = false;

    public PlayerDeck2(@NonNull Context context) {
        super(context);
    }



    /**
     * A no-op, so calls to init through this class build nothing. Setup happens only in initView.
     */
    @Override
    protected void init(boolean showDownLoad) {

    }

    /**
     * Call setShowDownload before this method, because the flag is read only at this moment.
     */
    public void initView() {
        super.init(showDownload);
    }

    public boolean isShowDownload() {
        return showDownload;
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public AdsObject getmAdsObject() {
        return mAdsObject;
    }

    public void setmAdsObject(AdsObject mAdsObject) {
        this.mAdsObject = mAdsObject;
    }

    // 配置允许时自动播放
    public void autoStartByConfig(boolean auto) {
        if (auto) {
            setVideoAutoStart();
        }
    }
}
