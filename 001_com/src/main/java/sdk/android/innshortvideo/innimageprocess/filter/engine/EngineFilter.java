/*
 * Wraps a native effect engine as a GL filter in the image chain. Each incoming texture goes
 * through newTextureReady, which tracks presentation timestamps and sends face landmarks through
 * runDetecter. It then passes the frame delta and renders through the native engine into a helper
 * texture, and passShaderValues draws the texture the engine returns. The native handle, helper
 * texture and timestamp fields are shared across these calls. destroy frees the helper texture and
 * the native engine before the base class cleanup, and finalize asks the native side to delete the
 * instance.
 */
package sdk.android.innshortvideo.innimageprocess.filter.engine;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.util.List;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;
import sdk.android.innshortvideo.innimageprocess.input.LandMark;

public class EngineFilter extends BasicFilter {
    static{
        // The C++ shared runtime is loaded first so the engine library can resolve against it when
        // it loads.
        System.loadLibrary("c++_shared");
        System.loadLibrary("alita-engine");
    }
    private final String TAG = "EngineFilter";

    /**
     * Each constant carries an explicit id instead of relying on ordinal(): JSON and NONE use
     * 10001 and 20001, far from the 0 to 5 effect ids.
     */
    public static enum InnoEngineEffectType{
        InnoEngineEffect_SMOOTH(0),
        InnoEngineEffect_TWINKLE(1),
        InnoEngineEffect_GHOSTING(2),
        InnoEngineEffect_SHARPEN(3),
        InnoEngineEffect_BOKEN(4),
        InnoEngineEffect_SKYBOX(5),
        InnoEngineEffect_JSON(10001),
        InnoEngineEffect_NONE(20001);
        InnoEngineEffectType(int i){
            id = i;
        }
        public final int id;
    }

    protected long nativeInstance;

    protected int[] textureMiddle;
    protected int textureResult;

    /**
     * Sentinel meaning no frame has been seen yet; both timestamps start at it so the first frame
     * initializes them.
     */
    protected final long UNVAILD_TIMESTAMP = -1234567L;
    protected long mFirstTimeStampUs = UNVAILD_TIMESTAMP;
    protected long mLastTimeStampUs = UNVAILD_TIMESTAMP;

    protected InnoEngineEffectType mType;

    private long mTotalEffectCost = 0;

    public EngineFilter() {
        // Every native method takes this handle back as its first argument; the filter starts with
        // no effect type.
        nativeInstance = nCreate();
        mType = InnoEngineEffectType.InnoEngineEffect_NONE;
    }

    @Override
    protected void finalize() throws Throwable {
        try{
            nFinalize(nativeInstance);
        }finally {
            super.finalize();
        }
    }

    @Override
    public void newTextureReady(int texture, final GLTextureOutputRenderer source, final boolean newData, final long presetTimeus) {
        // On the first frame both stamps take its timestamp, so that frame's delta comes out as 0.
        if(mFirstTimeStampUs == UNVAILD_TIMESTAMP){
            mFirstTimeStampUs = presetTimeus;
        }
        if(mLastTimeStampUs == UNVAILD_TIMESTAMP){
            mLastTimeStampUs = presetTimeus;
        }

        // A timestamp at or before the first one resets both stamps and restarts the engine. On
        // the very first frame presetTimeus equals mFirstTimeStampUs, so nRestartFilter runs then
        // too.
        if(presetTimeus <= mFirstTimeStampUs) {//means just restarted
            mFirstTimeStampUs = presetTimeus;
            mLastTimeStampUs = presetTimeus;
            nRestartFilter(nativeInstance);
        }

        // Example: last 1,000,000 us and now 1,033,333 us give a delta of 33,333 us, sent below as
        // 33.333f.
        long frameDelta = presetTimeus - mLastTimeStampUs;
        mLastTimeStampUs = presetTimeus;
        mCurTimestampus = presetTimeus;

        texture_in = texture;
        setWidth(source.getWidth());
        setHeight(source.getHeight());


        if (newData)
        {
            markAsDirty();
        }

        // The helper texture is created lazily and reused; handleSizeChange deletes it so the next
        // frame makes a new one.
        if(textureMiddle == null){
            textureMiddle = new int[1];
            GLES20.glGenTextures(1, textureMiddle, 0);
        }

        // Must follow the mCurTimestampus update above, since landmarks are looked up by that
        // timestamp, and must precede the render so the engine sees this frame's faces.
        runDetecter();

        //frame delta is passed in milliseconds
        nUpdateFrameDelta(nativeInstance,frameDelta/(float)1000);

        // Wall-clock milliseconds spent in the native render are summed into mTotalEffectCost.
        long startStamp = System.currentTimeMillis();

        // The helper texture is handed to the engine as its target; the id it returns is what
        // passShaderValues later binds.
        textureResult = nRenderToTexture(nativeInstance, texture_in, textureMiddle[0], getWidth(), getHeight(),1.0f);

        long endStamp = System.currentTimeMillis();
        mTotalEffectCost += endStamp - startStamp;

        // textureResult must already be set here, because passShaderValues samples it rather than
        // texture_in.
        onDrawFrame();
    }

    @Override
    public void onDrawFrame(){
        super.onDrawFrame();
    }

