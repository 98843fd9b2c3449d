/*
 * Holds a SurfaceTexture that offscreen surfaces can be built on, and releases it in destroy.
 */
package sdk.android.innshortvideo.innimageprocess.glutils;

import android.graphics.SurfaceTexture;

/**
 * An offscreen SurfaceTexture that a window surface can be made on when no pbuffer is available.
 */
public class GLSurfaceTexture {
    private SurfaceTexture mSurfaceTexture = new SurfaceTexture(0);

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /**
     * A second call does nothing; afterwards getSurfaceTexture returns null.
     */
    public void destroy() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }
}
