// Stand-in for the native pinyin engine's cloud input agent (com.lib.pinyincore): the engine asks
// it for a "cloud" reading of the typed pinyin as keys come in. The stand-in answers locally, with
// no network: the best sentence the word table gives for the whole input (and, when the table has
// one, the whole-input phrase as the alternative), numbered by requestCloudInput and delivered on
// the main thread to the listener the keyboard set.
package com.lib.pinyincore;

import android.content.Context;

import com.qualavel.client.pinyin.cloud.CloudInputHelper;

public class JavaCloudClientAgent {

    /** Number of the latest request; a result whose counter differs is stale. */
    public static volatile long requestCloudInput = 0;

    private Context context;
    private CloudInputHelper.OnCloudDataListener listener;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(CloudInputHelper.OnCloudDataListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the engine after each key: composing is the shown text, keys the raw letters.
     */
    void requestCloud(String composing, String keys) {
        final long counter = ++requestCloudInput;
        final CloudInputHelper.OnCloudDataListener l = listener;
        if (l == null) {
            return;
        }
        if (keys == null || keys.replace("'", "").length() < 2) {
            IMCoreService.post(l::cancelCloudRequest);
            return;
        }
        String[] sentence = IMCoreService.bestSentence(keys);
        if (sentence == null || sentence[1].split("'").length < 2) {
            IMCoreService.post(l::cancelCloudRequest);
            return;
        }
        final Cloud cloud = new Cloud();
        cloud.counter = String.valueOf(counter);
        cloud.opy = keys;
        cloud.py = sentence[1];
        cloud.hz = sentence[0];
        JavaCandidateData second = IMCoreService.getCandString(1);
        if (second != null && second.m_matchLen >= keys.replace("'", "").length()) {
            cloud.hz1 = second.m_text;
            cloud.opy1 = keys;
            cloud.py1 = second.m_pinyin;
        }
        cloud.tp = 0;
        IMCoreService.post(() -> l.cloudCallBack("cloud", cloud));
    }
}