    @Override
    protected void handleSizeChange() {
        // The framebuffer is rebuilt for the new size, and the helper texture is freed and nulled
        // so newTextureReady regenerates it.
        initFBO();
        if(textureMiddle != null){
            GLES20.glDeleteTextures(1, textureMiddle, 0);
            textureMiddle = null;
        }
    }

    @Override
    protected void passShaderValues() {
        // Buffers are rewound because GL reads from their current position; a stride of 2 * 4 is
        // two 4-byte floats per vertex.
        renderVertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false,
                2 * 4, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);

        // Texture coordinates come from the mirrored or normal table, indexed by the current
        // rotation.
        if (mirror) {
            textureVertices_mirror[curRotation].position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
                    2 * 4, textureVertices_mirror[curRotation]);
        } else {
            textureVertices[curRotation].position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
                    2 * 4, textureVertices[curRotation]);
        }
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Binds the engine's output on unit 0, matching the sampler value set next.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureResult);
        GLES20.glUniform1i(textureHandle, 0);
    }

    @Override
    public void destroy(){
        if(textureMiddle != null){
            GLES20.glDeleteTextures(1, textureMiddle, 0);
            textureMiddle = null;
        }
        // The native engine is released only when the handle is positive.
        if(nativeInstance > 0) {
            nRelease(nativeInstance);
        }
        super.destroy();
    }

    protected void runDetecter() {
        // Only when the engine asks for face data are landmarks matched to the current frame
        // timestamp fetched from the LandMark singleton.
        if(nNeedFaceDetection(nativeInstance)){
            //fetch detecter captured data
            float facePoints[] = null;
            LandMark instance = LandMark.getInstance();
            LandMark.LandMarkInfo lmInfo = instance.getFaceInfo(mCurTimestampus);

            int positionsCount = 0;
            if (lmInfo != null && lmInfo.getLandMarks() != null) {
                positionsCount = lmInfo.getLandMarks().size();
                // Room is made for 106 x,y pairs per face, so 2 faces give 424 floats. The index
                // runs on across faces, so this fits as long as each face list holds at most 106
                // points.
                facePoints = new float[positionsCount * 2 * 106];

                int index = 0;
                for (List<PointF> list : lmInfo.getLandMarks()) {
                    for (PointF point : list) {
                        //convert point in view to point in engine
                        facePoints[index * 2] = view2EngineX(point.x, getWidth());
                        // x is passed as is, while y is flipped against the height: with height
                        // 720, y = 100 becomes 620.
                        facePoints[index * 2 + 1] = view2EngineY(point.y, getHeight());
                        index ++;
                    }
                }
            }

            // With no landmark info, the face count is 0 and the point array is null; roll angles
            // are null and orientation is -1 in both branches.
            nUpdateFaceInfo(nativeInstance,positionsCount, getWidth(), getHeight(),
                    facePoints,null,-1);

            // Hands the info object back to LandMark once its points have been copied.
            instance.recycle(lmInfo);
        } else {
            //no face detection needed, pass an empty face info
            nUpdateFaceInfo(nativeInstance,0,getWidth(),getHeight(),null,null,-1);
        }
    }

    private float view2EngineX(float x, int width){
        return x;
    };
    private float view2EngineY(float y, int height){
        return height - y;
    };

    //init engine resource
    protected native void nInitialize(long nativeHandle);

    //return a long value as engine instance'address
    protected native long nCreate();

    //finally delete instance
    protected native void nFinalize(long nativeHandle);

    protected native void nSetMaterialRect(long nativeHandle,int x, int y, int width, int height);

    //add effect for engine instance
    protected native void nAddEffectType(long nativeHandle,int type);

    //clear what have added
    protected native void nClearEffectType(long nativeHandle);

    //path stand for json/skybox's path
    //type is ordinal for InnoEngine Effect type
    protected native void nAddMaterialPath(long nativeHandle,String path, int type);

    //clear what have added
    protected native void nClearMaterialPath(long nativeHandle);

    //send a resource folder to engine
    protected native void nSetResourceFolder(long nativeHandle,String folder);

    //config face detect level
    protected native void nSetLocateMethod(long nativeHandle,int enable);

    //notice engine this frame`s time delta
    protected native void nUpdateFrameDelta(long nativeHandle,float seconds);

    //notice engine restart,for allow engine restore frame-stamp
    protected native void nRestartFilter(long nativeHandle);

    //notice engine the new feature points position
    protected native void nUpdateFaceInfo(long nativeHandle,int faceCount,
                                                                  int width,int height,
                                                                  float[] faceData,
                                                                  float[] rollAngle,int orientation);

    //set indexes for get feature points to filter
    protected native void nAddReferencesIndex(long nativeHandle,int index);

    //get center position from the points
    protected native void nAddCenterIndex(long nativeHandle,int index);

    protected native void nSetTimeStamps(long nativeHandle,long[] stamps);

    //check should run on-detecter
    protected native boolean nNeedFaceDetection(long nativeHandle);

    //render modify final result into a output buffer
    protected native int nRenderToTexture(long nativeHandle,int textureOrindal,int textureFinal, int width,int height,float f1);

    protected native void nSetSmoothDegree(long nativeHandle,float value);

    protected native void nSetSharpenDegree(long nativeHandle,float value);

    //release resource
    protected native void nRelease(long nativeHandle);
}
