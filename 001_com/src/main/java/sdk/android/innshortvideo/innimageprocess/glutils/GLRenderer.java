/*
 * Draws one input texture through a shader program as a quad and serves as the base that filters
 * override. onDrawFrame drives the order. First initWithGLContext compiles and links the program,
 * then calls initShaderHandles. Next handleSizeChange runs when width or height changed. Last,
 * drawFrame clears, uses the program and lets passShaderValues bind vertices, texture coordinates
 * and the input texture before drawing a four-vertex strip. destroy drops the program so the next
 * draw rebuilds it.
 */
package sdk.android.innshortvideo.innimageprocess.glutils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;

/**
 * Draws texture_in as a quad (renderVertices) with a shader program into whatever framebuffer is
 * bound. The program is built on the first onDrawFrame, on the thread whose GL context is
 * current; handleSizeChange runs whenever the size differs from the last drawn one. curRotation
 * picks the texture coordinates for 0, 90, 180 or 270 degrees, mirror the flipped set.
 */
public abstract class GLRenderer {
    /**
     * Bound to attribute location 0 before linking; the vertex shader is built from these same
     * constants, so the spelling only has to match itself.
     */
    public static final String ATTRIBUTE_POSITION = "a_Positon";
    public static final String ATTRIBUTE_TEXCOORD = "a_TexCoord";
    public static final String UNIFORM_TEXTURE0 = "u_Texture0";

    /**
     * Corners in clip space in triangle-strip order, giving triangles (0,1,2) and (1,2,3), which
     * together cover the whole viewport.
     */
    private static final float[] FULL_SCREEN = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    protected FloatBuffer renderVertices;
    /**
     * Indexed by curRotation, which must be 0 to 3; any other value fails with
     * ArrayIndexOutOfBoundsException when a frame is drawn.
     */
    protected FloatBuffer[] textureVertices = new FloatBuffer[4];
    protected FloatBuffer[] textureVertices_mirror = new FloatBuffer[4];
    protected int texture_in;
    protected int curRotation;
    protected boolean mirror;
    protected int width;
    protected int height;
    protected long mCurTimestampus;

    protected int programHandle;
    protected int textureHandle;
    protected int positionHandle;
    protected int texCoordHandle;

    /**
     * Gates the one-time program build; the -1 sizes below make the first onDrawFrame always count
     * as a size change, even for a 0 by 0 renderer.
     */
    private boolean mInitialized;
    private int mDrawnWidth = -1;
    private int mDrawnHeight = -1;
    private float red, green, blue, alpha;

    public GLRenderer() {
        setRenderVertices(FULL_SCREEN);
        // corners in the order of FULL_SCREEN: bottom-left, bottom-right, top-left, top-right
        float[][] rotations = {
                {0, 0, 1, 0, 0, 1, 1, 1},
                {1, 0, 1, 1, 0, 0, 0, 1},
                {1, 1, 0, 1, 1, 0, 0, 0},
                {0, 1, 0, 0, 1, 1, 1, 0},
        };
        // Each row moves every corner's texture coordinate one corner on from the row before,
        // turning the picture a further quarter turn.
        for (int i = 0; i < 4; i++) {
            float[] r = rotations[i];
            textureVertices[i] = toBuffer(r);
            // Swaps the left and right corner of each edge: row 0 becomes {1,0, 0,0, 1,1, 0,1},
            // flipping the picture across the screen's vertical axis whatever the rotation.
            textureVertices_mirror[i] = toBuffer(new float[]{r[2], r[3], r[0], r[1], r[6], r[7], r[4], r[5]});
        }
    }

