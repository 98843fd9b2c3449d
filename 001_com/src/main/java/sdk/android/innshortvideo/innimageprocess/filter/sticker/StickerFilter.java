package sdk.android.innshortvideo.innimageprocess.filter.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.android.innshortvideo.innimageprocess.glutils.GLImageHelper;
import sdk.android.innshortvideo.innimageprocess.output.GLTextureInputRenderer;

import static android.opengl.GLES20.*;

public class StickerFilter {
    public static final String TAG = "StickerFilter";

    /**
     * Vertex order is bottom-left, bottom-right, top-left, top-right, the order GL_TRIANGLE_STRIP
     * needs to cover a quad; the texture coordinate tables use the same corner order.
     */
    private static final float[] fullScreenVertices = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
    };

    protected FloatBuffer[] textureVertices;
    protected FloatBuffer[] textureVertices_mirror;
    protected FloatBuffer renderVertices;
    protected int[] texture_out;                 //输出纹理索引
    protected int texture_in;                    //输入纹理索引

    protected List<GLTextureInputRenderer> targets;

    /**
     * These are all zero unless set, so drawFrame clears to transparent black.
     */
    private float red, green, blue, alpha; //默认的填充屏幕背景色
    /**
     * The width of this OpenGL viewport.
     */
    protected int width;

    /**
     * The height of this OpenGL viewport.
     */
    protected int height;

    /**
     * Reference to the shader program used for opengl rendering.
     */
    public int programHandle;

    /**
     * Reference to the vertex shader used for opengl rendering.
     */
    protected int vertexShaderHandle;

    /**
     * Reference to the fragment shader used for opengl rendering.
     */
    protected int fragmentShaderHandle;

    /**
     * Texture uniform names.
     */
    protected static final String UNIFORM_TEXTUREBASE = "u_Texture";
    public static final String UNIFORM_TEXTURE0 = "u_Texture0";

    /**
     * Shader attribute and varying names.
     */
    public static final String ATTRIBUTE_POSITION = "a_Positon";
    public static final String VARYING_TEXCOORD = "v_TexCoord";
    public static final String ATTRIBUTE_TEXCOORD = "a_TexCoord";

    protected int textureHandle;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int textureHandle2;
    protected int positionHandle2;
    protected int texCoordHandle2;

    protected int[] frameBuffer;
    protected int[] depthRenderBuffer;

    private boolean isInit;          //渲染器的初始化标志

    private Context mContext;

    private Bitmap mBitmap;
    private int mBitmapTexture;
    private boolean mNewBitmap;

    private int mImageWidth;
    private int mImageHeight;

    /**
     * Used as (left, top, width, height) fractions of the view, not as edges.
     */
    private RectF mLogoRectF = new RectF(0.8f, 0.8f, 0.15f, 0.15f);
    private Rect mLogoRect = new Rect();

    private JSONObject para = new JSONObject();

    private String _wCurrentBundlePath;

    private boolean faceDetect;
    private int mCameraType;
    protected long mCurTimestampus;

    public StickerFilter() {
        // This constructor keeps no Context, so anything that opens assets or resources needs the
        // Context constructor.
        setRenderVertices(StickerFilter.fullScreenVertices);

        // One buffer per rotation: index 0, 1, 2 and 3 for 0, 90, 180 and 270 degrees.
        textureVertices = new FloatBuffer[4];
        textureVertices_mirror = new FloatBuffer[4];
        setTextureVertices(0, 0, 1, 1);

        // no rotation or flipping
        curRotation = 0;
        mirror = false;
    }

    public StickerFilter(Context context) {
        this.mContext = context;
        mLogoRectF = new RectF(0.8f, 0.8f, 0.15f, 0.15f);
        mLogoRect = new Rect();
        para = new JSONObject();

        setRenderVertices(StickerFilter.fullScreenVertices);

        textureVertices = new FloatBuffer[4];
        textureVertices_mirror = new FloatBuffer[4];
        setTextureVertices(0, 0, 1, 1);

        // no rotation or flipping
        curRotation = 0;
        mirror = false;
    }

    /**
     * Reads three JSON files in turn. config.json names the effect folder, that folder's
     * content.json names the element file, and that file's "parts" object becomes para. para and
     * the folder path are replaced only after all three reads succeed. On any failure the
     * exception is printed and the previous parts stay, while _wCurrentBundlePath keeps the raw
     * path set on the first line.
     */
    public void addStickerWithPath(String path) {
        _wCurrentBundlePath = path;
        //获取配置文件
        String bundleConfigPath = path + "/config.json";

        try {
            JSONObject bundleConfigJson = getJsonFrom(bundleConfigPath);

            //具体配置文件路径
            String realConfigPath = path + "/" + bundleConfigJson.getJSONObject("effect").getJSONArray("Link").getJSONObject(0).getString("path");

            JSONObject esrConfigJson = getJsonFrom(realConfigPath + "content.json");

            //获取类型
            faceDetect = esrConfigJson.optJSONObject("requirement").optBoolean("faceDetect");

            JSONObject element = getJsonFrom(realConfigPath + esrConfigJson.getJSONObject("content").getString("path"));

            JSONObject parts = element.getJSONObject("parts");

            deleteTextures();

            //赋值
            para = parts;
            _wCurrentBundlePath = realConfigPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String convertStreamToString(InputStream is) {
        String result = null;
        try {
            // The "\\A" delimiter makes the whole stream one token. An empty stream leaves result
            // null.
            Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
            if (scanner.hasNext()) {
                result = scanner.next();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the asset can't be opened or parsed. Callers dereference the result, so a
     * failure shows up as a NullPointerException in the caller's catch. JSON always comes from
     * assets, even when images later come from the file system.
     */
    private JSONObject getJsonFrom(String jsonPath) {
        JSONObject result = null;
        try {
            InputStream is = mContext.getAssets().open(jsonPath);
            String jsonStr = StickerFilter.convertStreamToString(is);
            result = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * mBitmapTexture of 0 means no texture yet. Any earlier texture is deleted before the new
     * upload, so each bitmap swap holds one GL texture.
     */
    private void loadTexture() {
        if (mBitmapTexture != 0) {
            int[] textures = new int[1];
            textures[0] = mBitmapTexture;
            glDeleteTextures(1, textures, 0);
        }
        mBitmapTexture = GLImageHelper.bitmapToTexture(mBitmap);
        mNewBitmap = false;
    }

    /**
     * A null bitmap keeps the previous one but still marks it new, so the next draw re-uploads the
     * old bitmap.
     */
    private void loadImage(final Bitmap bitmap) {
        if (bitmap != null) {
            mBitmap = bitmap;
            mImageWidth = mBitmap.getWidth();
            mImageHeight = mBitmap.getHeight();
            // bottom holds the logo height as a fraction of the view width, kept at the image
            // aspect. A width fraction of 0.15 with a 200x100 image gives 0.075.
            mLogoRectF.bottom = mLogoRectF.right * mImageHeight / mImageWidth;
        }
        mNewBitmap = true;
    }

    /**
     * Before any image is set, mImageWidth is 0 and the float division makes bottom NaN.
     */
    public void setPosition(float left, float top, float width) {
        mLogoRectF.left = left;
        mLogoRectF.right = width;
        mLogoRectF.top = top;
        mLogoRectF.bottom = width * mImageHeight / mImageWidth;

        // The pixel rect is computed only once the view size is known.
        if (getWidth() > 0 && getHeight() > 0) {
            // The pixel rect stores the left edge in left, the width in right and the height in
            // bottom. top holds the logo's lower edge measured from the bottom of the view.
            // Example: view 720x1280, left 0.8, top 0.05, width 0.15, image 200x100 gives left
            // 576, right 108, bottom 54 and top 1162 (1280 - 64 - 54).
            mLogoRect.left = (int) (0 + mLogoRectF.left * getWidth());
            mLogoRect.right = (int) (mLogoRectF.right * getWidth());
            mLogoRect.bottom = (int) (mLogoRectF.bottom * getWidth()); // width high match
            mLogoRect.top = (int) (0 + (1 - mLogoRectF.bottom * getWidth() / getHeight() - mLogoRectF.top)
                    * getHeight());
        }
    }

    public void setImage(final Bitmap bitmap) {
        loadImage(bitmap);
    }

    public void setImage(final int resourceId) {
        Options options = new Options();
        options.inScaled = false;
        final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceId, options);
        loadImage(bitmap);
    }

    public void setImage(final FileDescriptor fd) {
        Options options = new Options();
        options.inScaled = false;
        final Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
        loadImage(bitmap);
    }

    public void setImage(final InputStream is) {
        Options options = new Options();
        options.inScaled = false;
        final Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        loadImage(bitmap);
    }


    public void setImage(final String path) {
        Options options = new Options();
        options.inScaled = false;
        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        loadImage(bitmap);
    }

    /**
     * The rotation value of this renderer.
     */
    protected int curRotation;

    /**
     * Mirror value of this renderer.
     */
    protected boolean mirror;

    /**
     * Set the width of this OpenGL viewport.
     *
     * @param width The width of the viewport.
     */
    public void setWidth(final int width) {
        this.width = width;
    }

    /**
     * Sets the height of this OpenGL viewport.
     *
     * @param height The height of the viewport.
     */
    public void setHeight(final int height) {
        this.height = height;
    }

    /**
     * Returns the width of this OpenGL viewport.
     *
     * @return The width of the viewport.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Returns the height of this OpenGL viewport.
     *
     * @return The height of the viewport.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Same mapping as setPosition but without the size check. With a height of 0 the top term
     * becomes NaN, and the int cast stores 0.
     */
    protected void handleSizeChange() {
        mLogoRect.left = (int) (0 + mLogoRectF.left * getWidth());
        mLogoRect.right = (int) (mLogoRectF.right * getWidth());
        mLogoRect.bottom = (int) (mLogoRectF.bottom * getWidth()); // width high match
        mLogoRect.top = (int) (0 + (1 - mLogoRectF.bottom * getWidth() / getHeight() - mLogoRectF.top)
                * getHeight());
    }

    protected void afterDraw() {
        glDisable(GL_BLEND);
    }

    protected void passShaderValues() {
        if (mBitmap != null) {
            // activate texture 0 and bind it
            glActiveTexture(GL_TEXTURE0);
            glBindTexture(GL_TEXTURE_2D, mBitmapTexture);

            // bind the texture to texture unit 0
            glUniform1i(textureHandle, 0);

            // Render the vertex data
            glVertexAttribPointer(positionHandle, 2, GL_FLOAT, false, 2 * 4, renderVertices);
            glEnableVertexAttribArray(positionHandle);
            if (mCameraType == 0) {
                // The position is reset because glVertexAttribPointer reads a Buffer from its
                // current position. With the default 0..1 bounds, screen corners (-1,-1), (1,-1),
                // (-1,1), (1,1) sample (0,1), (1,1), (0,0), (1,0).
                textureVertices_mirror[2].position(0);
                glVertexAttribPointer(texCoordHandle, 2, GL_FLOAT, false,
                        2 * 4, textureVertices_mirror[2]);
            } else {
                textureVertices_mirror[2].position(0);
                glVertexAttribPointer(texCoordHandle, 2, GL_FLOAT, false,
                        2 * 4, textureVertices_mirror[2]);
            }

            glEnableVertexAttribArray(texCoordHandle);

            // !!!!!!!!以下为alpha混合实现透明渲染
            glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);  //alpha blend
            glEnable(GL_BLEND); //开启BLEND
        }
    }

    protected void passShaderValues_OES() {
        if (texture_in > 0) {
            // activate texture 0 and bind it
            glActiveTexture(GL_TEXTURE0);
            // Camera frames are external OES textures, so they bind to GL_TEXTURE_EXTERNAL_OES and
            // need the samplerExternalOES shader. A texture_in of 0 or less sets nothing up.
            glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture_in);

            // bind the texture to texture unit 0
            glUniform1i(textureHandle, 0);

            // Render the vertex data
            glVertexAttribPointer(positionHandle, 2, GL_FLOAT, false, 2 * 4, renderVertices);
            glEnableVertexAttribArray(positionHandle);

            if (mCameraType == 0) {
                // Screen corners (-1,-1), (1,-1), (-1,1), (1,1) sample (0,0), (1,0), (0,1), (1,1)
                // of the camera texture.
                textureVertices[0].position(0);
                glVertexAttribPointer(texCoordHandle, 2, GL_FLOAT, false,
                        2 * 4, textureVertices[0]);
            } else {
                textureVertices[0].position(0);
                glVertexAttribPointer(texCoordHandle, 2, GL_FLOAT, false,
                        2 * 4, textureVertices[0]);
            }

            glEnableVertexAttribArray(texCoordHandle);

            // !!!!!!!!以下为alpha混合实现透明渲染
            glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);  //alpha blend
            glEnable(GL_BLEND); //开启BLEND
        }
    }

    /**
     * Bind attribute locations.
     */
    protected void bindShaderAttributes() {
        // Locations take effect only if bound before glLinkProgram, which is why initWithGLContext
        // calls this between attach and link.
        glBindAttribLocation(this.programHandle, 0, ATTRIBUTE_POSITION);
        glBindAttribLocation(this.programHandle, 1, ATTRIBUTE_TEXCOORD);
    }

    /**
     * Initialize all shader handles.
     */
    protected void initShaderHandles() {
        // Queried after linking. A result of -1 means the name is absent or unused in the linked
        // program.
        this.textureHandle = glGetUniformLocation(this.programHandle, StickerFilter.UNIFORM_TEXTURE0);
        this.positionHandle = glGetAttribLocation(this.programHandle, StickerFilter.ATTRIBUTE_POSITION);
        this.texCoordHandle = glGetAttribLocation(this.programHandle, StickerFilter.ATTRIBUTE_TEXCOORD);
    }

    /**
     * @param vertexData
     */
    protected void setRenderVertices(final float[] vertexData) {
        // Allocates a new direct, native-order buffer on every call (4 bytes per float), since GL
        // reads client arrays from native memory. drawFrame calls this once per part per frame.
        this.renderVertices = ByteBuffer.allocateDirect(vertexData.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        this.renderVertices.put(vertexData).position(0);
    }

    /**
     * Sets the texture coordinates for all rotation configurations.
     *
     * @param left   The left value.
     * @param top    The top value.
     * @param right  The right value.
     * @param bottom The bottom value.
     */
    public void setTextureVertices(final float left, final float top, final float right, final float bottom) {
        // Corner order matches fullScreenVertices, so with top 0 and bottom 1 the texture's top
        // row lands on the bottom edge of the screen quad.
        final float[] texVerticesRotation0 = {
                left, top,
                right, top,
                left, bottom,
                right, bottom
        };
        this.textureVertices[0] = ByteBuffer.allocateDirect(texVerticesRotation0.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureVertices[0].put(texVerticesRotation0).position(0);

        //--------------mirror----------------
        final float[] texVerticesRotation0_mirrror = {
                right, top,
                left, top,
                right, bottom,
                left, bottom
        };
        // The mirrored table swaps left and right, flipping the image horizontally.
        this.textureVertices_mirror[0] = ByteBuffer.allocateDirect(texVerticesRotation0_mirrror.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureVertices_mirror[0].put(texVerticesRotation0_mirrror).position(0);

        final float[] texVerticesRotation90 = {
                right, top,
                right, bottom,
                left, top,
                left, bottom
        };
        this.textureVertices[1] = ByteBuffer.allocateDirect(texVerticesRotation90.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureVertices[1].put(texVerticesRotation90).position(0);

        //-------------mirror-----------------
        final float[] texVerticesRotation90_mirrror = {
                right, bottom,
                right, top,
                left, bottom,
                left, top
        };
        this.textureVertices_mirror[1] = ByteBuffer.allocateDirect(texVerticesRotation90_mirrror.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureVertices_mirror[1].put(texVerticesRotation90_mirrror).position(0);

        final float[] texVerticesRotation180 = {
                right, bottom,
                left, bottom,
                bottom, top,
                left, top
        };
        this.textureVertices[2] = ByteBuffer.allocateDirect(texVerticesRotation180.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureVertices[2].put(texVerticesRotation180).position(0);

        //----------------mirror---------------
        final float[] texVerticesRotation180_mirrror = {
                left, bottom,
                right, bottom,
                left, top,
                right, top
        };
        this.textureVertices_mirror[2] = ByteBuffer.allocateDirect(texVerticesRotation180_mirrror.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureVertices_mirror[2].put(texVerticesRotation180_mirrror).position(0);

        final float[] texVerticesRotation270 = {
                left, top,
                left, bottom,
                bottom, top,
                bottom, bottom
        };
        this.textureVertices[3] = ByteBuffer.allocateDirect(texVerticesRotation270.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureVertices[3].put(texVerticesRotation270).position(0);

        //----------------mirror----------------
        final float[] texVerticesRotation270_mirrror = {
                left, bottom,
                left, top,
                right, right,
                right, top
        };
        this.textureVertices_mirror[3] = ByteBuffer.allocateDirect(texVerticesRotation270_mirrror.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureVertices_mirror[3].put(texVerticesRotation270_mirrror).position(0);
    }

    public int drawFrame(byte[] data, int texture, int type, int cur_width, int cur_height, int frameTime, float[] facePoint, float[] faceRotationMat, int cameraType) {
        mCameraType = cameraType;
        // On the first call only, both shader programs are built and cur_width and cur_height
        // become the viewport size. Later calls with other sizes keep the first size. The caller's
        // GL context must be current on this thread.
        if (!this.isInit) {
            initWithGLContext();
            initWithBackGroundContext();
            this.setWidth(cur_width);
            this.setHeight(cur_height);
            this.isInit = true;
        }
        if (mNewBitmap) {
            loadTexture();
        }

        // initFBO_EOS starts with releaseResource, so the objects made by initFBO are deleted and
        // only the second set stays. They are rebuilt only after releaseResource clears
        // frameBuffer.
        if (this.frameBuffer == null) {
            initFBO();
            initFBO_EOS();
        }

        // bind the frame buffer
        glBindFramebuffer(GL_FRAMEBUFFER, this.frameBuffer[0]);

        // The first positive texture id received is kept. Later calls passing a different texture
        // still draw the first one.
        if (this.texture_in <= 0) {
            this.texture_in = texture;
        }

        // set the viewport
        glViewport(0, 0, this.getWidth(), this.getHeight());

        // clear the color buffer bit
        glClearColor(this.getBackgroundRed(), this.getBackgroundGreen(), this.getBackgroundBlue(),
                this.getBackgroundAlpha());
        // Depth is cleared too because the framebuffer has a 16-bit depth attachment.
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        // draw the camera frame as background
        glUseProgram(programHandle_EOS);
        // The sticker loop replaces renderVertices with each part's quad, so the full-screen quad
        // is restored before the camera background is drawn.
        setRenderVertices(fullScreenVertices);
        // Both programs bind a_Positon to location 0 and a_TexCoord to 1 before linking, so the
        // attribute handles read from programHandle also address programHandle_EOS.
        passShaderValues_OES();
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

        glUseProgram(this.programHandle);

        // Any exception here (missing key, bad landmark index, image that can't be opened) stops
        // drawing for the remaining parts of this frame. Blending is still switched off and the
        // default framebuffer rebound below.
        try {
            //遍历小部件进行渲染
            Iterator<String> iterator = para.keys();

            while (iterator.hasNext()) {
                //获取各个小部件的名字
                String currentName = iterator.next();

                //获取当前小部件的节点
                JSONObject nodeDict = para.optJSONObject(currentName);

                //判断是否可用
                if (nodeDict.getBoolean("enable")) {
                    //获取当前assets的容量
                    int count = nodeDict.getInt("frameCount");
                    // Skipping empty sequences keeps the modulo below from dividing by zero.
                    if (count <= 0) {
                        continue;
                    }

                    //获取当前图片的索引
                    int frameInterval = frameTime % count;

                    String bundle;
                    // Names are padded to three digits: frame 7 gives "name_007.png", frame 42
                    // gives "name_042.png" and frame 123 gives "name_123.png".
                    if (frameInterval < 10) {
                        bundle = currentName + "_00" + frameInterval + ".png";
                    } else if (frameInterval < 100) {
                        bundle = currentName + "_0" + frameInterval + ".png";
                    } else {
                        bundle = currentName + "_" + frameInterval + ".png";
                    }

                    // _wCurrentBundlePath must end with a separator, because the part name is
                    // appended to it directly.
                    String imgPath = _wCurrentBundlePath + currentName + "/" + bundle;
                    Log.e("StickerFilter", imgPath);

                    //加载图片
                    if (_wCurrentBundlePath.charAt(0) == '/') {
                        this.setImage(imgPath);
                    } else {
                        InputStream imgStream = mContext.getAssets().open(imgPath);
                        try {
                            this.setImage(imgStream);
                        } finally {
                            imgStream.close();
                        }
                    }


                    if (faceDetect) {
                        //计算当前贴纸的位置
                        int centerIndex = nodeDict.getJSONObject("position").getInt("index");
                        float[] emmapedCenter = new float[]{facePoint[2 * centerIndex], facePoint[2 * centerIndex + 1]};

                        float reversedHeight = nodeDict.getLong("height");
                        float reversedWidth = nodeDict.getLong("width");

                        JSONObject scaleDict = nodeDict.getJSONObject("scale").getJSONObject("scaleX");

                        //计算占比
                        if (scaleDict != null) {
                            JSONObject pointADict = scaleDict.getJSONObject("pointA");
                            JSONObject pointBDict = scaleDict.getJSONObject("pointB");
                            int indexA = pointADict.getInt("index");
                            int indexB = pointBDict.getInt("index");

                            // vectorLength is the pixel distance between landmarks indexA and
                            // indexB. Dividing it by cur_height scales both sizes by the same
                            // factor, so they keep their ratio. Landmarks 256 px apart in a 1280
                            // px tall frame give 0.2, so a configured height of 300 becomes 60.
                            float vectorX = facePoint[indexB * 2] - facePoint[indexA * 2];
                            float vectorY = facePoint[indexB * 2 + 1] - facePoint[indexA * 2 + 1];
                            float vectorLength = (float) Math.sqrt(vectorX * vectorX + vectorY * vectorY);

                            //重新计算scaler
                            reversedHeight = reversedHeight * vectorLength / cur_height;
                            reversedWidth = reversedWidth * vectorLength / cur_height;
                        }


                        //开始依次计算4个点的值，首先通过旋转矩阵计算对应的坐标偏移值
                        float[] pointLeftBottom = new float[]{-reversedHeight / 2, -reversedWidth / 2, 0};
                        float[] vectorLB = QuaternionRotateVector3(faceRotationMat, pointLeftBottom);

                        float[] pointRightBottom = new float[]{reversedHeight / 2, -reversedWidth / 2, 0};
                        float[] vectorRB = QuaternionRotateVector3(faceRotationMat, pointRightBottom);

                        float[] pointTopLeft = new float[]{-reversedHeight / 2, reversedWidth / 2, 0};
                        float[] vectorTL = QuaternionRotateVector3(faceRotationMat, pointTopLeft);

                        float[] pointTopRight = new float[]{reversedHeight / 2, reversedWidth / 2, 0};
                        float[] vectorTR = QuaternionRotateVector3(faceRotationMat, pointTopRight);

                        //计算实际屏幕坐标
                        float[] vertices = new float[]{
                                (emmapedCenter[0] + vectorLB[1]), (emmapedCenter[1] - vectorLB[0]),
                                (emmapedCenter[0] + vectorTL[1]), (emmapedCenter[1] - vectorTL[0]),
                                (emmapedCenter[0] + vectorRB[1]), (emmapedCenter[1] - vectorRB[0]),
                                (emmapedCenter[0] + vectorTR[1]), (emmapedCenter[1] - vectorTR[0])
                        };

                        //全部修正
                        for (int i = 0; i < 4; i++) {
                            // Converts pixels to normalised device coordinates, mapping
                            // 0..cur_width to -1..1. With cur_width 720, x 540 gives 0.5. With
                            // cur_height 1280, y 0 gives -1, so y counts from the bottom edge.
                            vertices[2 * i] = vertices[2 * i] * 2 / cur_width - 1;
                            vertices[2 * i + 1] = vertices[2 * i + 1] * 2 / cur_height - 1;
                        }

                        this.setRenderVertices(vertices);

                    } else {
                        //计算当前贴纸的位置
                        JSONArray pointArray = nodeDict.getJSONObject("position").getJSONArray("pointArray");
                        if (pointArray != null && pointArray.length() >= 8) {
                            float[] vertices = new float[8];
                            // Each pair's second value becomes x and its first becomes y, both
                            // mapped with v*2-1. y is negated, and x is negated too for camera
                            // type 0. The pair (0, 1) gives x = -1 for camera type 0 (1 otherwise)
                            // and y = 1. Fewer than eight entries skips the part.
                            int xflipSign = (mCameraType == 0) ? -1 : 1;
                            for (int i = 0; i < 4; i++) {
                                vertices[2 * i] = xflipSign * ((float) pointArray.getDouble(2 * i + 1) * 2 - 1);
                                vertices[2 * i + 1] = -1 * ((float) pointArray.getDouble(2 * i) * 2 - 1);
                            }
                            this.setRenderVertices(vertices);
                        } else {
                            continue;
                        }
                    }

                    //渲染图片
                    passShaderValues();
                    glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Blending is switched off so later passes on this context start unblended.
        this.afterDraw();

        glBindFramebuffer(GL_FRAMEBUFFER, 0);

        return this.getTextureOut();
    }

    /**
     * Rotates a 3-vector as q * v * q^-1. Quaternions are stored as [x, y, z, w] with w last, and
     * v is embedded with w = 0. Callers read only the first three entries.
     */
    public float[] QuaternionRotateVector3(float[] quaternion, float vector[]) {
        float[] vectorQuaternion = new float[]{vector[0], vector[1], vector[2], 0};
        float[] halfQuaternion = QuaternionMultiply(quaternion, vectorQuaternion);
        return QuaternionMultiply(halfQuaternion, QuaternionInvert(quaternion));
    }

    /**
     * Hamilton product with w at index 3: [1,0,0,0] * [0,1,0,0] gives [0,0,1,0]. Null or short
     * input yields an all-zero quaternion.
     */
    public float[] QuaternionMultiply(float[] q1, float[] q2) {
        if (q1 == null || q2 == null || q1.length < 4 || q2.length < 4) {
            return new float[4];
        }
        return new float[]{
                q1[3] * q2[0] + q1[0] * q2[3] + q1[1] * q2[2] - q1[2] * q2[1],
                q1[3] * q2[1] + q1[1] * q2[3] + q1[2] * q2[0] - q1[0] * q2[2],
                q1[3] * q2[2] + q1[2] * q2[3] + q1[0] * q2[1] - q1[1] * q2[0],
                q1[3] * q2[3] - q1[0] * q2[0] - q1[1] * q2[1] - q1[2] * q2[2]
        };
    }

    public float[] QuaternionInvert(float[] quaternion) {
        float q0 = quaternion[0];
        float q1 = quaternion[1];
        float q2 = quaternion[2];
        float q3 = quaternion[3];
        // This value is 1 / |q|^2, so the result is the conjugate divided by the squared norm. For
        // the unit quaternion [0, 0, 0.6, 0.8] it is [0, 0, -0.6, 0.8]. An all-zero input gives
        // infinity here and NaN in the result.
        float sqrt = 1 / (q0 * q0 + q1 * q1 + q2 * q2 + q3 * q3);
        return new float[]{-q0 * sqrt, -q1 * sqrt, -q2 * sqrt, q3 * sqrt};
    }

    /**
     * Starts by releasing any previous framebuffer, texture and renderbuffer. Storage is allocated
     * at the current getWidth() x getHeight() with no initial pixels, so the size must be set
     * first.
     */
    protected void initFBO() {
        this.releaseResource();

        this.frameBuffer = new int[1];
        this.texture_out = new int[1];
        this.depthRenderBuffer = new int[1];

        // generate one frame buffer
        glGenFramebuffers(1, this.frameBuffer, 0);
        glGenRenderbuffers(1, this.depthRenderBuffer, 0);

        // generate and bind the output tex
        glGenTextures(1, this.texture_out, 0);

        glBindFramebuffer(GL_FRAMEBUFFER, this.frameBuffer[0]);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, this.texture_out[0]);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, this.getWidth(), this.getHeight(), 0, GL_RGBA, GL_UNSIGNED_BYTE,
                null);

        // set the texture parameters
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

        // bind the texture to frame buffer
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, this.texture_out[0], 0);

        glBindRenderbuffer(GL_RENDERBUFFER, this.depthRenderBuffer[0]);
        glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, this.getWidth(), this.getHeight());
        glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, this.depthRenderBuffer[0]);

        // check the frambuffer status
        glCheckFramebufferStatus(GL_FRAMEBUFFER);
    }

    /**
     * Returns -1 until the framebuffer exists, and again after releaseResource.
     */
    public int getTextureOut() {
        if (this.texture_out != null) {
            return this.texture_out[0];
        }

        return -1;
    }

    /**
     * Must run with a GL context current on this thread. Any failure to create, compile or link
     * throws RuntimeException, and a failed shader is deleted and its handle reset to 0 first.
     */
    protected void initWithGLContext() {
        final String vertexShader = this.getVertexShader();
        final String fragmentShader = this.getFragmentShader();

        // Load the vertex shader
        String shaderLogCheck = "none";
        this.vertexShaderHandle = glCreateShader(GL_VERTEX_SHADER);

        // glCreateShader returns 0 when it fails.
        if (this.vertexShaderHandle == 0) {
            throw new RuntimeException(this + ": Could not create vertex shader. Reason: " + glGetError());
        }

        if (this.vertexShaderHandle > 0) {
            // Pass in the shader source.
            glShaderSource(this.vertexShaderHandle, vertexShader);

            // Compile the shader.
            glCompileShader(this.vertexShaderHandle);

            // Check for errors
            final int[] compileStatus = new int[1];
            glGetShaderiv(this.vertexShaderHandle, GL_COMPILE_STATUS, compileStatus, 0);

            if (compileStatus[0] == 0) {
                shaderLogCheck = glGetShaderInfoLog(this.vertexShaderHandle);
                glDeleteShader(this.vertexShaderHandle);
                this.vertexShaderHandle = 0;
            }
        }

        if (this.vertexShaderHandle == 0) {
            throw new RuntimeException(this + ": Could not create vertex shader. Reason: " + shaderLogCheck);
        }

        // Load the fragment shader
        this.fragmentShaderHandle = glCreateShader(GL_FRAGMENT_SHADER);

        if (this.fragmentShaderHandle != 0) {
            // Pass in the shader source.
            glShaderSource(this.fragmentShaderHandle, fragmentShader);

            // Compile the shader
            glCompileShader(this.fragmentShaderHandle);

            // Check for errors
            final int[] compileStatus = new int[1];
            glGetShaderiv(this.fragmentShaderHandle, GL_COMPILE_STATUS, compileStatus, 0);

            if (compileStatus[0] == 0) {
                shaderLogCheck = glGetShaderInfoLog(this.fragmentShaderHandle);
                glDeleteShader(this.fragmentShaderHandle);
                this.fragmentShaderHandle = 0;
            }
        }

        if (this.fragmentShaderHandle == 0) {
            throw new RuntimeException(this + ": Could not create fragment shader. Reason: " + shaderLogCheck);
        }

        // create a program object and store the handle to it
        this.programHandle = glCreateProgram();

        if (this.programHandle != 0) {
            // Bind the vertex shader to the program object
            glAttachShader(this.programHandle, this.vertexShaderHandle);

            // Bind the fragment shader to the program object
            glAttachShader(this.programHandle, this.fragmentShaderHandle);

            // Bind the shader attributes to the program
            this.bindShaderAttributes();

            // Create the OpenGL ES program executables
            glLinkProgram(this.programHandle);

            // Get the link status.
            final int[] linkStatus = new int[1];
            glGetProgramiv(this.programHandle, GL_LINK_STATUS, linkStatus, 0);

            // If the link failed, delete the program.
            if (linkStatus[0] == 0) {
                glDeleteProgram(this.programHandle);
                this.programHandle = 0;
            }
        }

        if (this.programHandle == 0) {
            throw new RuntimeException("Could not create program.");
        }

        this.initShaderHandles();
    }

    protected void initFBO_EOS() {
        this.releaseResource();

        this.frameBuffer = new int[1];
        this.texture_out = new int[1];
        this.depthRenderBuffer = new int[1];

        // generate one frame buffer
        glGenFramebuffers(1, this.frameBuffer, 0);
        glGenRenderbuffers(1, this.depthRenderBuffer, 0);

        // generate and bind the output tex
        glGenTextures(1, this.texture_out, 0);

        // bind frame buffer object
        glBindFramebuffer(GL_FRAMEBUFFER, this.frameBuffer[0]);
        // bind the texture
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, this.texture_out[0]);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, this.getWidth(), this.getHeight(),
                0, GL_RGBA, GL_UNSIGNED_BYTE, null);

        // set the texture parameters
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

        // bind the texture to frame buffer
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, this.texture_out[0], 0);

        glBindRenderbuffer(GL_RENDERBUFFER, this.depthRenderBuffer[0]);
        glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, this.getWidth(), this.getHeight());
        glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, this.depthRenderBuffer[0]);

        // check the frambuffer status
        glCheckFramebufferStatus(GL_FRAMEBUFFER);
    }

    /**
     * Each array is nulled after deletion, so a second call deletes nothing twice, and a null
     * frameBuffer makes the next drawFrame create the framebuffer again.
     */
    protected void releaseResource() {
        if (this.frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, this.frameBuffer, 0);
            this.frameBuffer = null;
        }
        if (this.texture_out != null) {
            GLES20.glDeleteTextures(1, this.texture_out, 0);
            this.texture_out = null;
        }
        if (this.depthRenderBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, this.depthRenderBuffer, 0);
            this.depthRenderBuffer = null;
        }
    }

    protected void initShaderHandles_EOS() {
        this.textureHandle2 = glGetUniformLocation(this.programHandle_EOS, StickerFilter.UNIFORM_TEXTURE0);
        this.positionHandle2 = glGetAttribLocation(this.programHandle_EOS, StickerFilter.ATTRIBUTE_POSITION);
        this.texCoordHandle2 = glGetAttribLocation(this.programHandle_EOS, StickerFilter.ATTRIBUTE_TEXCOORD);
    }

    protected void bindShaderAttributes_EOS() {
        glBindAttribLocation(this.programHandle_EOS, 0, StickerFilter.ATTRIBUTE_POSITION);
        glBindAttribLocation(this.programHandle_EOS, 1, StickerFilter.ATTRIBUTE_TEXCOORD);
    }

    /**
     * Fragment shader for the camera pass. samplerExternalOES needs the GL_OES_EGL_image_external
     * extension line and an external OES texture.
     */
    protected String getFragmentShader2() {
        return "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES u_Texture0;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main() {\n" +
                "   gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n" +
                "}\n";
    }

    public int programHandle_EOS;
    public int vertexShaderHandle_EOS;
    private int fragmentShaderHandle_EOS;

    /**
     * Same steps as initWithGLContext, but builds programHandle_EOS from the shared vertex shader
     * and the external-texture fragment shader.
     */
    protected void initWithBackGroundContext() {
        final String vertexShader = this.getVertexShader();
        final String fragmentShader = this.getFragmentShader2();

        // Load the vertex shader
        String shaderLogCheck = "none";
        this.vertexShaderHandle_EOS = glCreateShader(GL_VERTEX_SHADER);

        if (this.vertexShaderHandle_EOS == 0) {
            throw new RuntimeException(this + ": Could not create vertex shader. Reason: " + glGetError());
        }

        if (this.vertexShaderHandle_EOS > 0) {
            // Pass in the shader source.
            glShaderSource(this.vertexShaderHandle_EOS, vertexShader);

            // Compile the shader.
            glCompileShader(this.vertexShaderHandle_EOS);

            // Check for errors
            final int[] compileStatus = new int[1];
            glGetShaderiv(this.vertexShaderHandle_EOS, GL_COMPILE_STATUS, compileStatus, 0);

            if (compileStatus[0] == 0) {
                shaderLogCheck = glGetShaderInfoLog(this.vertexShaderHandle_EOS);
                glDeleteShader(this.vertexShaderHandle_EOS);
                this.vertexShaderHandle_EOS = 0;
            }
        }

        if (this.vertexShaderHandle_EOS == 0) {
            throw new RuntimeException(this + ": Could not create vertex shader. Reason: " + shaderLogCheck);
        }

        // Load the fragment shader
        this.fragmentShaderHandle_EOS = glCreateShader(GL_FRAGMENT_SHADER);

        if (this.fragmentShaderHandle_EOS != 0) {
            // Pass in the shader source.
            glShaderSource(this.fragmentShaderHandle_EOS, fragmentShader);

            // Compile the shader
            glCompileShader(this.fragmentShaderHandle_EOS);

            // Check for errors
            final int[] compileStatus = new int[1];
            glGetShaderiv(this.fragmentShaderHandle_EOS, GL_COMPILE_STATUS, compileStatus, 0);

            if (compileStatus[0] == 0) {
                shaderLogCheck = glGetShaderInfoLog(this.fragmentShaderHandle_EOS);
                glDeleteShader(this.fragmentShaderHandle_EOS);
                this.fragmentShaderHandle_EOS = 0;
            }
        }

        if (this.fragmentShaderHandle_EOS == 0) {
            throw new RuntimeException(this + ": Could not create fragment shader. Reason: " + shaderLogCheck);
        }

        // create a program object and store the handle to it
        this.programHandle_EOS = glCreateProgram();

        if (this.programHandle_EOS != 0) {
            // Bind the vertex shader to the program object
            glAttachShader(this.programHandle_EOS, this.vertexShaderHandle_EOS);

            // Bind the fragment shader to the program object
            glAttachShader(this.programHandle_EOS, this.fragmentShaderHandle_EOS);

            // Bind the shader attributes to the program
            this.bindShaderAttributes_EOS();

            // Create the OpenGL ES program executables
            glLinkProgram(this.programHandle_EOS);

            // Get the link status.
            final int[] linkStatus = new int[1];
            glGetProgramiv(this.programHandle_EOS, GL_LINK_STATUS, linkStatus, 0);

            // If the link failed, delete the program.
            if (linkStatus[0] == 0) {
                glDeleteProgram(this.programHandle_EOS);
                this.programHandle_EOS = 0;
            }
        }

        if (this.programHandle_EOS == 0) {
            throw new RuntimeException("Could not create program.");
        }

        this.initShaderHandles_EOS();
    }

    /**
     * Draws the sticker bitmap into whatever framebuffer is bound, using the current
     * renderVertices. Unlike the other drawFrame, it does not bind the filter's framebuffer or
     * switch blending off afterwards.
     */
    protected void drawFrame() {
        if (mNewBitmap) {
            loadTexture();
        }
        if (this.texture_in < 0) {
            return;
        }

        // set the viewport
        glViewport(0, 0, this.getWidth(), this.getHeight());

        // clear the color buffer bit
        glClearColor(this.getBackgroundRed(), this.getBackgroundGreen(), this.getBackgroundBlue(),
                this.getBackgroundAlpha());
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        // use the program
        glUseProgram(this.programHandle);

        this.passShaderValues();

        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

    }

    /**
     * Returns the red component used for the glClearColor call.
     *
     * @return The red component.
     */
    public float getBackgroundRed() {
        return this.red;
    }


    /**
     * Sets the red component used for the glClearColor call.
     *
     * @param red The red component.
     */
    public void setBackgroundRed(final float red) {
        this.red = red;
    }

    /**
     * Returns the green component used for the glClearColor call.
     *
     * @return The green component.
     */
    public float getBackgroundGreen() {
        return this.green;
    }

    /**
     * Sets the green component used for the glClearColor call.
     *
     * @param green The green component.
     */
    public void setBackgroundGreen(final float green) {
        this.green = green;
    }

    /**
     * Returns the blue component used for the glClearColor call.
     *
     * @return The blue component.
     */
    public float getBackgroundBlue() {
        return this.blue;
    }

    /**
     * Sets the blue component used for the glClearColor call.
     *
     * @param blue The blue component.
     */
    public void setBackgroundBlue(final float blue) {
        this.blue = blue;
    }

    /**
     * Returns the alpha component used for the glClearColor call.
     *
     * @return The alpha component.
     */
    public float getBackgroundAlpha() {
        return this.alpha;
    }

    /**
     * Sets the alpha component used for the glClearColor call.
     *
     * @param alpha The alpha component.
     */
    public void setBackgroundAlpha(final float alpha) {
        this.alpha = alpha;
    }

    /**
     * Return the fragment source code.
     *
     * @return fragment shader source.
     */
    protected String getFragmentShader() {
        return "precision mediump float;\n" +
                "uniform sampler2D u_Texture0;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main(){\n" +
                "   gl_FragColor = texture2D(u_Texture0,v_TexCoord);\n" +
                "}\n";
    }

    /**
     * Return the vertex shader source code.
     *
     * @return vertex shader source.
     */
    protected String getVertexShader() {
        // The attribute is spelled a_Positon here and in ATTRIBUTE_POSITION. The two must stay
        // identical, or binding and lookup miss it.
        return "attribute vec4 a_Positon;\n" +
                "attribute vec2 a_TexCoord;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main() {\n" +
                "  v_TexCoord = a_TexCoord;\n" +
                "   gl_Position = a_Positon;\n" +
                "}\n";
    }

    /**
     * Releases the shader programs and shaders.
     */
    public void destroy() {
        // Clearing isInit makes the next drawFrame rebuild both programs. Framebuffer objects are
        // freed only through releaseResource.
        Log.e("GLRenderer", "GLRenderer destroyed.");

        this.isInit = false;

        // Delete the shader program
        if (this.programHandle != 0) {
            glDeleteProgram(this.programHandle);
            this.programHandle = 0;
        }

        // Delete the vertex shader
        if (this.vertexShaderHandle != 0) {
            glDeleteShader(this.vertexShaderHandle);
            this.vertexShaderHandle = 0;

        }

        // Delete the fragment shader
        if (this.fragmentShaderHandle != 0) {
            glDeleteShader(this.fragmentShaderHandle);
            this.fragmentShaderHandle = 0;
        }

        // Delete the fragment shader
        if (this.fragmentShaderHandle_EOS != 0) {
            glDeleteShader(this.fragmentShaderHandle_EOS);
            this.fragmentShaderHandle_EOS = 0;
        }

        if (this.programHandle_EOS != 0) {
            glDeleteProgram(this.programHandle_EOS);
            this.programHandle_EOS = 0;
        }
    }

    private void deleteTextures() {
    }


}
