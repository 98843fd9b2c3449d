// Stand-in for the Aliyun NLS speech SDK (com.alibaba.idst.util): one recognition from the
// microphone. With no engine and no audio, start reports the recognition started and stop ends it
// with an empty result and closes the channel, as the SDK does after a silent recording.
package com.alibaba.idst.util;

import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizerWithRecorder {
    private final SpeechRecognizerWithRecorderCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    SpeechRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
    }

    public void setAppkey(String appkey) {
    }

    public void enableIntermediateResult(boolean enable) {
    }

    public void enablePunctuationPrediction(boolean enable) {
    }

    public int start() {
        started = true;
        handler.post(() -> callback.onRecognizedStarted("", 0));
        return 0;
    }

    public int stop() {
        if (started) {
            started = false;
            handler.post(() -> {
                callback.onRecognizedCompleted("{\"payload\":{\"result\":\"\"}}", 0);
                callback.onChannelClosed("", 0);
            });
        }
        return 0;
    }
}
