// Stand-in for the speech SDK wrapper (com.speech.helper): what each speech engine's helper
// offers to SpeechHelper.
package com.speech.helper;

import android.content.Context;

public interface ISpeechAsr {
    void startSpeechRecognizer(Context context, SpeechListener speechListener);

    void speechStop();

    void speechCancel();

    void speechRelease();
}
