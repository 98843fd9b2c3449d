/*
 * Controls a view showing the pipeline's output: it takes surface listeners, rotation with
 * mirroring, render mode and render rotation, and can clear its last frame or be destroyed.
 */
package sdk.android.innshortvideo.innimageprocess.output;

/**
 * A view that shows the pipeline's output: render mode 0 stretch, 1 fit, 2 fill; rotation 0..3
 * in quarter turns.
 */
public interface IImageProcessView {
    void addSurfaceTextureListener(IImageProcessSurfaceTextureListener listener);

    void setRotation(int rotation, boolean needMirror);

    boolean setRenderMode(int renderMode);

    boolean setRenderRotation(int rotation);

    void clearLastFrame();

    void destroy();
}
