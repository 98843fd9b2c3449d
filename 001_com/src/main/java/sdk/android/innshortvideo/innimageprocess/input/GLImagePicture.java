/*
 * Renders one still image as a GL texture source. loadImage handles bitmaps, resources and files:
 * it only stores the bitmap and raises flags. The GL upload (loadTexture) and the vertex update
 * wait for drawFrame, so every GL call happens inside the frame draw. Size and mode setters queue
 * their work with runAsyncOnVideoProcessContext. setSrcRenderSizeInternal derives an output size
 * from the image size, the rotation and a requested aspect. The change flags are shared between
 * the setters and drawFrame, and the bitmap swap and the upload are guarded by the object lock.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import sdk.android.innshortvideo.innimageprocess.glutils.GLImageHelper;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;

public class GLImagePicture extends GLTextureOutputRenderer implements ISrcRender {

    public static final String TAG = "GLImagePicture";

    /**
     * Read only by setImage(int). The bitmap and file constructors leave it null, so setImage(int)
     * needs an instance built with the resource constructor.
     */
    private Context mContext;
    private Bitmap mBitmap;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * True when the bitmap must be uploaded on the next drawFrame. loadImage and destroy set it,
     * and loadTexture clears it.
     */
    private boolean mNewBitmap;
    private boolean mIsImgProcessed;
    /**
     * Shared by the size and vertex code: 0 is a full quad, 1 fits the whole image with padding, 2
     * fills and crops. Other values build no vertices.
     */
    private int mSrcRenderMode;
    private boolean mRenderSizeChanged = false;
    private boolean mRenderModeChanged = false;
    /**
     * Requested output width/height ratio. A value of 0 or below means none, and the derived-size
     * path then does nothing.
     */
    protected float mSrcRenderAspect = 0f;
    private boolean mSrcSizeChanged = false;


    /**
     * The context is stored first because setImage(int) reads resources through it.
     */
    public GLImagePicture(Context context, int resourceId){
        this.mContext = context;
        setImage(resourceId);
    }

    public GLImagePicture(Bitmap bitmap) {
        setImage(bitmap);
    }

    public GLImagePicture(String filePath){
        setImage(filePath);
    }

    /**
     * @return 宽度
     */
    public int getImageWidth() {
        return mImageWidth;
    }

    /**
     * @return 高度
     */
    public int getImageHeight() {
        return mImageHeight;
    }

    /**
     * Takes ownership of the bitmap and recycles the previous one when it is replaced. A null
     * bitmap keeps the old one but still raises mNewBitmap, so the next frame re-uploads the
     * current bitmap. curRotation 2 is even, so the size math uses width/height unswapped.
     */
    private synchronized void loadImage(Bitmap bitmap) {
        if (bitmap != null) {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            mBitmap = bitmap;
            mImageWidth = bitmap.getWidth();
            mImageHeight = bitmap.getHeight();

            mSrcSizeChanged = true;
            curRotation = 2;
            mirror = true;
        }

        mNewBitmap = true;
    }

    /**
     * Runs only from drawFrame under the lock, so it is on the GL thread. The old texture is
     * deleted before uploading, so replacing images does not pile up textures. Then the output is
     * marked dirty.
     */
    private void loadTexture() {
        if (texture_in != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture_in}, 0);
        }
        texture_in = GLImageHelper.bitmapToTexture(mBitmap);
        mNewBitmap = false;
        markAsDirty();
    }

    /**
     * set bitmap to render
     *
     * @param bitmap 需要渲染的bitmap
     */
    public void setImage(Bitmap bitmap) {
        loadImage(bitmap);
    }

    /**
     * set bitmap resource to render
     *
     * @param resourceId 需要渲染的Bitmap资源Id
     */
    public void setImage(int resourceId) {
        // inScaled false decodes at the stored pixel size with no density scaling, so
        // mImageWidth/mImageHeight match the file.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        loadImage(BitmapFactory.decodeResource(mContext.getResources(), resourceId, options));
    }

    /**
     * set bitmap file to render
     *
     * @param filePath 需要渲染的图片文件路径
     */
    public void setImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        loadImage(BitmapFactory.decodeFile(filePath, options));
    }


    /**
     * 检测图片是否正在处理中
     *
     * @return 是否正在处理中
     */
    public boolean isImgProcessed() {
        return mIsImgProcessed;
    }

    /**
     * 开始图片处理
     */
    public void startProcess() {
        // The flag is set at once. The queued block resets the timestamp to 0, marks dirty and
        // draws a single frame on the process context.
        mIsImgProcessed = true;
        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                mCurTimestampus = 0;
                markAsDirty();
                onDrawFrame();
            }

        });
    }

    /**
     * 停止图片处理
     */
    public void stopProcess() {
        mIsImgProcessed = false;
    }

    @Override
    protected void drawFrame() {
        // With no size yet, it first tries to derive one from the requested aspect. If that also
        // yields nothing (no aspect or no image), the frame is skipped.
        if (getWidth() == 0 || getHeight() == 0) {
            setSrcRenderSizeInternal(0, 0);
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
        }

        // Holds the same lock as loadImage, so a bitmap swap cannot land between the upload and
        // the vertex update.
        synchronized (this) {
            if (mNewBitmap) {
                loadTexture();
            }

            // A change in size, mode or image each rebuilds the quad. The flags are cleared only
            // here.
            if (mRenderSizeChanged || mRenderModeChanged || mSrcSizeChanged) {
                updateRenderVertices();
                mRenderSizeChanged = mRenderModeChanged = false;
                mRenderModeChanged = false;
                mSrcSizeChanged = false;
            }
        }

        super.drawFrame();
    }


    @Override
    public void destroy() {
        stopProcess();

        super.destroy();

        // The texture is deleted after super.destroy. mBitmap is kept and mNewBitmap raised, so a
        // later draw uploads it again.
        if (texture_in != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture_in}, 0);
            texture_in = 0;
        }
        mNewBitmap = true;
        mIsImgProcessed = false;
    }

    /**
     * 设置画面大小
     *
     * @param width  画面宽度
     * @param height 画面高度
     */
    @Override
    public void setRenderSize(int width, int height) {
        // Only records the size. The vertices follow on the next drawFrame through
        // mRenderSizeChanged.
        this.width = width;
        this.height = height;
        mRenderSizeChanged = true;
    }

    /**
     * A nonzero width and height are used as given, and applied only when they differ from the
     * current size. If either is 0, a size is derived from the image and mSrcRenderAspect. An odd
     * curRotation swaps the image width and height.
     */
    protected void setSrcRenderSizeInternal(int width, int height) {
        if (width != 0 && height != 0) {
            if (getWidth() != width || getHeight() != height) {
                setRenderSize(width, height);
            }
            return;
        }
        
        if (mImageWidth != 0 && mImageHeight != 0 && mSrcRenderAspect > 0) {
            float srcAspect;
            if (curRotation % 2 == 0) {
                srcAspect = (float) mImageWidth / mImageHeight;
            } else {
                srcAspect = (float) mImageHeight / mImageWidth;
            }

            int srcWidth = curRotation % 2 == 0 ? mImageWidth : mImageHeight;
            int srcHeight = curRotation % 2 == 0 ? mImageHeight : mImageWidth;
            int renderWidth = 0;
            int renderHeight = 0;
            
            switch (mSrcRenderMode) {
                // Example: for 1920x1080 the short side is 1080. Aspect 16/9 gives 1920x1080, and
                // aspect 9/16 gives 1080x1920.
                case 0:     // 以图片短边为基准按指定宽高比计算
                    renderHeight = mImageWidth;
                    if (renderHeight > mImageHeight) {
                        renderHeight = mImageHeight;
                    }
                    
                    if (mSrcRenderAspect > 1) {
                        renderWidth = (int) (renderHeight * mSrcRenderAspect);
                    } else {
                        renderWidth = renderHeight;
                        renderHeight = (int) (renderHeight / mSrcRenderAspect);
                    }
                    break;

                case 1:     // 画面比例不变将画面全部显示在画布上
                    // Grows one side so the whole image fits. For 1920x1080 (1.78) with aspect 1,
                    // this gives 1920x1920.
                    if (srcAspect > mSrcRenderAspect) {
                        renderWidth = srcWidth;
                        renderHeight = (int) (srcWidth / mSrcRenderAspect);
                    } else {
                        renderWidth = (int) (srcHeight * mSrcRenderAspect);
                        renderHeight = srcHeight;
                    }
                    break;

                case 2:     // 画面比例不变将画面全部填充画布以至覆盖区域不出现拉伸
                    // Shrinks one side so the image covers the canvas. The same input gives
                    // 1080x1080.
                    if (srcAspect > mSrcRenderAspect) {
                        renderWidth = (int) (srcHeight * mSrcRenderAspect);
                        renderHeight = srcHeight;
                    } else {
                        renderWidth = srcWidth;
                        renderHeight = (int) (srcWidth / mSrcRenderAspect);
                    }
                    break;

                default:
                    break;
            }
            // An unknown mode reaches here with 0x0.
            setRenderSize(renderWidth, renderHeight);
        }
    }

    /**
     * 更新画面的vertices坐标
     */
    @Override
    public void updateRenderVertices() {
        // 修改图形顶点、纹理坐标
        int srcWidth = mImageWidth;
        int srcHeight = mImageHeight;
        float originalAspect;// 原始宽高比
        if (curRotation % 2 == 0) {
            originalAspect = (float) srcWidth / srcHeight;
        } else {
            originalAspect = (float) srcHeight / srcWidth;
        }
        
        float renderAspect = (float) getWidth() / getHeight();// 画面宽高比
        switch (mSrcRenderMode) {
            case 0:  // 原始画面，不缩放
                float[] vertices = new float[8];
                vertices[0] = -1;
                vertices[1] = -1;
                vertices[2] = 1;
                vertices[3] = -1;
                vertices[4] = -1;
                vertices[5] = 1;
                vertices[6] = 1;
                vertices[7] = 1;
                setRenderVertices(vertices);
                break;

            case 2:   // 画面比例不变将画面全部填充画布以至覆盖区域不出现拉伸
                // Example: image 1.78 in a square view gives x ±1.78 and y ±1. The quad overflows
                // sideways, so the left and right edges are cropped.
                if (originalAspect > renderAspect) {// 按照高缩放
                    renderAspect = originalAspect / renderAspect;
                    originalAspect = 1.0f;
                } else {// 按照宽缩放
                    originalAspect = renderAspect / originalAspect;
                    renderAspect = 1.0f;
                }

                // 左下，右下，左上，右上
                float[] vertices1 = new float[8];
                vertices1[0] = -renderAspect;
                vertices1[1] = -originalAspect;
                vertices1[2] = renderAspect;
                vertices1[3] = -originalAspect;
                vertices1[4] = -renderAspect;
                vertices1[5] = originalAspect;
                vertices1[6] = renderAspect;
                vertices1[7] = originalAspect;
                setRenderVertices(vertices1);

                break;
                
            case 1:      // 画面比例不变将画面全部显示在画布上
                // Example: the same input gives x ±1 and y ±0.5625, leaving empty bands above and
                // below.
                if (originalAspect > renderAspect) {// 按照宽缩放
                    originalAspect = renderAspect / originalAspect;
                    renderAspect = 1.0f;
                } else {// 按照高缩放
                    renderAspect = originalAspect / renderAspect;
                    originalAspect = 1.0f;
                }

                // 左下、右下、左上、右上
                float[] vertices2 = new float[8];
                vertices2[0] = -renderAspect;
                vertices2[1] = -originalAspect;
                vertices2[2] = renderAspect;
                vertices2[3] = -originalAspect;
                vertices2[4] = -renderAspect;
                vertices2[5] = originalAspect;
                vertices2[6] = renderAspect;
                vertices2[7] = originalAspect;
                setRenderVertices(vertices2);
                break;
                
            default:
                break;
        }
    }

    /**
     * 改变画面的renderMode
     *
     * @param renderMode 新的渲染模式
     */
    @Override
    public void updateRenderMode(final int renderMode) {
        // Applied on the process context. Passing the current mode raises no flag, so the vertices
        // are not rebuilt.
        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if (mSrcRenderMode != renderMode) {
                    mSrcRenderMode = renderMode;
                    mRenderModeChanged = true;
                }
            }
        });
    }

    @Override
    public void setSrcRenderModeAndSize(int renderMode, int width, int height) {

    }

    /**
     * 根据原始画幅创建最终渲染尺寸
     * 
     * @param width 原始画幅宽
     * @param height 原始画幅长
     */
    @Override
    public void setSrcRenderSize(final int width, final int height) {
        // Queued so the size change is ordered with other process-context work.
        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                setSrcRenderSizeInternal(width, height);
            }
        });
    }

    /**
     * 根据原始画幅创建最终渲染尺寸
     *
     * @param num 画幅尺寸的分子
     * @param den 画幅尺寸的分母
     */
    @Override
    public void setSrcRenderAspect(final int num, final int den) {
        // 限定宽高比不能为 0
        if (den == 0) return;
        
        // Clearing width and height lets the derived size replace any earlier explicit one. For
        // example, 16/9 stores 1.778. A negative ratio leaves the size at 0x0, because derivation
        // needs a positive aspect.
        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                // 指定了宽高比渲染画面大小要重新计算
                width = 0;
                height = 0;
                mSrcRenderAspect = (float)num / den;
                setSrcRenderSizeInternal(0, 0);
            }
        });
    }
}
