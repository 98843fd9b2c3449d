/*
 * Sink for captured audio: it is told whether an audio track exists and about capture errors, and
 * it is fed timestamped frames from either a byte-array slice or a ByteBuffer.
 */
package sdk.android.innshortvideo.innimageprocess.output;

import java.nio.ByteBuffer;

public interface IImageProcessAudioEncodeTarget {


    void setHasAudioTrack(boolean hasAudioTrack);

    void audioCaptureError(int errorCode);

    void encodeAudioFrame(final byte[] audioBuf, final int offset, final int size,
                          final long stampms);

    void encodeAudioFrame(ByteBuffer pBuffer, int size, long mCurrentTimestamp);
}
