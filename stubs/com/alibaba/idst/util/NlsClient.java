// Stand-in for the Aliyun NLS speech SDK (com.alibaba.idst.util): the client that makes
// recognizers. The stand-in has no engine and records no audio.
package com.alibaba.idst.util;

public class NlsClient {

    public SpeechRecognizerWithRecorder createRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        return new SpeechRecognizerWithRecorder(callback);
    }

    public void release() {
    }
}
