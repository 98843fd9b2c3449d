// Stand-in for the short-video SDK's vendor renderer base (BaseVenderRender), which is in no
// file: a beauty renderer with no engine, which hands every frame's texture back unchanged.
package com.android.innoshortvideo.core.InnoAVVender;

public class BaseVenderRender implements IVenderRender {
    public int onDrawFrame(byte[] img, int tex, final int w, final int h, byte[] img2, int tex_w, int tex_h) {
        return tex;
    }

    public int onDrawFrame(byte[] img, int tex, final int w, byte[] img2, int tex_w, int tex_h) {
        return tex;
    }

    public int onDrawFrame(int tex, final int w, final int h) {
        return tex;
    }

    public int onDrawFrameBeautify(int tex, final int w, final int h) {
        return tex;
    }

    public int onDrawFrame(byte[] img, int tex, final int w, final int h) {
        return tex;
    }

    public int onDrawFrame(byte[] img, final int w, final int h) {
        return 0;
    }

    public int onDrawFrameAvatar(byte[] img, final int w, final int h) {
        return 0;
    }

    public void initVenderResource() {
    }

    public void destoryVenderResource() {
    }

    public void changeInputType() {
    }

    public void onCameraChange(final int cameraType, final int cameraOrientation) {
    }

    public void setAsyncTrackFace(final boolean asyncTrackFace) {
    }

    public void setMaxFaces(final int maxFaces) {
    }

    public void setNeedFaceBeauty(final boolean needFaceBeauty) {
    }

    public void setStrictTracking(final boolean value) {
    }

    public void setTrackOrientation(final int orientation) {
    }

    public void setNeedAnimoji3D(final boolean needAnimoji3D) {
    }
}
