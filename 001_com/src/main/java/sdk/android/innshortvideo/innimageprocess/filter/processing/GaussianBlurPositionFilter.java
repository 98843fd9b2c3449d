/*
 * Blurs the picture inside a circle and fades back to the untouched picture outside it. The
 * size-change hook widens the sampling step by blurSize. The shader-handle hook finds the four
 * circle uniforms, and passShaderValues uploads them each frame after the parent's values. The
 * fragment shader mixes a cross-shaped blur with the sharp pixel by the pixel's distance from the
 * circle centre, with Y stretched by the aspect ratio.
 */
package sdk.android.innshortvideo.innimageprocess.filter.processing;

import android.graphics.PointF;
import android.opengl.GLES20;

import sdk.android.innshortvideo.innimageprocess.filter.MultiPixelRenderer;

/**
 * Blurs the image inside a circle and keeps it sharp outside, blending over excludeBlurSize at
 * the edge. blurSize spreads the blur taps; Y is scaled by the aspect ratio so the circle stays
 * round.
 */
public class GaussianBlurPositionFilter extends MultiPixelRenderer {
    protected static final String UNIFORM_BLUR_SIZE = "u_BlurSize";
    protected static final String UNIFORM_ASPECT_RATIO = "u_AspectRatio";
    protected static final String UNIFORM_EXCLUDE_CIRCLE_POINT = "u_ExcludeCirclePoint";
    protected static final String UNIFORM_EXCLUDE_CIRCLE_RADIUS = "u_ExcludeCircleRadius";

    private float blurSize;
    private float aspectRatio;
    private PointF excludeCirclePoint;
    private float excludeCircleRadius;
    private float excludeBlurSize;
    private int blurSizeHandle;
    private int aspectRatioHandle;
    private int excludeCirclePointHandle;
    private int excludeCircleRadiusHandle;

    public GaussianBlurPositionFilter(float blurSize, float aspectRatio, PointF excludeCirclePoint, float excludeCircleRadius, float excludeBlurSize) {
        this.blurSize = blurSize;
        this.aspectRatio = aspectRatio;
        // Stored as given, not copied, so later changes to this PointF's x or y show up on the
        // next frame; it must be non-null by then, since passShaderValues reads its fields.
        this.excludeCirclePoint = excludeCirclePoint;
        this.excludeCircleRadius = excludeCircleRadius;
        this.excludeBlurSize = excludeBlurSize;
    }

    @Override
    protected void handleSizeChange() {
        super.handleSizeChange();
        // Multiplies the step the parent size handling left, so the shader's one-step and two-step
        // taps land blurSize and twice blurSize steps away; with blurSize 2 they sit 2 and 4 steps
        // from the pixel.
        texelWidth *= blurSize;
        texelHeight *= blurSize;
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // A uniform the linked program does not use yields -1, and GLES ignores uploads to -1.
        blurSizeHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_BLUR_SIZE);
        aspectRatioHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_ASPECT_RATIO);
        excludeCirclePointHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_EXCLUDE_CIRCLE_POINT);
        excludeCircleRadiusHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_EXCLUDE_CIRCLE_RADIUS);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        // u_BlurSize receives excludeBlurSize, the width of the fade band at the circle's edge;
        // blurSize has already gone into the texel steps.
        GLES20.glUniform1f(blurSizeHandle, excludeBlurSize);
        GLES20.glUniform1f(aspectRatioHandle, aspectRatio);
        GLES20.glUniform2f(excludeCirclePointHandle, excludeCirclePoint.x, excludeCirclePoint.y);
        GLES20.glUniform1f(excludeCircleRadiusHandle, excludeCircleRadius);
    }

    @Override
    protected String getFragmentShader() {
        // The centre weight plus four of each ring weight is 0.2270270 + 0.6324324 + 0.1405404 ≈
        // 1, so flat areas keep their brightness. The Y remap keeps 0.5 fixed and stretches about
        // it: aspect 2 sends y 0 to -0.5 and y 1 to 1.5. With radius 0.3 and band 0.1, distances
        // below 0.2 give the blurred colour, above 0.3 the sharp one, and 0.25 an even mix.
        return "precision mediump float;\n" +
                "uniform sampler2D u_Texture0;\n" +
                "varying vec2 v_TexCoord;\n" +
                "uniform float " + UNIFORM_TEXELWIDTH + ";\n" +
                "uniform float " + UNIFORM_TEXELHEIGHT + ";\n" +
                "uniform float u_BlurSize;\n" +
                "uniform float u_AspectRatio;\n" +
                "uniform vec2 u_ExcludeCirclePoint;\n" +
                "uniform float u_ExcludeCircleRadius;\n" +
                "void main(){\n" +
                "   vec4 sharpImageColor = texture2D(u_Texture0, v_TexCoord);\n" +
                "   vec2 dx = vec2(" + UNIFORM_TEXELWIDTH + ", 0.0);\n" +
                "   vec2 dy = vec2(0.0, " + UNIFORM_TEXELHEIGHT + ");\n" +
                "   vec4 blurredImageColor = sharpImageColor * 0.2270270270;\n" +
                "   blurredImageColor += (texture2D(u_Texture0, v_TexCoord + dx) + texture2D(u_Texture0, v_TexCoord - dx)\n" +
                "       + texture2D(u_Texture0, v_TexCoord + dy) + texture2D(u_Texture0, v_TexCoord - dy)) * 0.1581081081;\n" +
                "   blurredImageColor += (texture2D(u_Texture0, v_TexCoord + 2.0 * dx) + texture2D(u_Texture0, v_TexCoord - 2.0 * dx)\n" +
                "       + texture2D(u_Texture0, v_TexCoord + 2.0 * dy) + texture2D(u_Texture0, v_TexCoord - 2.0 * dy)) * 0.0351351351;\n" +
                "   vec2 texCoordAfterAspect = vec2(v_TexCoord.x, v_TexCoord.y * u_AspectRatio + 0.5 - 0.5 * u_AspectRatio);\n" +
                "   float distanceFromCenter = distance(u_ExcludeCirclePoint, texCoordAfterAspect);\n" +
                "   gl_FragColor = mix(blurredImageColor, sharpImageColor, smoothstep(u_ExcludeCircleRadius - u_BlurSize, u_ExcludeCircleRadius, distanceFromCenter));\n" +
                "}\n";
    }
}
