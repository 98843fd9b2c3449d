// Stand-in for the FaceUnity beauty renderer (FURenderer), which is not in this build: it has no
// engine and hands every frame's texture back unchanged.
package com.android.innoshortvideo.core.InnoAVVender.faceUnity;

import android.content.Context;

import com.android.innoshortvideo.core.InnoAVVender.BaseVenderRender;
import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderController;
import com.android.innoshortvideo.core.InnoAVVender.faceUnity.entity.FaceUBeautyParams;

public class FURenderer extends BaseVenderRender implements IVenderController {

    public static class Builder {
        private final FURenderer renderer = new FURenderer();

        public Builder(Context context) {
        }

        public Builder maxFaces(int maxFaces) {
            renderer.setMaxFaces(maxFaces);
            return this;
        }

        public Builder createEGLContext(boolean create) {
            return this;
        }

        public Builder needReadBackImage(boolean need) {
            return this;
        }

        public Builder inputTextureType(int type) {
            return this;
        }

        public FURenderer build(FaceUBeautyParams params) {
            return renderer;
        }
    }
}
