/*
 * A single-input filter that gives its shader the size of one texel through the uniforms
 * u_TexelWidth and u_TexelHeight, so it can sample neighbouring pixels. The sizes are recalculated
 * on each size change, the uniform handles are looked up with the other shader handles, and both
 * values are uploaded on every pass.
 */
package sdk.android.innshortvideo.innimageprocess.filter;

import android.opengl.GLES20;

public abstract class MultiPixelRenderer extends BasicFilter {

    protected static final String UNIFORM_TEXELWIDTH = "u_TexelWidth";
    protected static final String UNIFORM_TEXELHEIGHT = "u_TexelHeight";

    protected float texelWidth;
    protected float texelHeight;
    private int texelWidthHandle;
    private int texelHeightHandle;

    @Override
    protected void handleSizeChange() {
        super.handleSizeChange();
        // For example, a width of 720 gives about 0.001389. A width of 0 gives Infinity, because
        // this is float division.
        texelWidth = 1.0f / getWidth();
        texelHeight = 1.0f / getHeight();
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // If the shader does not declare the uniform, the location is -1, and OpenGL ignores
        // glUniform1f calls for -1 without an error.
        texelWidthHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXELWIDTH);
        texelHeightHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXELHEIGHT);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(texelWidthHandle, texelWidth);
        GLES20.glUniform1f(texelHeightHandle, texelHeight);
    }
}
