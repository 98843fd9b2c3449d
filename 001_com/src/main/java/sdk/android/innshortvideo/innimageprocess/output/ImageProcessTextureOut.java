/*
 * Filter that, after each draw, hands its first output texture, the size and the current timestamp
 * to an optional listener. When a listener is set, glFinish runs first so the texture is fully
 * rendered before another consumer uses it.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import android.opengl.GLES20;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;

public class ImageProcessTextureOut extends BasicFilter {

    private TextureOutListener mListener = null;

    @Override
    public void onDrawFrame() {
        // The filter is marked dirty before each draw, so every onDrawFrame call goes through the
        // BasicFilter draw path.
        markAsDirty();
        super.onDrawFrame();
        if (mListener != null) {
            GLES20.glFinish();
            mListener.textureOut(texture_out[0], getWidth(), getHeight(),
                    mCurTimestampus);
        }
    }

    public interface TextureOutListener {
        void textureOut(int textureId, int width, int height, long timeUS);
    }

    public void setListener(TextureOutListener listener) {
        this.mListener = listener;
    }
}
