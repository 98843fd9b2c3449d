/*
 * Captures PCM audio on a background thread, or produces silent frames when muted, and hands
 * frames of 1024 samples per channel to an encode target with a presentation time in microseconds
 * relative to the start of recording. Callers construct the source, set the target, call
 * startRecording, and finish with close and then release; close may be followed by another
 * startRecording. Frame timestamps come from getPTSUs, which advances by one frame duration per
 * call and snaps to an external timestamp from setTimestamp, or to the wall clock, when they drift
 * apart. With Bluetooth support, the source listens for ACL connect and disconnect broadcasts,
 * routes input through Bluetooth SCO when a headset-type profile is connected, and restarts
 * capture when the link changes.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.Arrays;

import sdk.android.innshortvideo.innimageprocess.output.IImageProcessAudioEncodeTarget;

/**
 * Three locks split the state: the instance monitor serialises start, restart, close and release;
 * mSync guards the encode target and the restarting flag that the capture loop checks before each
 * frame; mPtsSync guards the timestamp fields shared by setTimestamp and getPTSUs.
 */
public class ImageProcessAudioSource implements Runnable{
    public static final String TAG = "ImageProcessAudioSource";

    /**
     * Tried in this order when opening the recorder; the first source whose AudioRecord reaches
     * STATE_INITIALIZED is kept.
     */
    private static final int[] AUDIO_SOURCES = new int[] {
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION};

    private int mAudioChannels = 1;
    private int mAudioSampleBits = 16;
    private int mAudioSamplerate = 48000;
    /**
     * The recorder keeps running, but each captured frame is zeroed before encoding; it can be
     * toggled while recording.
     */
    private boolean mAudioRecordMute;
    /**
     * Fixed at construction: when set, no recorder is opened and run emits silent frames paced by
     * the timestamp clock instead.
     */
    private boolean mMute;

    /**
     * Loop flag for the capture thread; restart and close clear it and then join the thread.
     */
    private boolean mRecAudio;
    private AudioRecord audioRecord = null;
    private Thread mAudioThread = null;
    private IImageProcessAudioEncodeTarget mAudioEncodeTarget;
    private long mAudioStartTime = 0;
    /**
     * Silent frame for muted mode; the largest frame (stereo, 16-bit) is 4096 bytes, so 8192 bytes
     * always covers it.
     */
    private byte[] mMutePcmBuffer = new byte[8192];
    /**
     * Whole microseconds per 1024-sample frame; at 48000 Hz this is 1024000000 / 48000 = 21333.
     */
    long frameInterval;
    /**
     * Remainder of that division, in units of 1/samplerate microseconds; 16000 at 48000 Hz.
     */
    long residual_single;
    /**
     * Remainder accumulated across frames by getPTSUs.
     */
    long residual;
    private Object mSync = new Object();
    private final Object mPtsSync = new Object();

    /**
     * Starts since the last close. The first start fixes mAudioStartTime; later ones make run wait
     * before reopening the recorder.
     */
    private int mRecordCnt = 0;
    /**
     * Set by closeInternal so that a Bluetooth broadcast arriving after close does not restart
     * capture.
     */
    private boolean mIsRecordStop = false;
    /**
     * True while reStart tears down and restarts capture; the capture loop drops frames instead of
     * encoding them.
     */
    private boolean mIsReStarting = false;
    private boolean mIsBlueToothSupport = false;
    /**
     * Audio mode to restore when SCO routing is undone.
     */
    private int mReStoreMode;
    /**
     * Held weakly; each call to get() is followed by a null check that skips the Bluetooth work.
     */
    private WeakReference<Context> mContext;

