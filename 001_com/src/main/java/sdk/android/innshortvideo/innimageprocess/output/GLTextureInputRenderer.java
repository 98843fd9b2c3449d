/*
 * Contract for a stage that takes textures from an upstream GLTextureOutputRenderer: it hands out
 * and releases input slot indices and is told when each new texture and its timestamp are ready.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;

public interface GLTextureInputRenderer {
    int nextAvalibleTextureIndices();

    void registerTextureIndices(int textureIndices,
                                GLTextureOutputRenderer source);

    void unregisterTextureIndices(int texureIndices);

    void newTextureReady(int texture, GLTextureOutputRenderer source,
                         boolean newData, long presetTimeus);
}
