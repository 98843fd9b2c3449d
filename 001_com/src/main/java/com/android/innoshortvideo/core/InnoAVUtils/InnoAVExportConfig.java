/*
 * Builds encoder settings for exporting or streaming video from a named preset, then lets callers
 * adjust single values within fixed ranges. Each constructor runs caculateParam, which fills audio
 * format, resolution, frame rate, GOP and encoder choice from the preset. It then rounds the pixel
 * size up to multiples of 16 and picks a bitrate formula by preset group. Some setters rescale or
 * recompute the bitrate as they change a value. getMediaEncodeSetting and
 * getMediaCoreExportSetting copy the current state into new ImageProcessMediaEncodeSetting and
 * MediaCoreExportSetting objects, mapping enums to ints through InnoMediaUtils.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.brinotia.media.core.MediaCoreExportSetting;

import sdk.android.innshortvideo.innimageprocess.output.ImageProcessMediaEncodeSetting;

/**
 * export video config
 */
public class InnoAVExportConfig {
    protected float mVideoFPS = 30.0f;
    /**
     * caculateParam replaces this bitrate for every preset except PRESET_400_400_GIF, which
     * returns before the bitrate step and so keeps 800.
     */
    protected int mVideoBitrate = 800;
    protected int mVideoEncodeGop = 3;
    protected int mSampleBits = 16;
    private InnoMediaTypeDef.GifEncodeType mGifEncodeType = InnoMediaTypeDef.GifEncodeType.ENCODING_TYPE_SIMPLE_FAST;
    /**
     * Only stored and read back through isAudioMute; neither settings builder copies it.
     */
    protected boolean mAudioMute = false;//mute audio
    /**
     * Encoded width and height, kept as multiples of 16 by caculateParam, setVideoWidth and
     * setVideoHeight.
     */
    protected int width;
    protected int height;
    private InnoMediaTypeDef.AEncodeType mAEncodeType;
    private InnoMediaTypeDef.OutType mOutType;
    private InnoMediaTypeDef.VideoEncodeMode mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
    private InnoMediaTypeDef.AEncodeBitRate mABitRate;//audio encode bit rate
    private InnoMediaTypeDef.AEncodeSampleRate mASampleRate;//audio encode sample rate
    private InnoMediaTypeDef.AEncodeChannel mASampleChannelCnt;//audio encode channel count
    private InnoMediaTypeDef.VideoEncoder mVEncoder;//video encode software or hardware
    /**
     * Public and also written directly by InnoAVRecordConfig; changing it alone does not update
     * width, height or mVideoBitrate.
     */
    public InnoMediaTypeDef.VideoReslution mEncodeRes; //video encode resolution
    /**
     * Stored only; neither settings builder copies it.
     */
    protected String mOutPath;//output path

    /**
     * Defaults to the PRESET_540P_FILE preset.
     */
    public InnoAVExportConfig() {
        caculateParam(InnoMediaTypeDef.EncodePresetLevel.PRESET_540P_FILE);
    }

    public InnoAVExportConfig(InnoMediaTypeDef.EncodePresetLevel level) {
        caculateParam(level);
    }

