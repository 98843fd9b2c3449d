/*
 * Maps the recorder's enum settings to the plain numbers and encoder types used by the media
 * pipeline, and estimates a video bit rate from frame size and frame rate. The four bit-rate
 * methods share one formula: scale a reference bit rate by the ratio of pixels per second to a
 * reference size and rate, then clamp the result into a range. They differ only in those reference
 * values and the lower bound. The other methods are separate switch or comparison lookups with a
 * fallback for unlisted values, and nothing is stored between calls.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.brinotia.media.core.encode.GifEncoderCore2;

public class InnoMediaUtils {
    /**
     * The reference is 1280x720 at 30 fps, which maps to 3000, and the result is clamped to
     * 100..3000. Example: 360x640 at 30 fps is a quarter of the reference pixels, giving 750,
     * which stays as it is here.
     */
    public static int cacluteVideoBitRateGif(InnoSize inSize, float fps) {
        float bitRate;
        InnoSize defSize = new InnoSize(1280f, 720f);
        float defBitRate = 3000.f;
        float defFPS = 30.f;
        // Only the product of width and height is used, so portrait and landscape forms of the
        // same dimensions give the same rate.
        float des = inSize.getWidth() * inSize.getHeight() * fps / (defSize.getWidth() * defSize.getHeight() * defFPS);
        bitRate = (des * defBitRate);

        if (bitRate < 100.f) {
            bitRate = 100.f;
        } else if (bitRate > 3000.f) {
            bitRate = 3000.f;
        }
        // The cast truncates toward zero, so 750.9 becomes 750.
        return (int) bitRate;
    }

    /**
     * Uses the same reference as the GIF variant but with a floor of 800. Example: 360x640 at 30
     * fps yields 750 and is raised to 800, while 720x1280 at 30 fps gives exactly 3000.
     */
    public static int cacluteVideoBitRate(InnoSize inSize, float fps) {
        float bitRate;
        InnoSize defSize = new InnoSize(1280f, 720f);
        float defBitRate = 3000.f;
        float defFPS = 30.f;
        float des = inSize.getWidth() * inSize.getHeight() * fps / (defSize.getWidth() * defSize.getHeight() * defFPS);
        bitRate = (des * defBitRate);

        if (bitRate < 800.f) {
            bitRate = 800.f;
        } else if (bitRate > 3000.f) {
            bitRate = 3000.f;
        }
        return (int) bitRate;
    }

    /**
     * The reference is 960x540 at 20 fps, which maps to 1500, with a range of 800..3000. Example:
     * 720x1280 at 30 fps is 921600*30 over 518400*20, about 2.67 times, giving about 4000, which
     * is cut to 3000.
     */
    public static int cacluteVideoBitRatePusher(InnoSize inSize, float fps) {
        float bitRate;
        InnoSize defSize = new InnoSize(960.f, 540.f);
        float defBitRate = 1500.f;
        float defFPS = 20.f;
        float des = inSize.getWidth() * inSize.getHeight() * fps / (defSize.getWidth() * defSize.getHeight() * defFPS);
        bitRate = (des * defBitRate);

        if (bitRate < 800.f) {
            bitRate = 800.f;
        } else if (bitRate > 3000.f) {
            bitRate = 3000.f;
        }
        return (int) bitRate;
    }

    /**
     * The reference is 960x540 at 15 fps, which maps to 1000, with a range of 600..3000. Example:
     * 360x640 at 15 fps is about 0.44 of the reference, giving about 444, which is raised to 600.
     */
    public static int cacluteVideoBitRateForAlbum(InnoSize inSize, float fps) {
        float bitRate;
        InnoSize defSize = new InnoSize(960.f, 540.f);
        float defBitRate = 1000.f;
        float defFPS = 15.f;
        float des = inSize.getWidth() * inSize.getHeight() * fps / (defSize.getWidth() * defSize.getHeight() * defFPS);
        bitRate = (des * defBitRate);

        if (bitRate < 600.f) {
            bitRate = 600.f;
        } else if (bitRate > 3000.f) {
            bitRate = 3000.f;
        }
        return (int) bitRate;
    }

    /**
     * Returns width then height as named by each enum constant, and any constant not listed falls
     * back to 360x640. A null argument throws NullPointerException, because switching on a null
     * enum does.
     */
    public static InnoSize caculateVideoSize(InnoMediaTypeDef.VideoReslution resolution) {
        InnoSize size = null;
        switch (resolution) {
            case R_360_640:
                size = new InnoSize(360f, 640f);
                break;
            case R_540_960:
                size = new InnoSize(540f, 960f);
                break;
            case R_720_1280:
                size = new InnoSize(720f, 1280f);
                break;
            case R_640_360:
                size = new InnoSize(640f, 360f);
                break;
            case R_960_540:
                size = new InnoSize(960f, 540f);
                break;
            case R_1280_720:
                size = new InnoSize(1280f, 720f);
                break;
            case R_480_640:
                size = new InnoSize(480f, 640f);
                break;
            case R_720_960:
                size = new InnoSize(720f, 960f);
                break;
            case R_640_480:
                size = new InnoSize(640f, 480f);
                break;
            case R_960_720:
                size = new InnoSize(960f, 720f);
                break;
            case R_400_400:
                size = new InnoSize(400f, 400f);
                break;
            default:
                size = new InnoSize(360f, 640f);
                break;
        }
        return size;
    }

    /**
     * Only Stereo gives 2 channels; every other value gives 1.
     */
    public static int getAudioEncodeChannel(InnoMediaTypeDef.AEncodeChannel inChannel) {
        int outChannel = 1;
        switch (inChannel) {
            case Stereo:
                outChannel = 2;
                break;
            default:
                break;
        }
        return outChannel;
    }

    /**
     * SR_16K, SR_32K and SR_48K map to their rates; any other value keeps the 44100 default.
     */
    public static int getAudioEncodeSampleRate(InnoMediaTypeDef.AEncodeSampleRate inSampleRate) {
        int outSampleRate = 44100;
        switch (inSampleRate) {
            case SR_16K:
                outSampleRate = 16000;
                break;
            case SR_32K:
                outSampleRate = 32000;
                break;
            case SR_48K:
                outSampleRate = 48000;
                break;
            default:
                break;
        }
        return outSampleRate;
    }

    /**
     * BR_128K and BR_256K map to 128 and 256; any other value keeps 64.
     */
    public static int getAudioEncodeBitRate(InnoMediaTypeDef.AEncodeBitRate inBitRate) {
        int outBitRate = 64;
        switch (inBitRate) {
            case BR_128K:
                outBitRate = 128;
                break;
            case BR_256K:
                outBitRate = 256;
                break;
            default:
                break;
        }
        return outBitRate;
    }

    /**
     * STRETCH gives 0, PRESERVE_AR_FIT gives 1, and every other value takes the default branch and
     * gives 2. Placing default first does not change which case matches.
     */
    public static int getRenderMode(InnoMediaTypeDef.RenderMode mode) {
        int ret;
        switch (mode) {
            default:
                ret = 2;
                break;
            case STRETCH:
                ret = 0;
                break;
            case PRESERVE_AR_FIT:
                ret = 1;
                break;
        }
        return ret;
    }

    /**
     * LANDSCAPE gives 1; every other value gives 0.
     */
    public static int getRenderRation(InnoMediaTypeDef.RenderRotation rotate) {
        int ret;
        switch (rotate) {
            default:
                ret = 0;
                break;
            case LANDSCAPE:
                ret = 1;
                break;
        }
        return ret;
    }

    /**
     * PUSH gives 1, GIF gives 2, and every other value gives 0.
     */
    public static int getOutputType(InnoMediaTypeDef.OutType type) {
        int ret;
        switch (type) {
            default:
                ret = 0;
                break;
            case PUSH:
                ret = 1;
                break;
            case GIF:
                ret = 2;
                break;
        }
        return ret;
    }

    /**
     * default falls through into ENC_AR_FIT, so unlisted values give 1, the same as ENC_AR_FIT.
     */
    public static int getEncodeMode(InnoMediaTypeDef.VideoEncodeMode encodeMode) {
        int ret;
        switch (encodeMode) {
            default:
            case ENC_AR_FIT:
                ret = 1;
                break;
            case ENC_STRETCH:
                ret = 0;
                break;
            case ENC_AR_FILL:
                ret = 2;
                break;
        }
        return ret;
    }

    /**
     * Gives the same results as getEncodeMode for the three listed modes, but an unlisted value
     * gives -1 instead of 1, which marks it as distinct from them.
     */
    public static int getSrcRenderMode(InnoMediaTypeDef.VideoEncodeMode encodeMode) {
        int ret;
        switch (encodeMode) {
            default:
                ret = -1;
                break;
            case ENC_AR_FIT:
                ret = 1;
                break;
            case ENC_STRETCH:
                ret = 0;
                break;
            case ENC_AR_FILL:
                ret = 2;
                break;
        }
        return ret;
    }

    /**
     * Compares with == rather than using a switch, so a null argument does not throw; null and
     * unlisted values both fall back to ENCODING_TYPE_SIMPLE_FAST.
     */
    public static GifEncoderCore2.EncodingType getGifEncodeType(InnoMediaTypeDef.GifEncodeType encodeType) {
        if (encodeType == InnoMediaTypeDef.GifEncodeType.ENCODING_TYPE_FAST)
            return GifEncoderCore2.EncodingType.ENCODING_TYPE_FAST;
        else if (encodeType == InnoMediaTypeDef.GifEncodeType.ENCODING_TYPE_SIMPLE_FAST)
            return GifEncoderCore2.EncodingType.ENCODING_TYPE_SIMPLE_FAST;
        else if (encodeType == InnoMediaTypeDef.GifEncodeType.ENCODING_TYPE_NORMAL_LOW_MEMORY)
            return GifEncoderCore2.EncodingType.ENCODING_TYPE_NORMAL_LOW_MEMORY;
        else if (encodeType == InnoMediaTypeDef.GifEncodeType.ENCODING_TYPE_STABLE_HIGH_MEMORY)
            return GifEncoderCore2.EncodingType.ENCODING_TYPE_STABLE_HIGH_MEMORY;
        else
            return GifEncoderCore2.EncodingType.ENCODING_TYPE_SIMPLE_FAST;
    }

}
