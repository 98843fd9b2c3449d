/*
 * Abstract base for editable media sources: plays a background music track alongside the rendered
 * picture and computes render size and vertex layout. One MediaPlayer holds the music. addMusic
 * creates or reuses it with a path and a trimmed start and end. start, resume, reset, reSeekBGM
 * and updateTimeStamp drive it. After release, later calls do nothing until addMusic runs again.
 * Size handling mirrors the still-image source: setSrcRenderAspect and setSrcRenderSize queue work
 * on the process context, and setSrcRenderSizeInternal derives a size capped at 1280.
 * updateRenderVertices builds the quad from mSrcWidth/mSrcHeight.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

import sdk.android.innshortvideo.innimageprocess.entity.BlackListInfo;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;

public abstract class GLMediaEditor extends GLTextureOutputRenderer implements IGLMediaFile, ISrcRender {
    protected static final String TAG = "GLMediaEditor";
    /**
     * Cap in pixels on whichever side of a derived render size the requested aspect makes longer.
     */
    private static final int MAX_RENDER_SZIE = 1280;
    private String mMusicPath;
    /**
     * Null until addMusic gets a non-null path, and null again after release or addMusic(null).
     */
    private MediaPlayer mMusicPlayer;
    private int mMusicStartTime;
    private int mMusicEndTime;
    private int mMusicDuration;
    private float mMusicVolume = 1f;
    /**
     * Only stored and returned by getVideoVolume. Nothing in this class applies it to playback.
     */
    private float mVideoVolume = 1f;

    /**
     * setRenderSize and updateRenderMode raise these flags, and no method in this class clears
     * them.
     */
    protected boolean mSrcSizeChanged = false;
    protected boolean mRenderSizeChanged = false;
    protected boolean mRenderModeChanged = false;
    /**
     * Both start at 0. While either is 0, setSrcRenderSizeInternal derives no size.
     */
    protected int mSrcWidth;
    protected int mSrcHeight;
    protected float mSrcRenderAspect = 0f;
    protected int mSrcRenderMode;

    /**
     * 开始播放
     */
    @Override
    public int start() {
        // Starts only if not already playing. It returns 0 in every case, including when there is
        // no music.
        synchronized (this) {
            if (mMusicPlayer != null && !mMusicPlayer.isPlaying()) {
                Log.e(TAG, "start, path:" + mMusicPath);
                mMusicPlayer.start();
            }
        }
        return 0;
    }

    /**
     * 继续播放
     */
    @Override
    public void resume() {
        synchronized (this) {
            // Same check as start, so resuming a playing track does nothing.
            if (mMusicPlayer != null && !mMusicPlayer.isPlaying()) {
                Log.e(TAG, "resume, path:" + mMusicPath);
                mMusicPlayer.start();
            }
        }
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        // Pauses at the current position, so resume continues from there.
        if (mMusicPlayer != null) {
            Log.e(TAG, "pause, path:" + mMusicPath);
            mMusicPlayer.pause();
        }
    }

    /**
     * 回到起始位置并暂停
     */
    @Override
    public void reset() {
        // Seeks to the trimmed start and pauses, so the next start plays from mMusicStartTime.
        synchronized (this) {
            if (mMusicPlayer != null) {
                Log.e(TAG, "reset, path:" + mMusicPath);
                mMusicPlayer.seekTo(mMusicStartTime);
                mMusicPlayer.pause();
            }
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Stops before releasing. Clearing the field makes every other music call skip the player.
        synchronized (this) {
            if (mMusicPlayer != null) {
                Log.e(TAG, "release, path:" + mMusicPath);
                mMusicPlayer.stop();
                mMusicPlayer.release();
                mMusicPlayer = null;
            }
        }
    }
    /**
     * 重新播放bgm
     */
    @Override
    public void reSeekBGM() {
        synchronized (this) {
            // On devices matched by BlackListInfo, the track restarts only when more than 100 ms
            // remain. With a 30000 ms track, position 29950 is left alone, and the completion
            // listener set in addMusic handles the wrap. Elsewhere it always restarts from
            // mMusicStartTime.
            if (BlackListInfo.musicPlayerIsInBlackList()) {
                if (mMusicPlayer != null) {
                    if(mMusicPlayer.getCurrentPosition() < mMusicPlayer.getDuration() - 100) {
                        Log.e(TAG, "reseek come! curPos:" + mMusicPlayer.getCurrentPosition() + ",duration:" + mMusicPlayer.getDuration());
                        mMusicPlayer.seekTo(mMusicStartTime);
                        mMusicPlayer.start();
                    }
                }
            } else {
                if (mMusicPlayer != null) {
                    mMusicPlayer.seekTo(mMusicStartTime);
                    mMusicPlayer.start();
                }
            }
        }
    }

    /**更新时间戳
     * 主要是设置音乐重新回到起始点
     */
    @Override
    public int updateTimeStamp(int curTimeStampMs) {
        // Loops the music inside its trimmed window, with a 50 ms margin. With start 5000 and end
        // 20000, the window is 15000 ms, so any timestamp above 14950 seeks back to 5000. Always
        // returns 0.
        if(mMusicPlayer != null && curTimeStampMs > (mMusicEndTime - mMusicStartTime - 50)) {
            Log.e(TAG, "updateTimeStamp");
            mMusicPlayer.seekTo(mMusicStartTime);
        }
        if(mMusicPlayer != null) {
            Log.e(TAG, "updateTimeStamp, curPos:" + mMusicPlayer.getCurrentPosition());
        }
        return 0;
    }

    /**
     * 添加背景音乐
     *
     * @param musicPath   背景音乐路径
     * @param startTimeMs 截取起始时间
     * @param endTimeMs   截取结束时间
     * @return 0 --- Ok
     * < 0 --- failed
     */
    @Override
    public int addMusic(String musicPath, int startTimeMs, int endTimeMs) {
        synchronized (this) {
            // Path and times are stored before anything else, so they change even when preparing
            // later fails.
            mMusicPath = musicPath;
            mMusicStartTime = startTimeMs;
            mMusicEndTime = endTimeMs;
            // A null path removes the music and counts as success.
            if (mMusicPath == null) {
                if (mMusicPlayer != null) {
                    mMusicPlayer.release();
                    mMusicPlayer = null;
                }
                return 0;
            }

            // An existing player is stopped and reset, which returns it to the idle state that
            // setDataSource needs.
            if (mMusicPlayer == null) {
                mMusicPlayer = new MediaPlayer();
            } else {
                mMusicPlayer.stop();
                mMusicPlayer.reset();
            }

            try {
                Log.e(TAG, "addMusic, path:" + musicPath);
                mMusicPlayer.setDataSource(musicPath);
                // prepare is synchronous and blocks the caller while the file is opened.
                mMusicPlayer.prepare();
                // Acts only on blacklisted devices. A completion within 100 ms of the end loops to
                // mMusicStartTime. An earlier completion resumes from the current position.
                mMusicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(final MediaPlayer mp) {
                        synchronized (this) {
                            Log.e(TAG, "onCompletion, ");
                            if (BlackListInfo.musicPlayerIsInBlackList()) {
                                if (mp.getCurrentPosition() >= mp.getDuration() - 100) {
                                    mp.seekTo(mMusicStartTime);
                                    mp.start();
                                } else {
                                    mp.seekTo(mp.getCurrentPosition());
                                    mp.start();
                                }
                            }
                        }
                    }
                });
                // Playback begins immediately, before the seek to the start time below.
                mMusicPlayer.start();
                mMusicDuration = mMusicPlayer.getDuration();
                // Clamps the end to the track: an end of 60000 with a 45000 ms track becomes
                // 45000.
                if (mMusicEndTime > mMusicDuration) {
                    mMusicEndTime = mMusicDuration;
                }
                // set music position
                if (startTimeMs > 0) {
                    mMusicPlayer.seekTo(startTimeMs);
                }

            } catch (IOException e) {
                e.printStackTrace();
                return -3;
            }
        }
        return 0;
    }

    /**
     * 设置背景音乐音量
     *
     * @param volume - 音量
     */
    @Override
    public void setMusicVolume(float volume) {
        // Clamps to 0..1 (1.5 becomes 1, -0.2 becomes 0) and sets both channels alike. The value
        // is kept for getMusicVolume even when there is no player.
        if (volume < 0) {
            volume = 0f;
        }

        if (volume > 1) {
            volume = 1f;
        }

        mMusicVolume = volume;
        if (mMusicPlayer != null) {
            mMusicPlayer.setVolume(volume, volume);
        }
    }

    /**
     * 设置视频背景音乐音量
     *
     * @param volume - 音量
     */
    @Override
    public void setVolume(float volume) {
        // Same clamp as setMusicVolume, but the value is only stored.
        if (volume < 0) {
            volume = 0f;
        }

        if (volume > 1) {
            volume = 1f;
        }

        mVideoVolume = volume;
    }

    /**
     * 设置画面大小
     *
     * @param width  画面宽度
     * @param height 画面高度
     */
    @Override
    public void setRenderSize(int width, int height) {
        // Only records the size and raises mRenderSizeChanged.
        this.width = width;
        this.height = height;
        mRenderSizeChanged = true;
    }

    /**
     * 更新画面的vertices坐标
     */
    @Override
    public void updateRenderVertices() {
        // 修改图形顶点、纹理坐标
        int srcWidth = mSrcWidth;
        int srcHeight = mSrcHeight;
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
                // Example: a 1280x720 source in a square view gives x ±1.78 and y ±1, so the sides
                // are cropped.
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
                // Example: the same input gives x ±1 and y ±0.5625, leaving bands above and below.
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
        // Applied on the process context. The same mode twice raises no flag.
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

    /**
     * A nonzero width and height are used as given, and applied only when they differ. If either
     * is 0, a size is derived from the source size and mSrcRenderAspect. An odd curRotation swaps
     * the source width and height.
     */
    protected void setSrcRenderSizeInternal(int width, int height) {
        if (width != 0 && height != 0) {
            if (getWidth() != width || getHeight() != height) {
                setRenderSize(width, height);
            }
            return;
        }
        
        if (mSrcWidth != 0 && mSrcHeight != 0 && mSrcRenderAspect > 0) {
            float srcAspect;
            if (curRotation % 2 == 0) {
                srcAspect = (float) mSrcWidth / mSrcHeight;
            } else {
                srcAspect = (float) mSrcHeight / mSrcWidth;
            }

            int srcWidth = curRotation % 2 == 0 ? mSrcWidth : mSrcHeight;
            int srcHeight = curRotation % 2 == 0 ? mSrcHeight : mSrcWidth;
            int renderWidth = 0;
            int renderHeight = 0;
            
            switch (mSrcRenderMode) {
                case 0:     // 以画面短边为基准按指定宽高比计算
                    // Example: for 1920x1080 the short side is 1080. Aspect 16/9 gives 1920x1080,
                    // and 9/16 gives 1080x1920, before the cap below.
                    renderHeight = mSrcWidth;
                    if (renderHeight > mSrcHeight) {
                        renderHeight = mSrcHeight;
                    }
                    
                    if (mSrcRenderAspect > 1) {
                        renderWidth = (int) (renderHeight * mSrcRenderAspect);
                    } else {
                        renderWidth = renderHeight;
                        renderHeight = (int) (renderHeight / mSrcRenderAspect);
                    }
                    break;

                case 1:     // 画面比例不变将画面全部显示在画布上
                    // Example: 1920x1080 with aspect 1 gives 1920x1920 before the cap.
                    if (srcAspect > mSrcRenderAspect) {
                        renderWidth = srcWidth;
                        renderHeight = (int) (srcWidth / mSrcRenderAspect);
                    } else {
                        renderWidth = (int) (srcHeight * mSrcRenderAspect);
                        renderHeight = srcHeight;
                    }
                    setRenderSize(renderWidth, renderHeight);
                    break;

                case 2:     // 画面比例不变将画面全部填充画布以至覆盖区域不出现拉伸
                    // The same input gives 1080x1080.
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

            // 当预览画幅大于指定 size 上限时限定 size 上限
            if (mSrcRenderAspect > 1 && renderWidth > MAX_RENDER_SZIE) {
                renderWidth = MAX_RENDER_SZIE;
                renderHeight = (int)(renderWidth / mSrcRenderAspect);
            } else if (mSrcRenderAspect <= 1 && renderHeight > MAX_RENDER_SZIE) {
                renderHeight = MAX_RENDER_SZIE;
                renderWidth = (int)(renderHeight * mSrcRenderAspect);
            }
            // An unknown mode reaches here with 0x0.
            setRenderSize(renderWidth, renderHeight);
        }
    }


    /**
     * 根据原始画幅创建最终渲染尺寸
     *
     * @param width 原始画幅宽
     * @param height 原始画幅长
     */
    @Override
    public void setSrcRenderSize(final int width, final int height) {
        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                // Queued so the size change is ordered with other process-context work.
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
        // example, 16/9 stores 1.778. A negative ratio derives nothing.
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

    /**
     * 获取背景音乐路径
     *
     * @return 背景音乐路径
     */
    public String getMusicPath() {
        return mMusicPath;
    }

    /**
     * 获取背景音乐起始播放时间
     *
     * @return 背景音乐起始播放时间
     */
    public int getMusicStartTime() {
        return mMusicStartTime;
    }

    /**
     * 获取背景音乐截取结束时间
     *
     * @return 背景音乐截取结束时间
     */
    public int getMusicEndTime() {
        // After a successful addMusic, this may be smaller than requested, because it is clamped
        // to the track duration.
        return mMusicEndTime;
    }

    /**
     * 获取背景音量
     *
     * @return 背景音量
     */
    public float getMusicVolume() {
        return mMusicVolume;
    }

    /**
     * 获取视频背景音量
     *
     * @return 背景音量
     */
    public float getVideoVolume() {
        return mVideoVolume;
    }

    @Override
    public void setSrcRenderModeAndSize(int renderMode, int width, int height) {

    }
}
