/*
 * Eagerly built singleton that holds the AudioManager and Vibrator from the application context,
 * plus a key-click volume and a vibration length set by callers. currentVolume is only a stored
 * setting: playSoundKey reads it to choose silence (0) or full effect volume (1.0). The ring
 * stream's own volume is read from the system separately.
 */
package common.support.helper;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import common.support.base.BaseApp;

/**
 * 描述：音量，震动管理类
 */
public final class SoundVibratiManger {
    /**
     * Created when the class loads, so BaseApp.getContext() must already return a context the
     * first time this class is used.
     */
    private static SoundVibratiManger soundVibratiManger = new SoundVibratiManger();
    // 系统服务
    private AudioManager audioManager;
    private Vibrator mVibrator;
    // 当前所需设置音量
    private int currentVolume;
    // 默认触发按键声音时使用的音量
    private final float FX_VOLUME = -1.0f;
    // 震动时长
    private int vibrationDuration = 10;

    private SoundVibratiManger() {
        audioManager = (AudioManager) BaseApp.getContext().getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) BaseApp.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static SoundVibratiManger getInstance() {
        return soundVibratiManger;
    }

    /**
     * 当前音量系统最大值
     */
    public int getAudioMaxVolume() {
        // Reads the ring stream, the same stream getStreamVolume reports, so the two values share
        // one scale.
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
    }

    /**
     * 设置音量大小
     */
    public void setAudioVolume(int volume) {
        currentVolume = volume;
    }

    /**
     * 获取当前音量大小
     */
    public int getStreamVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_RING);
    }

    /**
     * 设置按键声音
     */
    public void playSoundKey() {
        // 当前音量为0（静音，震动）时调用 audioManager.playSoundEffect 依然会出现声音，此处传入0进行处理
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, currentVolume == 0 ? 0f : 1.0f);
    }

    /**
     * 是否有震动器
     */
    public boolean isHasVibrator() {
        return mVibrator.hasVibrator();
    }

    /**
     * 设置震动时长
     */
    public void setVibrator(int time) {
        vibrationDuration = time;
    }

    /**
     * 获取当前震动时长
     */
    public int getVibrator() {
        return vibrationDuration;
    }

    /**
     * 设置震动
     */
    public void openVibrator() {
        if (mVibrator != null) {
            try {
                // A failure to vibrate is caught and printed, so it never reaches the caller.
                mVibrator.vibrate(vibrationDuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public int getCurrentVolume() {
        return currentVolume;
    }

}
