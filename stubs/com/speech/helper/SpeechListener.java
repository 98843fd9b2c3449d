// Stand-in for the speech SDK wrapper (com.speech.helper): callbacks of one recognition.
package com.speech.helper;

public abstract class SpeechListener {
    /** The recognizer is listening. */
    public void canSpeech() {
    }

    /** Final text of a sentence. */
    public void onSpeechFinish(String result) {
    }

    /** Text so far while speaking. */
    public void onSpeeching(String result) {
    }

    public void onVolumeChanged(int volume) {
    }

    public void onError(String error, int errorCode) {
    }
}
