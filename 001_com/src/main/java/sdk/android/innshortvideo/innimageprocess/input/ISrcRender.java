/*
 * Declares setters for a source's render mode, target size and num/den aspect, plus
 * updateRenderVertices to recompute its drawing vertices.
 */
package sdk.android.innshortvideo.innimageprocess.input;

/**
 * A source whose picture is fitted into its render size: render mode 0 stretch, 1 fit, 2 fill.
 */
public interface ISrcRender {
    void updateRenderVertices();

    void updateRenderMode(int renderMode);

    void setSrcRenderModeAndSize(int renderMode, int width, int height);

    void setSrcRenderSize(int width, int height);

    void setSrcRenderAspect(int num, int den);
}
