// Stand-in for the short-video SDK's export renderer (GLExport), which is in no file: an export
// source with no decoder. It keeps the clips and music it is given; started, it reports a length
// of 0 and completes at once, having rendered nothing.
package sdk.android.innshortvideo.innimageprocess.input;

import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClip;
import sdk.android.innshortvideo.innimageprocess.listener.ExportListener;
import sdk.android.innshortvideo.innimageprocess.output.IImageProcessAudioEncodeTarget;

public class GLExport extends GLTextureOutputRenderer {
    protected List<MediaClip> mClips = new ArrayList<>();
    protected String mMusicPath;
    protected float mMusicVolume = 1f;
    protected int mRenderMode;
    protected IImageProcessAudioEncodeTarget mAudioTarget;

    public int init(List<MediaClip> clips, int channel, int sampleRate) {
        mClips = new ArrayList<>(clips);
        return 0;
    }

    public int addMusic(String musicPath, int startTimeMs, int endTimeMs) {
        mMusicPath = musicPath;
        return 0;
    }

    public void setMusicVolume(float volume) {
        mMusicVolume = volume;
    }

    public void updateRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }

    public void setSrcRenderSize(int width, int height) {
        setRenderSize(width, height);
    }

    public void setAudioTarget(IImageProcessAudioEncodeTarget target) {
        mAudioTarget = target;
    }

    public void start(ExportListener listener) {
        listener.onExportDuration(0);
        listener.onExportCompleted();
    }
}
