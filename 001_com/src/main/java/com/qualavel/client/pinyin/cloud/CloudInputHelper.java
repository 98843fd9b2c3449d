/*
 * Declares the callback through which a cloud sentence reading for typed pinyin, or a cancellation
 * of a pending one, reaches its receiver.
 */
package com.qualavel.client.pinyin.cloud;

import com.lib.pinyincore.Cloud;

/**
 * Cloud input: the engine's cloud agent reads the whole typed pinyin as a sentence and answers
 * through this listener.
 */
public class CloudInputHelper {

    public interface OnCloudDataListener {
        /** A cloud reading for the input; source names where it came from. */
        void cloudCallBack(String source, Cloud cloud);

        /** The pending reading no longer applies (input too short or changed). */
        void cancelCloudRequest();
    }
}
