/*
 * Holds declarations only, with no values or logic. Each constant's meaning rests on its name and
 * on its place in the declaration order.
 */
package com.android.innoshortvideo.core;

/**
 * The option types of the media SDK's public API; InnoAVUtils.InnoMediaUtils maps them to the
 * numbers and sizes the pipeline uses.
 */
public class InnoMediaTypeDef {

    /**
     * Three output targets (file, pusher and album), each at 720p, 540p and 360p, plus one 400 by
     * 400 GIF preset.
     */
    public enum EncodePresetLevel {
        PRESET_720P_FILE, PRESET_540P_FILE, PRESET_360P_FILE,
        PRESET_720P_PUSHER, PRESET_540P_PUSHER, PRESET_360P_PUSHER,
        PRESET_720P_ALBUM, PRESET_540P_ALBUM, PRESET_360P_ALBUM,
        PRESET_400_400_GIF
    }

    /**
     * Each constant names a pair of dimensions. Most pairs appear in both orders, such as
     * R_360_640 and R_640_360, and R_400_400 is square.
     */
    public enum VideoReslution {
        R_360_640, R_540_960, R_720_1280, R_640_360, R_960_540, R_1280_720,
        R_480_640, R_720_960, R_640_480, R_960_720, R_400_400
    }

    public enum AEncodeType {
        ENC_AAC
    }

    public enum AEncodeBitRate {
        BR_64K, BR_128K, BR_256K
    }

    public enum AEncodeSampleRate {
        SR_16K, SR_32K, SR_44K, SR_48K
    }

    public enum AEncodeChannel {
        Mono, Stereo
    }

    public enum VideoEncoder {
        HW_ENCODER, SW_ENCODER
    }

    /**
     * Same stretch, fit and fill choices as RenderMode, declared in the same order.
     */
    public enum VideoEncodeMode {
        ENC_STRETCH, ENC_AR_FIT, ENC_AR_FILL
    }

    public enum OutType {
        FILE, PUSH, GIF
    }

    public enum GifEncodeType {
        ENCODING_TYPE_SIMPLE_FAST, ENCODING_TYPE_FAST,
        ENCODING_TYPE_NORMAL_LOW_MEMORY, ENCODING_TYPE_STABLE_HIGH_MEMORY
    }

    /**
     * Declared in the same order as the render view's numbered modes, so STRETCH, PRESERVE_AR_FIT
     * and PRESERVE_AR_FILL have ordinals 0, 1 and 2.
     */
    public enum RenderMode {
        STRETCH, PRESERVE_AR_FIT, PRESERVE_AR_FILL
    }

    public enum RenderRotation {
        PORTRAIT, LANDSCAPE
    }

    public enum CameraType {
        COMMON, FU, OTHER
    }

    /** Camera flash modes; the ordinal is what the camera receives. */
    public enum Flash {
        OFF, ON, AUTO, TORCH
    }

    public enum SourceType {
        SRC_VIDEO, SRC_ALBUM
    }

    /**
     * Ordered from VERBOSE through ERROR, with NONE placed after every real level.
     */
    public enum InnoLogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR, NONE
    }
}
