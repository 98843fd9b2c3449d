/*
 * Re-renders each incoming texture on a private offscreen GL context, reports the output textures
 * to a frame listener, and can deliver one frame as a Bitmap to a take-photo listener.
 * newTextureReady runs on the producer's GL thread. On first use it creates the private context,
 * sharing whatever EGL context is current there, then waits for the producer's GL work and queues
 * the draw asynchronously on the private context's queue. afterDraw reads pixels back for a
 * pending photo request. destroy tears down synchronously on that queue before destroying the
 * context.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.IntBuffer;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.glutils.GLImageContext;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;

public class ImageProcessBufferOut extends BasicFilter {
    public static String TAG = "ImageProcessBufferOut";

    public static int IMG_BUFFER_TYPE_TEXTURE = 0;

    /**
     * Set only on the context queue by destroySelf; draws already queued check it and do nothing
     * after teardown.
     */
    private boolean mDestroyed;
    private boolean mInit;
    private GLImageContext mImageContext;
    private GLFrameBufferOutListener mListener = null;
    private int mBufferType = IMG_BUFFER_TYPE_TEXTURE;
    private OnTakePhotoListener mOnTakePhotoListener;

    public ImageProcessBufferOut(int bufferType) {
        mBufferType = bufferType;
        Log.i(TAG, "take photo test, ImageProcessBufferOut create!"
                + " this:" + Long.toHexString(System.identityHashCode(this)));
        mImageContext = new GLImageContext(2);
    }

    public void setListener(GLFrameBufferOutListener listener) {
        mListener = listener;
    }

    public interface GLFrameBufferOutListener {
        /**
         * Called with the output textures of each rendered frame.
         */
        void FrameBufferCome(int[] bufferIds, int bufferType, int width,
                             int height, long timeStampus);
    }

    public void setOnTakePhotoListener(OnTakePhotoListener listener) {
        mOnTakePhotoListener = listener;
    }

    public interface OnTakePhotoListener {
        void onTakePhoto(Bitmap bitmap);
    }


    @Override
    public void newTextureReady(final int texture,
                                GLTextureOutputRenderer source, final boolean newData,
                                final long presetTimeus) {
        Log.i(TAG, "take photo test, s_w:" + source.getWidth() + ",s_h:" + source.getHeight()
                + ",r_w:" + getWidth() + ",r_h:" + getHeight() + ",texture_id:" + texture
                + ",this:" + Long.toHexString(System.identityHashCode(this)));
        // With no listener there is nothing to deliver, so the frame is skipped and the offscreen
        // context is not created.
        if (mListener == null && mOnTakePhotoListener == null) {
            return;
        }

        // First-frame setup shares the EGL context current on the calling thread, so this must run
        // on the producer's GL thread. If init or the offscreen surface fails, mInit stays false
        // and the next frame tries again.
        if (!mInit) {
            EGLContext eglContext = EGL14.eglGetCurrentContext();

            if (mImageContext != null) {
                mImageContext.init(eglContext);
                if (mImageContext.getLastError() != 0) {
                    return;
                }

                if (!mImageContext.attchOffScreenSurface()) {
                    return;
                }

                mInit = true;
            }

            setRenderSize(source.getWidth(), source.getHeight());

        }

        if (mImageContext == null) {
            return;
        }
        // Waits for the producer's GL commands to complete so the shared texture is fully written
        // before the other context samples it.
        GLES20.glFinish();

        // The source size is captured here as finals for the queued block, which runs later on a
        // different thread.
        final int srcWidth = source.getWidth();
        final int srcHeight = source.getHeight();

        // Returns false when the queue refuses the block; that frame is then dropped and only a
        // warning is logged.
        boolean ret = mImageContext.runAsyncOnContextQueue(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {

                if (mDestroyed) {
                    Log.w(TAG, "this target has been destroyed.");
                    return;
                }

                mImageContext.makeCurrent();
                markAsDirty();
                texture_in = texture;
                ImageProcessBufferOut.this.setRenderSize(srcWidth, srcHeight);
                onDrawFrame();
                mImageContext.swapBuffer();
                // The whole texture_out array goes to the listener, always tagged as
                // IMG_BUFFER_TYPE_TEXTURE, with the sizes set just above and the incoming
                // timestamp.
                if (mListener != null) {
                    mListener.FrameBufferCome(texture_out,
                            IMG_BUFFER_TYPE_TEXTURE, getWidth(), getHeight(),
                            presetTimeus);
                }
            }
        });

        if (!ret) {
            Log.w(TAG, "gpu overload!");
        }
    }

    /**
     * The flag is set before the filter is torn down, so any block that runs afterwards returns
     * early.
     */
    private void destroySelf() {
        mDestroyed = true;
        super.destroy();
    }

    /**
     * Waits for teardown on the context's own queue, so GL objects are freed on their thread, then
     * destroys and drops the context.
     */
    @Override
    public void destroy() {
        mImageContext.runSyncOnContextQueue(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                destroySelf();
            }
        });
        mImageContext.destroy();
        mImageContext = null;
    }

    /**
     * One-shot capture: the first draw after a photo listener is set reads the framebuffer just
     * drawn on the context thread, delivers the Bitmap, and clears the listener so later frames
     * are not read back.
     */
    @Override
    protected void afterDraw() {
        super.afterDraw();
        if (mOnTakePhotoListener != null) {
            Bitmap bitmap = readPixel();
            mOnTakePhotoListener.onTakePhoto(bitmap);
            mOnTakePhotoListener = null;
        }
    }

    /**
     * glReadPixels returns rows bottom-up, so row j is written to row height-1-j. Each pixel keeps
     * bits 8-15 and 24-31, swaps bits 0-7 with bits 16-23 and forces the top byte to 0xff:
     * 0x80332211 becomes 0xff112233.
     */
    private Bitmap readPixel() {
        int width = getWidth();
        int height = getHeight();
        IntBuffer pixelBuffers = IntBuffer.allocate(width * height);
        GLES20.glReadPixels(0,
                0,
                width,
                height,
                GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE,
                pixelBuffers);
        int[] bitmapData = new int[width * height];
        int[] pixelData = pixelBuffers.array();

        // Flip rows vertically and swap red/blue to ARGB
        int temp;
        for (int j = 0; j < height; ++j) {
            for (int i = 0; i < width; ++i) {
                temp = pixelData[j * width + i];
                bitmapData[(height - j - 1) * width + i] = 0xff000000 |
                        ((temp << 16) & 0xff0000) |
                        ((temp >> 16) & 0xff) |
                        temp & 0xff00ff00;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitmapData, width, height, Bitmap.Config.ARGB_8888);

        return bitmap;
    }

}
