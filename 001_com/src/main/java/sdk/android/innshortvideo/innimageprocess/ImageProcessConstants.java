/*
 * Integer codes for encode and source-render scaling modes, output targets, media track indices
 * and camera states, grouped as plain constants.
 */
package sdk.android.innshortvideo.innimageprocess;

public class ImageProcessConstants {

    // 编码模式
    public static final int ENCODE_MODE_STRETCH = 0;
    public static final int ENCODE_MODE_AR_FIT = 1;
    public static final int ENCODE_MODE_AR_FILL = 2;

    /**
     * Source rendering reuses the same values 0, 1 and 2 as the encode modes, with the same three
     * meanings.
     */
    public static final int SRC_RENDER_STRETCH = 0;
    public static final int SRC_RENDER_AR_FIT = 1;
    public static final int SRC_RENDER_AR_FILL = 2;

    //输出视频的方式
    public static final int OUTPUT_WRITE_FILE = 0;
    public static final int OUTPUT_PUSHER = 1;

    /**
     * Video and audio track indices, 0 and 1.
     */
    public static final int VIDEO_TRACK_INDEX = 0;
    public static final int AUDIO_TRACK_INDEX = 1;

    //camera
    public static final int CAMERA_OPEN_FAILED = 0;
    public static final int CAMERA_OPEN_SUCCEED = 1;
    public static final int CAMERA_STATED = 2;
    public static final int CAMERA_STOPED = 3;
}
