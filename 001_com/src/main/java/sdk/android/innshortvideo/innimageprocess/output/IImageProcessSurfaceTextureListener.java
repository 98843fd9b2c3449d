/*
 * Callbacks for the life of a view's drawing surface, with its size on creation and update, plus
 * touches given as action and coordinates.
 */
package sdk.android.innshortvideo.innimageprocess.output;

public interface IImageProcessSurfaceTextureListener {
    void onSurfaceTextureCreated(int width, int height);

    void onSurfaceTextureUpdated(int width, int height);

    void onSurfaceTextureDestroyed();

    boolean onSurfaceTextureViewTouched(int action, float x, float y);
}