    /**
     * ACL connections and disconnections of any Bluetooth device restart capture, and the reopened
     * recorder re-checks the connected profiles; adapter state changes are only logged.
     */
    private BroadcastReceiver mBlueToothBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            int preBlueState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0);
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            Log.e(TAG, "bluetooth receiver, action:" + action + ",pre blueState:" + preBlueState + ",blueState:" + blueState );
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    break;
                case  BluetoothDevice.ACTION_ACL_CONNECTED:
                    reStart();
                    break;
                case  BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    reStart();
                    break;
            }
        }
    };

    public ImageProcessAudioSource(Context context, int channels, int samplerate, int sampleBits, boolean mute, boolean isBlueToothSupport) {
        mIsBlueToothSupport = isBlueToothSupport;
        mContext = new WeakReference<Context>(context);
        // Saves the current audio mode and registers for Bluetooth broadcasts before the
        // parameters are checked.
        if (mIsBlueToothSupport) {
            if (mContext != null) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                mReStoreMode = am.getMode();
                registerBluetoothReceiver(mContext.get());
            }
        }

        // Accepts 0 to 2 channels, sample rates of 16000, 22050, 32000, 44100 or 48000, and 8 or
        // 16 bits; anything else throws InvalidParameterException.
        if (channels < 0 || channels > 2 || samplerate != 22050 && samplerate != 32000 && samplerate != 16000
                && samplerate != 44100 && samplerate !=48000
                || sampleBits != 8 && sampleBits != 16) {
            throw new InvalidParameterException("audio parameter is invalid");
        }

        mAudioChannels = channels;
        mAudioSamplerate = samplerate;
        mAudioSampleBits = sampleBits;
        // Splits the frame duration into whole microseconds and a remainder; for example, 44100 Hz
        // gives 23219 µs and a remainder of 42100.
        frameInterval = 1000000L * 1024 / mAudioSamplerate;
        residual_single = 1000000L * 1024 % mAudioSamplerate;
        Arrays.fill(mMutePcmBuffer, (byte) 0);
        mMute = mute;
    }

    /**
     * Leaves mMute off, so a real recorder is opened.
     */
    public ImageProcessAudioSource(Context context, int channels, int samplerate, int sampleBits, boolean isBlueToothSupport) {
        this(context, channels, samplerate, sampleBits, false, isBlueToothSupport);
    }

    /**
     * The receiver stays registered until release unregisters it.
     */
    private void registerBluetoothReceiver(Context context) {
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            context.registerReceiver(mBlueToothBroadcast, filter);
        }
    }

    private void unRegisterBluetoothReceiver(Context context) {
        if (context != null) {
            context.unregisterReceiver(mBlueToothBroadcast);
            mBlueToothBroadcast = null;
        }
    }

    /**
     * Runs on the capture thread at the start of run. It returns true when muted or when some
     * source opened; on failure audioRecord is left null.
     */
    private boolean openAudioInputInteral() {
        Context context = mContext.get();
        if(!mMute){
            final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A2DP is checked first, and the headset profile only when A2DP is neither connected
            // nor connecting. If SCO is usable off-call, the current mode is saved, the mode is
            // switched to MODE_IN_COMMUNICATION and SCO is started, routing input through the
            // Bluetooth device.
            if (mIsBlueToothSupport) {
                if (context != null && adapter != null && adapter.isEnabled()) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int a2dp = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
                    int headset = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                    Log.e(TAG, "bluetooth receiver, a2dp:" + a2dp + ",headset:" + headset);
                    if (a2dp == BluetoothProfile.STATE_CONNECTED || a2dp == BluetoothProfile.STATE_CONNECTING) {
                        if (audioManager.isBluetoothScoAvailableOffCall()) {
                            mReStoreMode = audioManager.getMode();
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            if (audioManager.isBluetoothScoOn()) {
                                audioManager.stopBluetoothSco();
                            }
                            audioManager.setBluetoothScoOn(true);
                            audioManager.startBluetoothSco();
                        }
                    } else if (headset == BluetoothProfile.STATE_CONNECTED || headset == BluetoothProfile.STATE_CONNECTING){
                        if (audioManager.isBluetoothScoAvailableOffCall()) {
                            mReStoreMode = audioManager.getMode();
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            if (audioManager.isBluetoothScoOn()) {
                                audioManager.stopBluetoothSco();
                            }
                            audioManager.setBluetoothScoOn(true);
                            audioManager.startBluetoothSco();
                        }
                    }
                }
            }

            int channel;
            // Any channel count other than 1 is opened as stereo, and any sample size other than 8
            // bits is opened as 16-bit.
            if (mAudioChannels == 1) {
                channel = AudioFormat.CHANNEL_IN_MONO;
            } else {
                channel = AudioFormat.CHANNEL_IN_STEREO;
            }

            int bits;
            if(mAudioSampleBits == 8) {
                bits = AudioFormat.ENCODING_PCM_8BIT;
            } else {
                bits = AudioFormat.ENCODING_PCM_16BIT;
            }

            // The starting size is 1024 × channels × bits, for example 16384 for mono 16-bit. Only
            // if the platform minimum is larger is the size recomputed in bytes: the minimum is
            // rounded up to the next multiple of 1024 and scaled, so a minimum of 3840 for mono
            // 16-bit gives (3 + 1) × 1024 × 2 = 8192.
            int buffer_size = 1024 * mAudioChannels * mAudioSampleBits;
            int minBufferSize = AudioRecord.getMinBufferSize(mAudioSamplerate,channel, bits);
            if(buffer_size < minBufferSize)
                buffer_size = ((minBufferSize / 1024) + 1) *
                        1024 * mAudioChannels * mAudioSampleBits / 8;
            Log.e(TAG, "buffer_size:"+buffer_size+"min buffer size:" + minBufferSize);

            // A failed attempt, whether it reports a bad state or throws, resets audioRecord and
            // moves on to the next source; if every source fails, audioRecord stays null.
            for (final int source : AUDIO_SOURCES) {
                try {
                    audioRecord = new AudioRecord(source, mAudioSamplerate,
                            channel, bits, buffer_size);
                    if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        audioRecord = null;
                    } else {
                        break;
                    }
                } catch (final Exception e) {
                    audioRecord = null;
                    Log.e(TAG, "open audio record failed.");
                }
            }
        }
        // Muted mode counts as success even though no recorder exists.
        if (!mMute && audioRecord == null) {
            return false;
        } else {
            Log.e(TAG, "open audio record success.");
            return true;
        }
    }


    /**
     * Caller must hold the instance lock. If a capture thread already exists, this does nothing.
     */
    private void _startRecording() {
        if (mAudioThread == null) {
            mAudioThread = new Thread(this);
            // Only the first start after construction or close fixes the time base; a restart
            // keeps it, so timestamps continue across the gap.
            if (mRecordCnt == 0) {
                mAudioStartTime = System.nanoTime() / 1000L;
            }
            mRecordCnt++;
            mRecAudio = true;
            mAudioThread.start();
        }
    }

    /**
     * Clearing the stop flag lets Bluetooth changes restart capture again.
     */
    public void startRecording() {
        synchronized(this) {
            mIsRecordStop = false;
            _startRecording();
        }
    }

    private long mPrevOutputPTSUs = 0;
    private long mCurTimestampus = 0;
    private long mFixRefTimestamp = 0;
    private static final long FIX_PRESENT_TIME_STAMP_DIFF_THRESH = 250000L;

    /**
     * The argument is taken as microseconds relative to the start of recording and stored on the
     * same absolute clock as mAudioStartTime. getPTSUs jumps to it when it leads the audio clock
     * by more than 0.5 s.
     */
    public void setTimestamp(long timestamp_us){
        synchronized(this) {
            synchronized(mPtsSync) {
                mCurTimestampus = timestamp_us + mAudioStartTime;
            }
        }
    }

    /**
     * Called from the broadcast receiver. The restarting flag is raised under mSync before waiting
     * for the instance lock, so the capture loop stops encoding at once even while another call
     * holds that lock.
     */
    private void reStart() {
        synchronized(mSync) {
            mIsReStarting = true;
        }
        synchronized(this) {
            // Skipped after close. SCO routing is undone and the saved mode restored before the
            // old thread is joined. The new thread re-evaluates routing when it reopens the
            // recorder, and because mRecordCnt is already above zero, it first waits 1.5 s.
            if (!mIsRecordStop) {
                Context context = mContext.get();
                if (mIsBlueToothSupport) {
                    if (context != null) {
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setBluetoothScoOn(false);
                        audioManager.stopBluetoothSco();
                        audioManager.setMode(mReStoreMode);
                    }
                }
                mRecAudio = false;
                if (mAudioThread != null) {
                    try {
                        mAudioThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mAudioThread = null;
                _startRecording();
            }
        }

        // Lowered as soon as the new thread is started, not when it has opened its recorder.
        synchronized(mSync) {
            mIsReStarting = false;
        }
    }

    /**
     * Caller must hold the instance lock. Zeroing the timestamp state means the next start sets a
     * new time base and getPTSUs reseeds from the wall clock.
     */
    private void closeInternal() {
        mIsRecordStop = true;

        mRecAudio = false;
        if (mAudioThread != null) {
            try {
                mAudioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mAudioThread = null;

        if (mIsBlueToothSupport) {
            Context context = mContext.get();
            if (context != null) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
                audioManager.setMode(mReStoreMode);
            }
        }

        mCurTimestampus = 0;
        mPrevOutputPTSUs = 0;
        mAudioStartTime = 0;
        mRecordCnt = 0;
    }

    public void close() {
        synchronized(this) {
            closeInternal();
        }
    }

    /**
     * Closes only if not already closed; the Bluetooth receiver is unregistered only here.
     */
    public void release(){
        synchronized(this) {
            if (!mIsRecordStop) {
                closeInternal();
            }
            if (mContext != null) {
                if (mIsBlueToothSupport) {
                    unRegisterBluetoothReceiver(mContext.get());
                }
            }
        }
    }

    public void setAudioRecordMute(boolean flag)
    {
        // Takes effect on the next captured frame.
        mAudioRecordMute=flag;
    }


    /**
     * Set under mSync, so the target is never swapped or cleared in the middle of a frame
     * delivery.
     */
    public void setAudioEncodeTarget(final IImageProcessAudioEncodeTarget target) {
        synchronized(mSync) {
            mAudioEncodeTarget = target;
        }
    }

    @Override
    public void run() {

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        // On any start after the first since close, which in practice means after reStart, the
        // thread waits 1.5 s before opening the recorder.
        if(mRecordCnt > 1){
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        openAudioInputInteral();
        if(!mMute) {
            if (audioRecord != null) {
                try {
                    Log.e(TAG, "start audio recording");
                    // Frame length in bytes for 1024 samples per channel: 2048 for mono 16-bit,
                    // 4096 for stereo 16-bit.
                    final int bufferMs = 1024 * mAudioChannels * mAudioSampleBits / 8;
                    final byte[] buf = new byte[bufferMs];
                    int readBytes;
                    audioRecord.startRecording();
                    try {
                        for (; mRecAudio;) {
                            // read audio data from the recorder, at most three attempts per frame
                            readBytes = 0;
                            int tryCnt = 3;

                            // Up to three reads fill the frame. A still-short frame is encoded at
                            // the length reached, and the loop exits early if the recorder is no
                            // longer recording.
                            while(readBytes <bufferMs && tryCnt > 0) {
                                if(audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING){
                                    Log.e(TAG, "recording state changed.");
                                    break;
                                }
                                readBytes += audioRecord.read(buf, readBytes, bufferMs - readBytes);
                                tryCnt--;
                            }

                            // pass audio data to the encoder
                            synchronized(mSync) {
                                // getPTSUs is called only here, so frames dropped while no target
                                // is set or while restarting do not advance the timestamp.
                                if (mAudioEncodeTarget != null && !mIsReStarting) {
                                    if (mAudioRecordMute) {
                                        Arrays.fill(buf, (byte) 0);
                                    }

                                    // A negative total means read returned an error code; the
                                    // frame is replaced by a full-length silent frame.
                                    if (readBytes < 0) {
                                        Arrays.fill(buf, (byte) 0);
                                        readBytes = bufferMs;
                                    }
                                    // getPTSUs returns absolute microseconds; subtracting the
                                    // start time gives the offset from the first start.
                                    mAudioEncodeTarget.encodeAudioFrame(buf, 0, readBytes, getPTSUs() - mAudioStartTime);
                                }
                            }
                        }
                    } finally {
                        Log.e(TAG, "stop audio record");
                        // Runs even if reading or encoding throws; the outer finally then releases
                        // the recorder even if stop throws.
                        audioRecord.stop();
                        Log.e(TAG, "audio record stopped");
                    }
                } finally {
                    audioRecord.release();
                    Log.e(TAG, "audio record release");
                }
            }
        }else {
            Log.e(TAG, "start encode audio mute buffer");
            final int bufferMs = 1024 * mAudioChannels * mAudioSampleBits / 8;
            // sys_pcm_time is the offset between the timestamp clock and the wall clock at the
            // start; it is used below to pace output at real time.
            long pcm_present_time = getPTSUs();
            long sys_base_time = System.nanoTime() / 1000L;
            long sys_pcm_time = pcm_present_time - sys_base_time;

            while(mRecAudio) {
                synchronized(mSync) {
                    if (mAudioEncodeTarget != null) {
                        mAudioEncodeTarget.encodeAudioFrame(mMutePcmBuffer, 0, bufferMs, pcm_present_time - mAudioStartTime);
                        // The next frame's timestamp is taken right after sending, and the sleep
                        // below waits until it is due.
                        pcm_present_time = getPTSUs();
                    }
                }
                // wait until wall-clock time catches up with the next presentation time
                long sleep_time = pcm_present_time - (System.nanoTime()/1000L + sys_pcm_time);
                // sleep_time is in microseconds and is converted to milliseconds, so a frame due
                // in under 1 ms is sent without sleeping; a frame due 21333 µs ahead waits 21 ms.
                if(sleep_time / 1000L > 0) {
                    try {
                        Thread.sleep(sleep_time / 1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.i(TAG, "encode mute buffer finished.");
        }

        Log.e(TAG, "AudioThread:finished");
    }


    /**
     * Returns the absolute presentation time in microseconds for the frame being sent and advances
     * the shared clock, so each call consumes one frame slot.
     */
    private long getPTSUs() {
        synchronized(mPtsSync) {
            Log.d(TAG, "textureOut, audio delta:" + (mCurTimestampus - mPrevOutputPTSUs) / 1000);
            boolean tiemstampBaseReset = false;

            long result = 0;
            // The first call after construction or close seeds the clock from the wall clock.
            if (mPrevOutputPTSUs == 0) {
                mPrevOutputPTSUs = System.nanoTime() / 1000L;
                mFixRefTimestamp = 0;
                tiemstampBaseReset = true;
            }

            // A gap over 0.5 s forces a resync. If the external time is ahead, the clock jumps to
            // it and mFixRefTimestamp records wall clock minus external time, so later drift
            // checks follow the external timeline. If it is behind, the clock restarts from the
            // wall clock with mFixRefTimestamp 0. Right after seeding with mCurTimestampus still
            // 0, the behind case applies whenever the wall clock reading exceeds 0.5 s.
            if (Math.abs(mCurTimestampus - mPrevOutputPTSUs) > 500000L) {
                mFixRefTimestamp = 0;
                if (mCurTimestampus > mPrevOutputPTSUs) {
                    mPrevOutputPTSUs = mCurTimestampus;
                    mFixRefTimestamp = System.nanoTime() / 1000L - mCurTimestampus;
                    Log.w(TAG, "textureOut, adjust! pts:" + (mPrevOutputPTSUs - mAudioStartTime) / 1000 + ",mFixRefTimestamp:" + mFixRefTimestamp);
                } else {
                    mPrevOutputPTSUs = System.nanoTime() / 1000L;
                    mCurTimestampus = mPrevOutputPTSUs;
                }
                result = mPrevOutputPTSUs;
            } else if (tiemstampBaseReset) {
                mCurTimestampus = mPrevOutputPTSUs;
                result = mPrevOutputPTSUs;
            } else {
                // advance by one frame, carrying the sub-microsecond remainder
                result = mPrevOutputPTSUs + frameInterval + residual / mAudioSamplerate;
                // At 48000 Hz, frames add 21333 µs while residual grows 16000, 32000, 48000. The
                // fourth frame then adds 21333 + 1 µs, averaging 21333.33 µs per frame.
                residual = (residual % mAudioSamplerate + residual_single);
                mPrevOutputPTSUs = result;
                mCurTimestampus = result;

                long tempPTSUs = System.nanoTime() / 1000L;
                // If the advanced value strays more than 250 ms from the wall clock shifted by
                // mFixRefTimestamp, it snaps to that value and drops the carried remainder.
                if (Math.abs(tempPTSUs - mFixRefTimestamp - result) > FIX_PRESENT_TIME_STAMP_DIFF_THRESH) {
                    result = tempPTSUs - mFixRefTimestamp;
                    mCurTimestampus = result;
                    mPrevOutputPTSUs = result;
                    residual = 0;
                }
            }

            return result;
        }
    }
}