    /**
     * GL reads vertex data from direct memory in the platform's byte order; four bytes per float,
     * and position 0 so reads start at the first value.
     */
    private static FloatBuffer toBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    /**
     * Expects eight floats in the FULL_SCREEN corner order, since every draw takes four vertices.
     */
    protected void setRenderVertices(float[] vertices) {
        renderVertices = toBuffer(vertices);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Only records the size; the viewport and handleSizeChange follow on the next onDrawFrame.
     */
    public void setRenderSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public float getBackgroundRed() {
        return red;
    }

    public float getBackgroundGreen() {
        return green;
    }

    public float getBackgroundBlue() {
        return blue;
    }

    public float getBackgroundAlpha() {
        return alpha;
    }

    public void onDrawFrame() {
        if (!mInitialized) {
            initWithGLContext();
            mInitialized = true;
        }
        // The program already exists here, so a size handler can use its handles.
        if (width != mDrawnWidth || height != mDrawnHeight) {
            mDrawnWidth = width;
            mDrawnHeight = height;
            handleSizeChange();
        }
        drawFrame();
    }

    protected void handleSizeChange() {
    }

    protected void drawFrame() {
        // With no input texture nothing is drawn or even cleared, so the bound framebuffer keeps
        // its previous content.
        if (texture_in <= 0) {
            return;
        }
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glClearColor(red, green, blue, alpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(programHandle);
        passShaderValues();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    protected void passShaderValues() {
        // glVertexAttribPointer reads from the buffer's current position, so it is rewound every
        // frame.
        renderVertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        FloatBuffer tex = mirror ? textureVertices_mirror[curRotation] : textureVertices[curRotation];
        tex.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, tex);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
        // The sampler reads unit 0, the unit just made active and bound to texture_in.
        GLES20.glUniform1i(textureHandle, 0);
    }

    /**
     * Builds the program from getVertexShader/getFragmentShader; a shader that does not compile
     * or a program that does not link throws RuntimeException.
     */
    protected void initWithGLContext() {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, getVertexShader());
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, getFragmentShader());
        programHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(programHandle, vertex);
        GLES20.glAttachShader(programHandle, fragment);
        // Bound locations take effect only at link time, so they must come before glLinkProgram;
        // initShaderHandles then reads back 0 and 1.
        GLES20.glBindAttribLocation(programHandle, 0, ATTRIBUTE_POSITION);
        GLES20.glBindAttribLocation(programHandle, 1, ATTRIBUTE_TEXCOORD);
        GLES20.glLinkProgram(programHandle);
        // The linked program keeps what it needs; the shader objects are only flagged for deletion
        // and are freed with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(programHandle);
            GLES20.glDeleteProgram(programHandle);
            // onDrawFrame sets mInitialized only after this method returns, so after a throw the
            // next frame tries the build again.
            programHandle = 0;
            throw new RuntimeException(this + ": could not link program: " + log);
        }
        initShaderHandles();
    }

    private int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException(this + ": could not compile shader: " + log);
        }
        return shader;
    }

    protected void initShaderHandles() {
        textureHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE0);
        positionHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_POSITION);
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_TEXCOORD);
    }

    protected String getVertexShader() {
        return "attribute vec4 " + ATTRIBUTE_POSITION + ";\n"
                + "attribute vec2 " + ATTRIBUTE_TEXCOORD + ";\n"
                + "varying vec2 v_TexCoord;\n"
                + "void main() {\n"
                + "  v_TexCoord = " + ATTRIBUTE_TEXCOORD + ";\n"
                + "  gl_Position = " + ATTRIBUTE_POSITION + ";\n"
                + "}\n";
    }

    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "varying vec2 v_TexCoord;\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(" + UNIFORM_TEXTURE0 + ", v_TexCoord);\n"
                + "}\n";
    }

    /**
     * Frees the program; the next onDrawFrame builds it again.
     */
    public void destroy() {
        // Resetting the drawn size makes the rebuilt renderer run handleSizeChange again; this
        // must run where the owning GL context is current.
        mInitialized = false;
        mDrawnWidth = -1;
        mDrawnHeight = -1;
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
    }

    protected boolean runAsyncOnVideoProcessContext(ProcessQueue.ExecuteBlock block) {
        return GLImageContext.sharedContext().runAsyncOnContextQueue(block);
    }

    protected void runSyncOnVideoProcessContext(ProcessQueue.ExecuteBlock block) {
        GLImageContext.sharedContext().runSyncOnContextQueue(block);
    }

    protected long getContextQueueThreadID() {
        return GLImageContext.sharedContext().getContextQueueThreadID();
    }
}
