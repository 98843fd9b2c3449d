/*
 * A filter with exactly one input, accepted only from the renderer registered at index 0. Each
 * incoming texture takes over the source's width and height, stores the texture id and timestamp,
 * and triggers onDrawFrame to render into this filter's own output.
 */
package sdk.android.innshortvideo.innimageprocess.filter;

import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;
import sdk.android.innshortvideo.innimageprocess.output.GLTextureInputRenderer;

public class BasicFilter extends GLTextureOutputRenderer implements GLTextureInputRenderer {
    protected GLTextureOutputRenderer sourceFilter = null;


    @Override
    public void newTextureReady(int inputTexture, GLTextureOutputRenderer source, boolean newData, long presetTimeus) {
        // registerTextureIndices must be called before frames arrive, or every frame throws here.
        if (source != sourceFilter) {
            throw new RuntimeException("this is not register source filter");
        }
        // The size is copied from the source on each frame, so this filter's output follows any
        // resize upstream.
        if (width != source.getWidth()) {
            width = source.getWidth();
        }
        if (height != source.getHeight()) {
            height = source.getHeight();
        }
        // Only frames that carry new data mark the filter dirty; the texture and timestamp below
        // are replaced either way.
        if (newData) {
            markAsDirty();
        }
        texture_in = inputTexture;
        mCurTimestampus = presetTimeus;
        onDrawFrame();
    }

    @Override
    public void registerTextureIndices(int index, GLTextureOutputRenderer source) {
        // Any index other than 0 throws, since this filter has a single input slot.
        if (index == 0) {
            this.sourceFilter = source;
        } else {
            throw new RuntimeException("texture indices out of range");
        }
    }

    @Override
    public void unregisterTextureIndices(int index) {
        // Other indices are ignored without error.
        if (index == 0) {
            sourceFilter = null;
        }
    }

    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }
}
