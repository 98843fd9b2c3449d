package com.android.innoshortvideo.core.InnoAVVender;

/**
 * 美颜道具接口
 * <p>
 * 定义美颜道具渲染类需要实现的方法，以方便管理传递美颜参数或道具给 渲染器
 * </p>
 */
public interface IVenderRender {
    //---------------------------------------------------------------

    int onDrawFrame(byte[] img, int tex, final int w, final int h, byte[] img2, int tex_w, int tex_h);
    int onDrawFrame(byte[] img, int tex, final int w, byte[] img2, int tex_w, int tex_h);
    /**
     * Texture-only variant; no CPU image is passed.
     */
    int onDrawFrame(int tex, final int w, final int h);

    /**
     * 对输入的 OpenGL 纹理进行美颜处理
     *
     * @param tex 输入纹理
     * @param w   宽
     * @param h   高
     * @return 处理后的纹理
     */
    int onDrawFrameBeautify(int tex, final int w, final int h);
    /**
     * GLImageVenderCamera calls this with the latest NV21 frame, the camera texture and the
     * preview size. The returned texture id is drawn in place of the input for that frame.
     */
    int onDrawFrame(byte[] img, int tex, final int w, final int h);
    /**
     * Image-only variant: takes a CPU buffer and size but no input texture.
     */
    int onDrawFrame(byte[] img, final int w, final int h);
    int onDrawFrameAvatar(byte[] img, final int w, final int h);

    //---------------------------------------------------------------

    /**
     * 初始化道具
     */
    void initVenderResource();

    /**
     * 销毁所有相关资源
     */
    void destoryVenderResource();

    /**
     * 切换输入类型
     */
    void changeInputType();

    //---------------------------------------------------------------

    /**
     * 切换摄像头时通知渲染器
     *
     * @param cameraType        摄像头前后类型
     * @param cameraOrientation 摄像头旋转角度
     */
    void onCameraChange(final int cameraType, final int cameraOrientation);

    /**
     * @param asyncTrackFace 是否异步跟踪人脸
     */
    void setAsyncTrackFace(final boolean asyncTrackFace);

    /**
     * 最大识别人脸
     *
     * @param maxFaces 人脸数
     */
    void setMaxFaces(final int maxFaces);

    /**
     * 是否需要开启美颜
     *
     * @param needFaceBeauty 开启
     */
    void setNeedFaceBeauty(final boolean needFaceBeauty);

    /**
     * @param value 是否开启严格跟踪
     */
    void setStrictTracking(final boolean value);

    /**
     * 设置人脸跟踪方向
     *
     * @param orientation 方向
     */
    void setTrackOrientation(final int orientation);

    /**
     * 是否需要开启3D
     *
     * @param needAnimoji3D 开启
     */
    void setNeedAnimoji3D(final boolean needAnimoji3D);
}
