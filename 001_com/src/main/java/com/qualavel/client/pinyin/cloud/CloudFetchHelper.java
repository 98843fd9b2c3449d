/*
 * Debounces prefetch requests and builds the answer from the core's think() results. Each key
 * restarts a main-thread timer; when it fires, the listener is told and is expected to call
 * requestCloudFetch with the candidates and text. That call queries the core synchronously on the
 * caller's thread and posts only the delivery to the main thread. State lives in one shared
 * instance: its listener, the pending from value and the handler.
 */
package com.qualavel.client.pinyin.cloud;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.JavaCloudAssociativeItem;
import com.lib.pinyincore.cloud.CloudFetchData;
import com.lib.pinyincore.cloud.Predict;

import java.util.List;

/**
 * Cloud prefetch of follow-up words: a short while after the typing pauses, the keyboard asks for
 * the words likely to follow each of its top candidates (and the text before the cursor), so they
 * are ready when a candidate is chosen. The answer is made locally from the engine's word table;
 * nothing leaves the device.
 */
public class CloudFetchHelper {
    /** Pause after the last key before the prefetch starts. */
    public static final long FETCH_DELAY_MS = 300;
    /**
     * Caps the follow-up words kept for each condition; anything after the eighth is dropped.
     */
    private static final int MAX_WORDS = 8;
    private static final CloudFetchHelper INSTANCE = new CloudFetchHelper();

    public interface OnCloudFetchDataListener {
        /** The typing paused: time to ask (from: 1 typing, 2 after a choice). */
        void cloudFetchTimerCallBack(String from);

        void cloudFetchCallBack(CloudFetchData cloudFetchData);

        void cloudFetchFail(String errString);
    }

    private Handler handler;
    private OnCloudFetchDataListener listener;
    /**
     * Read only when the timer fires, so in a burst the from of the last call wins.
     */
    private String pendingFrom = "1";
    /**
     * Held in a field so that removeCallbacks can find and drop the earlier post of this same
     * Runnable.
     */
    private final Runnable timer = () -> {
        if (listener != null) {
            listener.cloudFetchTimerCallBack(pendingFrom);
        }
    };

    public static CloudFetchHelper getInstance() {
        return INSTANCE;
    }

    /** A handler on the current main looper. */
    private synchronized Handler handler() {
        // The cached handler is rebuilt whenever its looper is not the process's main looper;
        // synchronized keeps two threads from creating two handlers.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void setOnCloudFetchDataListener(OnCloudFetchDataListener listener) {
        this.listener = listener;
    }

    /** (Re)starts the pause timer; only the last key of a burst leads to a prefetch. */
    public void startFetchTimer(String from) {
        // Removing before posting makes this a debounce: keys 100 ms apart keep pushing the firing
        // back, and it fires 300 ms after the last one.
        pendingFrom = from;
        handler().removeCallbacks(timer);
        handler().postDelayed(timer, FETCH_DELAY_MS);
    }

    public void cancel() {
        handler().removeCallbacks(timer);
    }

    /**
     * Asks for the follow-up words of each candidate (candidates joined with "||") and of the
     * text before the cursor; the answer comes to the listener on the main thread.
     */
    public void requestCloudFetch(String textBeforeCursor, String candidates, String from) {
        // The listener is captured now, so the posted answer goes to the one set at request time
        // even if it is replaced in between.
        final OnCloudFetchDataListener l = listener;
        if (l == null) {
            return;
        }
        CloudFetchData data = new CloudFetchData();
        if (!TextUtils.isEmpty(candidates)) {
            // The separator is escaped for the regex: "你好||你们" gives two conditions, each looked
            // up on its own.
            for (String word : candidates.split("\\|\\|")) {
                addPredict(data, word);
            }
        }
        if (!TextUtils.isEmpty(textBeforeCursor)) {
            addPredict(data, textBeforeCursor);
        }
        // Posted even on failure, so the listener always hears back on the main thread, through
        // either the data or the fail callback.
        handler().post(() -> {
            if (data.getPredict().isEmpty()) {
                l.cloudFetchFail("no prediction");
            } else {
                l.cloudFetchCallBack(data);
            }
        });
    }

    private static void addPredict(CloudFetchData data, String cond) {
        if (TextUtils.isEmpty(cond)) {
            return;
        }
        // Runs on the calling thread; an empty result adds nothing for this condition.
        List<JavaCandidateData> words = IMCoreService.think(cond);
        if (words.isEmpty()) {
            return;
        }
        Predict predict = new Predict();
        predict.setCond(cond);
        // Weights count down from the full result size: with 12 words, the 8 kept get weights 12
        // down to 5, so order is kept even after the cut.
        int weight = words.size();
        for (int i = 0; i < words.size() && i < MAX_WORDS; i++) {
            predict.getCands().add(new JavaCloudAssociativeItem(words.get(i).m_text, weight - i));
        }
        data.getPredict().add(predict);
    }
}
