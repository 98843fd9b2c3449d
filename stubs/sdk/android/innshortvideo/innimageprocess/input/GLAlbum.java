// Stand-in for the short-video SDK's media renderer (GLAlbum), which is in no file: a media source
// with no decoder. It keeps the clips it is given and draws nothing.
package sdk.android.innshortvideo.innimageprocess.input;

import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClip;
import sdk.android.innshortvideo.innimageprocess.listener.PlayerProgressListener;

public class GLAlbum extends GLMediaEditor {
    private List<MediaClip> mClips = new ArrayList<>();
    private PlayerProgressListener mProgressListener;

    @Override
    public int init(List<MediaClip> clips) {
        mClips = new ArrayList<>(clips);
        return 0;
    }

    @Override
    public void update(List<MediaClip> clips) {
        mClips = new ArrayList<>(clips);
    }

    @Override
    public void setPlayerProgressListener(PlayerProgressListener listener) {
        mProgressListener = listener;
    }

    public List<MediaClip> getClips() {
        return mClips;
    }
}