    /**
     * Fills every preset-driven field for the level, then derives the size and bitrate from them;
     * a null level throws NullPointerException at the switch. For example, PRESET_540P_PUSHER
     * leaves fpsSetBy at 1 and so gets the pusher bitrate formula, while PRESET_540P_ALBUM sets it
     * to 0 and gets the album formula.
     */
    private void caculateParam(InnoMediaTypeDef.EncodePresetLevel level) {
        int fpsSetBy =  1;//0: file/album bitrate, 1: pusher bitrate
        switch (level) {
            case PRESET_720P_FILE:
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_256K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_720_1280;
                mVideoFPS = 30.f;
                mVideoEncodeGop = 2;
                fpsSetBy = 0;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                break;
            case PRESET_540P_FILE:
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_128K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_540_960;
                mVideoFPS = 25.f;
                mVideoEncodeGop = 2;
                fpsSetBy = 0;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            case PRESET_360P_FILE:
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_64K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_360_640;
                mVideoFPS = 15.f;
                mVideoEncodeGop = 2;
                fpsSetBy = 0;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            // Pusher presets leave fpsSetBy at 1, which routes them to the pusher bitrate formula
            // below.
            case PRESET_720P_PUSHER:
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_128K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_720_1280;
                mVideoFPS = 20.f;
                mVideoEncodeGop = 2;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            case PRESET_540P_PUSHER:
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_64K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_540_960;
                mVideoFPS = 20.f;
                mVideoEncodeGop = 2;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            case PRESET_360P_PUSHER:
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_64K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_360_640;
                mVideoFPS = 15.f;
                mVideoEncodeGop = 2;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            // Album presets use a GOP of 1 and 15 fps at each of their three resolutions.
            case PRESET_720P_ALBUM:
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_64K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_720_1280;
                mVideoFPS = 15.f;
                mVideoEncodeGop = 1;
                fpsSetBy = 0;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            case PRESET_540P_ALBUM:
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_64K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_540_960;
                mVideoFPS = 15.f;
                mVideoEncodeGop = 1;
                fpsSetBy = 0;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            case PRESET_360P_ALBUM:
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_64K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_360_640;
                mVideoFPS = 15.f;
                mVideoEncodeGop = 1;
                fpsSetBy = 0;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
            // The only preset that uses ENC_AR_FILL and the software encoder; it also returns
            // before any bitrate is computed.
            case PRESET_400_400_GIF:
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_64K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_400_400;
                mVideoFPS = 10;
                mVideoEncodeGop = 1;
                fpsSetBy = 0;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FILL;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.SW_ENCODER;
                break;
            // Reached for any level not listed above, and sets the same values as
            // PRESET_540P_FILE.
            default:
                mABitRate = InnoMediaTypeDef.AEncodeBitRate.BR_128K;
                mSampleBits = 16;
                mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.SR_44K;
                mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.Mono;
                mEncodeRes = InnoMediaTypeDef.VideoReslution.R_540_960;
                mVideoFPS = 25.f;
                mVideoEncodeGop = 2;
                fpsSetBy = 0;
                mEncodeMode = InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FIT;
                mVEncoder = InnoMediaTypeDef.VideoEncoder.HW_ENCODER;
                break;
        }
        InnoSize cameraSize = InnoMediaUtils.caculateVideoSize(mEncodeRes);
        // Rounds each dimension up to the next multiple of 16, so a width of 540 becomes
        // ceil(33.75) * 16 = 544; a value already divisible by 16 is kept.
        width = (int) (Math.ceil(cameraSize.getWidth() / 16f) * 16);
        height = (int) (Math.ceil(cameraSize.getHeight() / 16f) * 16);
        // Audio codec, mute flag and output type are the same for every preset.
        mAEncodeType = InnoMediaTypeDef.AEncodeType.ENC_AAC;
        mAudioMute = false;
        mOutType = InnoMediaTypeDef.OutType.FILE;
        // The GIF preset stops here, keeping the initial mVideoBitrate.
        if (level == InnoMediaTypeDef.EncodePresetLevel.PRESET_400_400_GIF) {
            return;
        }
        // Bitrate is computed from the unrounded size, not from the 16-aligned width and height.
        InnoSize videoSize = InnoMediaUtils.caculateVideoSize(mEncodeRes);
        if (fpsSetBy == 0) {
            // Album presets get their own formula; the other file presets and the default case use
            // the general one.
            if ((InnoMediaTypeDef.EncodePresetLevel.PRESET_720P_ALBUM == level) || (InnoMediaTypeDef.EncodePresetLevel.PRESET_540P_ALBUM == level)
                    || (InnoMediaTypeDef.EncodePresetLevel.PRESET_360P_ALBUM == level)) {
                mVideoBitrate = InnoMediaUtils.cacluteVideoBitRateForAlbum(videoSize, mVideoFPS);
            } else {
                mVideoBitrate = InnoMediaUtils.cacluteVideoBitRate(videoSize, mVideoFPS);
            }
        } else {
            mVideoBitrate = InnoMediaUtils.cacluteVideoBitRatePusher(videoSize, mVideoFPS);
        }
    }

