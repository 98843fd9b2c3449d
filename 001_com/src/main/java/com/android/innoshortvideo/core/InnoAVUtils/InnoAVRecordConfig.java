/*
 * Adds camera flags to an export config. The implicit super call first applies the
 * PRESET_540P_FILE preset, then setDefaultParam resets the flags.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import com.android.innoshortvideo.core.InnoMediaTypeDef;

/**
 * Record video config
 */
public class InnoAVRecordConfig extends InnoAVExportConfig {
    public boolean mAutoFocus = false;//是否自动对焦
    public boolean mFrontCamera = true;//是否打开前置摄像头

    public InnoAVRecordConfig() {
        setDefaultParam();
    }

    public InnoAVRecordConfig(InnoMediaTypeDef.VideoReslution videoRes) {
        setDefaultParam();
        // Only the resolution changes; width, height and bitrate stay at the 540P preset values.
        mEncodeRes = videoRes;
    }

    protected void setDefaultParam() {
        mAutoFocus = false;
        mFrontCamera = true;
    }

    public void setFrontCamera(boolean isFront) {
        this.mFrontCamera = isFront;
    }
}
