// Stand-in for the speech SDK wrapper (com.speech.helper): chooses the speech engine (iFlytek,
// Aliyun...) by name and runs a recognition. The stand-in has no microphone and no speech cloud:
// what it hears is the system property speech.heardText (none: nothing heard). Without the
// RECORD_AUDIO permission a recognition fails with the recorder's error 20006; else it starts
// listening (canSpeech) and, when stopped, finishes with the heard text; cancel ends it without a
// result. The Aliyun engine is the app's own helper, loaded by name (com.ali.speech.AliSpeechHelper),
// which the stand-in hands the recognition to.
package com.speech.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class SpeechHelper {
    public static final int ENGINE_XUNFEI = 1;
    public static final int ENGINE_ALI = 2;
    /** The system property that holds what the microphone hears. */
    public static final String HEARD_TEXT = "speech.heardText";
    private static final int ERROR_AUDIO_RECORD = 20006;
    private static volatile SpeechHelper instance;
    private int currentEngine = ENGINE_XUNFEI;
    private SpeechListener listener;
    private ISpeechAsr asr;

    public static SpeechHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SpeechHelper.class) {
                if (instance == null) {
                    instance = new SpeechHelper();
                }
            }
        }
        return instance;
    }

    /** Engine by the config's name: "ali" or "xunfei" (default). */
    public void setSpeechEngine(Context context, String nlsType) {
        currentEngine = "ali".equalsIgnoreCase(nlsType) || "2".equals(nlsType) ? ENGINE_ALI : ENGINE_XUNFEI;
    }

    public int getCurrentSpeechEngine() {
        return currentEngine;
    }

    /** Engine number for the tracking events. */
    public static int getModeForTrack(int engine) {
        return engine == ENGINE_ALI ? 2 : 1;
    }

    /** The Aliyun engine's helper, or null when the other engine is chosen or it is not there. */
    private ISpeechAsr engine(Context context) {
        if (currentEngine != ENGINE_ALI) {
            return null;
        }
        try {
            return (ISpeechAsr) Class.forName("com.ali.speech.AliSpeechHelper")
                    .getMethod("getInstance", Context.class).invoke(null, context);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public void startSpeechRecognizer(Context context, SpeechListener l) {
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (l != null) {
                new Handler(Looper.getMainLooper()).post(() -> l.onError("record audio not permitted", ERROR_AUDIO_RECORD));
            }
            return;
        }
        asr = engine(context);
        if (asr != null) {
            asr.startSpeechRecognizer(context, l);
            return;
        }
        listener = l;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(l::canSpeech);
        }
    }

    /** Ends the recognition with the heard text. */
    public void speechStop() {
        if (asr != null) {
            asr.speechStop();
        }
        final SpeechListener l = listener;
        listener = null;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onSpeechFinish(System.getProperty(HEARD_TEXT, "")));
        }
    }

    public void speechCancel() {
        if (asr != null) {
            asr.speechCancel();
        }
        listener = null;
    }

    public void speechRelease() {
        if (asr != null) {
            asr.speechRelease();
        }
        listener = null;
    }
}