    /**
     * Builds a new object on each call; unlike getMediaCoreExportSetting it carries no GIF encode
     * type and no encoder type.
     */
    public ImageProcessMediaEncodeSetting getMediaEncodeSetting(){
        ImageProcessMediaEncodeSetting encodeSetting = new ImageProcessMediaEncodeSetting();
        encodeSetting.mSampleBits = mSampleBits;
        encodeSetting.mSampleRate = InnoMediaUtils.getAudioEncodeSampleRate(mASampleRate);
        encodeSetting.mChannelCnt = InnoMediaUtils.getAudioEncodeChannel(mASampleChannelCnt);
        encodeSetting.mAudioBitRate = InnoMediaUtils.getAudioEncodeBitRate(mABitRate);
        encodeSetting.mVideoWidth = width;
        encodeSetting.mVideoHeight = height;
        encodeSetting.mVideoFps = mVideoFPS;
        encodeSetting.mVideoBitRate = mVideoBitrate;
        encodeSetting.mGop = mVideoEncodeGop;
        // A null output type, possible after setOutType(null), maps to 0.
        if(mOutType!=null){
            encodeSetting.mOutputType = InnoMediaUtils.getOutputType(mOutType);
        }else{
            encodeSetting.mOutputType = 0;
        }
        encodeSetting.mEncodeMode = InnoMediaUtils.getEncodeMode(mEncodeMode);
        return encodeSetting;
    }

    public MediaCoreExportSetting getMediaCoreExportSetting() {
        MediaCoreExportSetting exportSetting = new MediaCoreExportSetting();
        exportSetting.mSampleBits = mSampleBits;
        exportSetting.mSampleRate = InnoMediaUtils.getAudioEncodeSampleRate(mASampleRate);
        exportSetting.mChannelCnt = InnoMediaUtils.getAudioEncodeChannel(mASampleChannelCnt);
        exportSetting.mAudioBitRate = InnoMediaUtils.getAudioEncodeBitRate(mABitRate);
        exportSetting.mGifEncodeType = InnoMediaUtils.getGifEncodeType(mGifEncodeType);
        exportSetting.mVideoWidth = width;
        exportSetting.mVideoHeight = height;
        exportSetting.mVideoFps = mVideoFPS;
        exportSetting.mVideoBitRate = mVideoBitrate;
        exportSetting.mGop = mVideoEncodeGop;
        if(mOutType!=null){
            exportSetting.mOutputType = InnoMediaUtils.getOutputType(mOutType);
        }else{
            exportSetting.mOutputType = 0;
        }
        // HW_ENCODER maps to 0; SW_ENCODER and null both map to 1.
        if (mVEncoder == InnoMediaTypeDef.VideoEncoder.HW_ENCODER) {
            exportSetting.mEncoderType = 0;
        } else {
            exportSetting.mEncoderType = 1;
        }
        exportSetting.mEncodeMode = InnoMediaUtils.getEncodeMode(mEncodeMode);
        return exportSetting;
    }

    public void setGifEncodeType(InnoMediaTypeDef.GifEncodeType type) {
        mGifEncodeType = type;
    }

    /**
     * Clamps the rate to 10..30 and scales the bitrate by new rate over old rate: 1000 at 25 fps
     * set to 20 gives 1000 * 20 / 25 = 800. The int cast truncates, and the result is not held to
     * the 800..2500 range of setVideoBitRate.
     */
    public void setFrameRate(float frameRate) {
        float v = mVideoFPS;
        if (frameRate < 10) {
            this.mVideoFPS = 10;
        } else if (frameRate > 30) {
            this.mVideoFPS = 30;
        } else {
            this.mVideoFPS = frameRate;
        }

        // scale the bitrate with the frame rate change
        if ((v > 0) && (mVideoBitrate > 0)) {
            mVideoBitrate = (int) (mVideoBitrate * (this.mVideoFPS / v));
        }
    }

    /**
     * Clamps to 800..2500, so 500 becomes 800 and 3000 becomes 2500.
     */
    public void setVideoBitRate(int videoBitRate) {
        if (videoBitRate < 800) {
            mVideoBitrate = 800;
        } else if (videoBitRate > 2500) {
            mVideoBitrate = 2500;
        } else {
            mVideoBitrate = videoBitRate;
        }
    }

    /**
     * Clamps to 1..10; 0 or a negative value becomes 1.
     */
    public void setVideoEncodeGop(int gop) {
        if (gop < 1) {
            mVideoEncodeGop = 1;
        } else if (gop > 10) {
            this.mVideoEncodeGop = 10;
        } else {
            mVideoEncodeGop = gop;
        }
    }

