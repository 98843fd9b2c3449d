// Stand-in for the speech SDK wrapper (com.speech.helper): sends a recognition's audio to the
// SDK's own storage. The stand-in has no storage to send to: it logs the file and keeps its name
// as the upload key.
package com.speech.helper;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class SpeechFileUploader {
    public static String uploadFileKey = "";

    public static void uploadFile(Context context, File file) {
        uploadFileKey = file.getName();
        Log.i("SpeechFileUploader", "upload " + file.getAbsolutePath() + " (" + file.length() + " bytes)");
    }
}
