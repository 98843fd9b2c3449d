// Stand-in for the Aliyun NLS speech SDK (com.alibaba.idst.util): one recognition from the
// microphone. There is no microphone and no speech cloud: what it hears is the system property
// speech.heardText (none: nothing heard). Without a token start fails the task; else it reports
// the recognition started, and stop ends it with the heard text as the result and closes the
// channel.
package com.alibaba.idst.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizerWithRecorder {
    private final SpeechRecognizerWithRecorderCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private String token;

    SpeechRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The app key is ignored here, so only a missing token makes start fail, whereas the SDK needs
     * it to reach the speech service.
     */
    public void setAppkey(String appkey) {
    }

    /**
     * Ignored here, so no partial text is ever reported before the final result, whereas the SDK
     * sends intermediate results while recognising when this is on.
     */
    public void enableIntermediateResult(boolean enable) {
    }

    public void enablePunctuationPrediction(boolean enable) {
    }

    public int start() {
        if (TextUtils.isEmpty(token)) {
            handler.post(() -> callback.onTaskFailed("token is empty", 403));
            return -1;
        }
        started = true;
        handler.post(() -> callback.onRecognizedStarted("", 0));
        return 0;
    }

    public int stop() {
        if (started) {
            started = false;
            handler.post(() -> {
                callback.onRecognizedCompleted(result(System.getProperty("speech.heardText", "")), 0);
                callback.onChannelClosed("", 0);
            });
        }
        return 0;
    }

    private static String result(String text) {
        try {
            return new JSONObject().put("payload", new JSONObject().put("result", text)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