    /**
     * Only replaces the resolution; width, height and bitrate keep the values caculateParam
     * derived from the preset.
     */
    public void setVideoResolution(InnoMediaTypeDef.VideoReslution videoRes) {
        this.mEncodeRes = videoRes;
    }

    /**
     * Rounds the width up to a multiple of 16 (500 becomes 512). It then recomputes the bitrate
     * with the GIF formula from the unrounded width, the current height and the current frame
     * rate, replacing any bitrate set before.
     */
    public void setVideoWidth(int videoWidth) {
        this.width = (int) (Math.ceil(videoWidth / 16f) * 16);
        mVideoBitrate = InnoMediaUtils.cacluteVideoBitRateGif(
                new InnoSize(videoWidth, height),mVideoFPS);
    }

    /**
     * Rounds the stored width up to 16 again, which leaves it unchanged when the setters or
     * caculateParam stored it; the int result is widened to float.
     */
    public float getVideoWidth() {
        return (int) (Math.ceil(width / 16f) * 16);
    }

    /**
     * Mirror of setVideoWidth for the height, pairing the unrounded height with the current width.
     */
    public void setVideoHeight(int videoHeight) {
        this.height = (int) (Math.ceil(videoHeight / 16f) * 16);
        mVideoBitrate = InnoMediaUtils.cacluteVideoBitRateGif(new InnoSize(width,videoHeight),mVideoFPS);
    }

    public float getVideoHeight() {
        return (int) (Math.ceil(height / 16f) * 16);
    }

    public void setVideoEncoder(InnoMediaTypeDef.VideoEncoder encoder) {
        this.mVEncoder = encoder;
    }

    public InnoMediaTypeDef.VideoEncoder getVideoEncoder() {
        return mVEncoder;
    }

    /**
     * These audio getters convert the stored enums through the same InnoMediaUtils calls that the
     * settings builders use.
     */
    public int getAudioChannelCnt() {
        return InnoMediaUtils.getAudioEncodeChannel(mASampleChannelCnt);
    }

    public int getAudioSampleRate() {
        return InnoMediaUtils.getAudioEncodeSampleRate(mASampleRate);
    }

    public int getAudioBitRate() {
        return InnoMediaUtils.getAudioEncodeBitRate(mABitRate);
    }

    public void setOutPath(String outPath) {
        this.mOutPath = outPath;
    }

    public String getOutPath() {
        return mOutPath;
    }

    public void muteAudio(boolean isMute) {
        this.mAudioMute = isMute;
    }

    public boolean isAudioMute() {
        return mAudioMute;
    }

    public void setAudioSampleRate(InnoMediaTypeDef.AEncodeSampleRate sampleRate) {
        this.mASampleRate = sampleRate;
    }


    public void setAudioEncodeChannel(InnoMediaTypeDef.AEncodeChannel sampleChannelCnt) {
        this.mASampleChannelCnt = sampleChannelCnt;
    }

    public InnoMediaTypeDef.AEncodeChannel getAudioEncodeChannel() {
        return mASampleChannelCnt;
    }

    /**
     * Stored only; neither settings builder reads it.
     */
    public void setAudioEncodeType(InnoMediaTypeDef.AEncodeType encodeType) {

        this.mAEncodeType = encodeType;
    }

    public InnoMediaTypeDef.AEncodeType getAudioEncodeType() {
        return mAEncodeType;
    }

    public void setAudioEncodeBitRate(InnoMediaTypeDef.AEncodeBitRate ABitRate) {

        this.mABitRate = ABitRate;
    }

    public InnoMediaTypeDef.AEncodeBitRate getAudioEncodeBitRate() {

        return mABitRate;
    }

    public void setOutType(InnoMediaTypeDef.OutType outType) {
        this.mOutType = outType;
    }

    public InnoMediaTypeDef.OutType getOutType() {
        return mOutType;
    }

    public void setEncodeMode(InnoMediaTypeDef.VideoEncodeMode encodeMode) {
        this.mEncodeMode = encodeMode;
    }

    public InnoMediaTypeDef.VideoEncodeMode getEncodeMode() {
        return mEncodeMode;
    }
}
