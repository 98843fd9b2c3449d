/*
 * Plain holder of media encoder settings, read and written through public fields. The constructor
 * resets every field to defaults, so those values win over the field initializers, for example a
 * new instance has mVideoBitRate 1200 rather than 2000.
 */
package sdk.android.innshortvideo.innimageprocess.output;

public class ImageProcessMediaEncodeSetting {

	public float mGop = 2.0f;

	// 视频编码
	public float mVideoFps = 25.0f;
	public int mVideoWidth = 720;
	public int mVideoHeight = 1280;
	public int mVideoBitRate = 2000;
	public int mEncodeMode = 1;

	// 音频编码
	public int mAudioBitRate = 64;
	public int mChannelCnt = 1;
	public int mSampleRate = 44100;
	public int mSampleBits = 16;

	public int mOutputType = 0;

	public ImageProcessMediaEncodeSetting() {
		setDefaultParams();
	}

	private void setDefaultParams() {
		mGop = 2;
		mVideoBitRate = 1200;
		mVideoFps = 25;
		mVideoWidth = 720;
		mVideoHeight = 1280;
		mEncodeMode = 1;

		mAudioBitRate = 64;
		mChannelCnt = 1;
		mSampleRate = 44100;
		mSampleBits = 16;

		mOutputType = 0;

	}
}
