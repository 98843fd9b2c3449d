/*
 * A single callback through which the camera input reports the status codes listed below.
 */
package sdk.android.innshortvideo.innimageprocess.listener;

/**
 * Camera input status: 0 the camera did not open, 1 the first frame arrived, 2 the preview
 * started.
 */
public interface IGLCameraListener {
    void onGLCameraStatus(int status);
}
