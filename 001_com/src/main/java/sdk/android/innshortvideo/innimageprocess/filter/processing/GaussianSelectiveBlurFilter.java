/*
 * Blends a sharp image (texture 0) with a blurred one (texture 1) so that a circle around
 * u_ExcludeCirclePoint stays sharp and fades to blur outward. All settings go unchanged to
 * GaussianBlurPositionFilter; this class only supplies its own fragment shader.
 */
package sdk.android.innshortvideo.innimageprocess.filter.processing;

import android.graphics.PointF;

public class GaussianSelectiveBlurFilter extends GaussianBlurPositionFilter {

    public GaussianSelectiveBlurFilter(float blurSize, float aspectRatio, PointF excludeCirclePoint, float excludeCircleRadius, float excludeBlurSize) {
        super(blurSize, aspectRatio, excludeCirclePoint, excludeCircleRadius, excludeBlurSize);
    }

    @Override
    protected String getFragmentShader()
    {
        // The y coordinate is scaled about 0.5 by the aspect ratio so the circle stays round: with
        // aspect 2, y = 0.75 maps to 1.0. smoothstep keeps pixels sharp up to radius minus
        // u_BlurSize and fully blurred beyond the radius. With radius 0.4 and u_BlurSize 0.1, a
        // distance of 0.3 or less is sharp and 0.4 or more is blurred.
        return "precision mediump float;\n" +
                "uniform sampler2D u_Texture0;\n" +
                "uniform sampler2D u_Texture1;\n" +
                "varying vec2 v_TexCoord;\n" +
                "uniform float u_BlurSize;\n" +
                "uniform float u_AspectRatio;\n" +
                "uniform vec2 u_ExcludeCirclePoint;\n" +
                "uniform float u_ExcludeCircleRadius;\n" +
                "void main(){\n" +
                "   vec4 sharpImageColor = texture2D(u_Texture0, v_TexCoord);\n" +
                "   vec4 blurredImageColor = texture2D(u_Texture1, v_TexCoord);\n" +
                "   vec2 texCoordAfterAspect = vec2(v_TexCoord.x, v_TexCoord.y * u_AspectRatio + 0.5 - 0.5 * u_AspectRatio);\n" +
                "   float distanceFromCenter = distance(u_ExcludeCirclePoint, texCoordAfterAspect);\n" +
                "   gl_FragColor = mix(sharpImageColor, blurredImageColor, smoothstep(u_ExcludeCircleRadius - u_BlurSize, u_ExcludeCircleRadius, distanceFromCenter));\n" +
                "}\n";
    }
}
