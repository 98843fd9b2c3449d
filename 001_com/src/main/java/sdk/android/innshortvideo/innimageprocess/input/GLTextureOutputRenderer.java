/*
 * Makes each frame land in an offscreen framebuffer instead of the screen. handleSizeChange
 * rebuilds the framebuffer, colour texture and depth buffer at the new size, and drawFrame binds
 * them around the parent's draw. The colour texture then goes to each registered target through
 * newTextureReady. Targets sit in two parallel lists under mLock, each paired with the input slot
 * it handed out.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.glutils.GLRenderer;
import sdk.android.innshortvideo.innimageprocess.output.GLTextureInputRenderer;

/**
 * A renderer that draws into its own framebuffer texture (texture_out) and hands that texture to
 * every target after each frame, with newData telling whether the frame was marked dirty.
 */
public abstract class GLTextureOutputRenderer extends GLRenderer {
    /**
     * Each array holds one GL name; all three are null until initFBO runs and again after
     * releaseFBO.
     */
    protected int[] frameBuffer;
    protected int[] texture_out;
    protected int[] depthRenderBuffer;

    private final Object mLock = new Object();
    /**
     * getTargets returns this live list, so readers should hold getLockObject while iterating it.
     */
    private final List<GLTextureInputRenderer> mTargets = new ArrayList<>();
    /**
     * Same order as mTargets: position i holds the slot number that target i gave out.
     */
    private final List<Integer> mTargetIndices = new ArrayList<>();
    private boolean mDirty;

    public void addTarget(GLTextureInputRenderer target) {
        synchronized (mLock) {
            if (mTargets.contains(target)) {
                return;
            }
            // The target picks a free slot and records this renderer in it; removal hands the same
            // number back.
            int index = target.nextAvalibleTextureIndices();
            target.registerTextureIndices(index, this);
            mTargets.add(target);
            mTargetIndices.add(index);
        }
    }

    public void removeTarget(GLTextureInputRenderer target) {
        synchronized (mLock) {
            int i = mTargets.indexOf(target);
            if (i < 0) {
                return;
            }
            mTargets.remove(i);
            // remove(int) removes by position and returns the stored slot, keeping both lists
            // aligned.
            target.unregisterTextureIndices(mTargetIndices.remove(i));
        }
    }

    public void removeAllTarget() {
        synchronized (mLock) {
            for (int i = 0; i < mTargets.size(); i++) {
                mTargets.get(i).unregisterTextureIndices(mTargetIndices.get(i));
            }
            mTargets.clear();
            mTargetIndices.clear();
        }
    }

    public List<GLTextureInputRenderer> getTargets() {
        return mTargets;
    }

    public Object getLockObject() {
        return mLock;
    }

    public void markAsDirty() {
        mDirty = true;
    }

    /**
     * Returns -1 while no framebuffer exists; the id changes whenever a size change rebuilds it.
     */
    public int getTextureOut() {
        return texture_out != null ? texture_out[0] : -1;
    }

    @Override
    protected void handleSizeChange() {
        initFBO();
    }

    /**
     * (Re)creates the framebuffer with a colour texture and a depth buffer of the current size.
     */
    protected void initFBO() {
        // Frees the previous objects first, so a resize replaces them instead of leaving them
        // allocated.
        releaseFBO();
        frameBuffer = new int[1];
        texture_out = new int[1];
        depthRenderBuffer = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenRenderbuffers(1, depthRenderBuffer, 0);
        GLES20.glGenTextures(1, texture_out, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_out[0]);
        // Null data allocates storage of the current size with no defined content; the first draw
        // fills it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture_out[0], 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthRenderBuffer[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, getWidth(), getHeight());
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                GLES20.GL_RENDERBUFFER, depthRenderBuffer[0]);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void releaseFBO() {
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
        }
        if (texture_out != null) {
            GLES20.glDeleteTextures(1, texture_out, 0);
            texture_out = null;
        }
        if (depthRenderBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, depthRenderBuffer, 0);
            depthRenderBuffer = null;
        }
    }

    /**
     * Draws into the framebuffer, lets afterDraw read it while bound, then passes texture_out on.
     */
    @Override
    protected void drawFrame() {
        if (frameBuffer == null) {
            // With no framebuffer and no positive size, nothing is drawn and no target is told.
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            initFBO();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        super.drawFrame();
        // Runs while this framebuffer is still bound, so reads there see the frame just drawn.
        afterDraw();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Read and cleared once per frame: after one markAsDirty only the next frame reports new
        // data.
        boolean newData = mDirty;
        mDirty = false;
        synchronized (mLock) {
            // Loops over a copy, so a target that adds or removes targets from its callback cannot
            // break the loop.
            for (GLTextureInputRenderer target : new ArrayList<>(mTargets)) {
                // Sent even when the parent skipped drawing for lack of input; targets then get
                // the previous contents.
                target.newTextureReady(texture_out[0], this, newData, mCurTimestampus);
            }
        }
    }

    protected void afterDraw() {
    }

    @Override
    public void destroy() {
        releaseFBO();
        super.destroy();
    }
}
