/*
 * Holds int-array fields for framebuffer, depth renderbuffer and texture handles.
 */
package sdk.android.innshortvideo.innimageprocess.glutils;

public class GLImageFBO {

	private int[] mFrameBuffer;
	private int[] mDepthRenderBuffer;
	private int[] mTexture;

	public GLImageFBO (int width, int height) {
	}

}
