/*
 * Drives a streaming speech recognizer that records from the microphone and reports partial text,
 * volume, final text and errors to a SpeechListener on the main thread. startSpeechRecognizer
 * first makes sure there is an access token under twelve hours old, kept in fields and shared
 * preferences, and fetches a new one over the network when needed. doStartSpeechRecognizer then
 * builds a fresh client and recognizer. The callback writes each audio chunk to a per-session PCM
 * file. When the channel closes, that file may be turned into WAV and uploaded, and is then
 * deleted. One shared instance holds all of this per-session state.
 */
package com.ali.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechRecognizerWithRecorder;
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback;
import com.lzy.okgo.model.HttpParams;
import com.speech.helper.AliTokenResponse;
import com.speech.helper.ISpeechAsr;
import com.speech.helper.SpeechFileUploader;
import com.speech.helper.SpeechFileWriter;
import com.speech.helper.SpeechListener;

import common.support.base.BaseApp;
import common.support.model.config.ParameterConfig;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.AppModule;
import common.support.utils.ConfigUtils;
import common.support.utils.LDNetUtil;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AliSpeechHelper implements ISpeechAsr {
    private static final String                  TAG                   = "AliSpeechHelper";
    private static final String                  KEY_ALI_TOKEN         = "key_ali_token";
    private static final String                  KEY_ALI_TOKEN_TIME    = "key_ali_token_time";
    /**
     * Twelve hours in milliseconds: 12 * 60 * 60 * 1000 = 43,200,000.
     */
    private static final long                    TOKEN_EXPIRE_TIME     = 12 * 60 * 60 * 1000L;
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile AliSpeechHelper      aliSpeechHelper;
    private              NlsClient               nlsClient;
    private              SpeechRecognizerWithRecorder speechRecognizer;
    private              SpeechListener          speechListener;
    /**
     * Set by speechCancel and cleared on each start; it stops partial and final text from being
     * delivered, but not errors or volume.
     */
    private              boolean                 cancel;
    private              File                    speechFile;
    private              String                  wavFilePath;
    /**
     * Opened lazily on the first audio chunk and reset to null on each start, so every session
     * writes to its own file.
     */
    private              FileOutputStream        speechFileFos;
    private              Handler                 handler               = new Handler(Looper.getMainLooper());
    private              String                  aliToken;
    private              long                    aliTokenTime;
    /**
     * Final text of the current session: cleared when recognition starts, set when it completes,
     * and read when the channel closes.
     */
    private              String                  speechResult;

    /**
     * Every listener call goes through handler.post, so listeners always run on the main looper.
     */
    private SpeechRecognizerWithRecorderCallback speechRecognizerCallback = new SpeechRecognizerWithRecorderCallback() {
        @Override
        public void onTaskFailed(String msg, int i) {
            Logger.d(TAG, "onTaskFailed msg:" + msg + ",code:" + i);
            if (speechListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        speechListener.onError(msg, i);
                    }
                });
            }
        }

        @Override
        public void onRecognizedStarted(String msg, int i) {
            Logger.d(TAG, "onRecognizedStarted msg:" + msg + ",code:" + i);
            speechResult = "";
            SpeechFileUploader.uploadFileKey = "";
        }

        @Override
        public void onRecognizedCompleted(String msg, int i) {
            Logger.d(TAG, "onRecognizedCompleted msg:" + msg + ",code:" + i);
            final String res = getSpeechResult(msg);
            // The final text is only stored here; it is delivered from onChannelClosed, after the
            // upload decision has used it.
            speechResult = res;
        }

        @Override
        public void onRecognizedResultChanged(final String msg, int i) {
            Logger.d(TAG, "onRecognizedResultChanged msg:" + msg + ",code:" + i);
            final String res = getSpeechResult(msg);
            // Empty or unparsable partial results are skipped rather than sent to the listener.
            if (!TextUtils.isEmpty(res) && speechListener != null && !cancel) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        speechListener.onSpeeching(res);
                    }
                });
            }
        }

        @Override
        public void onChannelClosed(String msg, int i) {
            Logger.d(TAG, "onChannelClosed msg:" + msg + ",code:" + i);
            // The stream is closed before the file's length is read and the file is converted.
            try {
                if (speechFileFos != null) {
                    speechFileFos.close();
                }
                // 回传 语音 文件至服务端
                ParameterConfig parameterConfig = ConfigUtils.getConfig();
                // Uploads only when config enables it, the PCM is under 200,000 bytes, the text is
                // non-empty and at most 15 characters, and the device is on Wi-Fi. For example, a
                // 150,000-byte file with a two-character result is uploaded on Wi-Fi but skipped
                // on mobile data.
                if (parameterConfig != null && parameterConfig.enableSpeechDataUpload == 1 && speechFile.length() < 200 * 1000L && !TextUtils.isEmpty(speechResult) && speechResult.length() <= 15 && LDNetUtil.isWifi(BaseApp.getContext())) {
                    SpeechFileWriter.pcmToWave(speechFile.getAbsolutePath(), wavFilePath, speechResult);
                    SpeechFileUploader.uploadFile(BaseApp.getContext(), new File(wavFilePath));
                }
                // The PCM is deleted whether or not it was uploaded. Any exception here is
                // ignored, so the finish callback below still runs.
                speechFile.delete();
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(speechResult) && speechListener != null && !cancel) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        speechListener.onSpeechFinish(speechResult);
                    }
                });
            }
        }

        @Override
        public void onVoiceData(byte[] bytes, int i) {
            Logger.d(TAG, "onVoiceData i:" + i);
            // If the file can't be opened, this chunk is dropped and the next chunk tries again.
            if (speechFileFos == null) {
                try {
                    speechFileFos = new FileOutputStream(speechFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                // Only the first i bytes of the buffer are written, and each chunk is flushed at
                // once.
                speechFileFos.write(bytes, 0, i);
                speechFileFos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVoiceVolume(final int i) {
            Logger.d(TAG, "onVoiceVolume i:" + i);
            if (speechListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        speechListener.onVolumeChanged(i);
                    }
                });
            }
        }
    };

    /**
     * The context is used only by the first call, which builds the instance.
     */
    public static AliSpeechHelper getInstance(Context context) {
        if (aliSpeechHelper == null) {
            synchronized (AliSpeechHelper.class) {
                if (aliSpeechHelper == null) {
                    aliSpeechHelper = new AliSpeechHelper(context);
                }
            }
        }
        return aliSpeechHelper;
    }

    /**
     * Loads the cached token and its fetch time, so a token still in date survives an app restart.
     */
    private AliSpeechHelper(Context context) {
        aliToken = SPUtils.getString(context, KEY_ALI_TOKEN, "");
        aliTokenTime = SPUtils.getLong(context, KEY_ALI_TOKEN_TIME, 0);
    }

    private void doStartSpeechRecognizer(Context context, String token, SpeechListener speechListener) {
        // A new client is created on every start; the previous one is not released here.
        nlsClient = new NlsClient();
        cancel = false;
        this.speechListener = speechListener;
        speechRecognizer = nlsClient.createRecognizerWithRecorder(speechRecognizerCallback);
        speechRecognizer.setToken(token);
        speechRecognizer.setAppkey("YOUR_APP_KEY");
        speechRecognizer.enableIntermediateResult(true);
        speechRecognizer.enablePunctuationPrediction(true);
        // Each name takes its own currentTimeMillis reading, so the PCM and WAV names can differ,
        // and the WAV path has no extension.
        speechFile = new File(AppModule.getStorageDirectory_speech(context), "speech_" + System.currentTimeMillis() + ".pcm");
        wavFilePath = AppModule.getStorageDirectory_speech(context) + "/speech_" + System.currentTimeMillis();
        // The speech directory is created if missing, so that the FileOutputStream in onVoiceData
        // can open the file.
        if (speechFile != null && !speechFile.getParentFile().exists()) {
            speechFile.getParentFile().mkdirs();
        }
        speechFileFos = null;

        // The start() return code is only logged, not checked.
        Logger.d(TAG, "speechRecognizer start code:" + speechRecognizer.start());
    }

    @Override
    public void startSpeechRecognizer(final Context context, final SpeechListener speechListener) {
        // Fetches a new token when the cached one is empty, when its time is in the future, or
        // when it is older than twelve hours. For example, a token fetched 13 hours ago gives
        // 46,800,000 > 43,200,000, so it is refetched.
        if (TextUtils.isEmpty(aliToken) || System.currentTimeMillis() - aliTokenTime < 0 || System.currentTimeMillis() - aliTokenTime > TOKEN_EXPIRE_TIME) {
            CQRequestTool.getAliToken(context, AliTokenResponse.class, new NetUtils.OnGetNetDataListener() {
                @Override
                public void onSuccess(Object data) {
                    // A null response or an empty token is reported through the listener as "empty
                    // token" with code -1.
                    if (data != null && null != ((AliTokenResponse) data).data && !TextUtils.isEmpty(((AliTokenResponse) data).data.token)) {
                        aliToken = ((AliTokenResponse) data).data.token;
                        aliTokenTime = System.currentTimeMillis();
                        SPUtils.putString(context, KEY_ALI_TOKEN, aliToken);
                        SPUtils.putLong(context, KEY_ALI_TOKEN_TIME, System.currentTimeMillis());
                        doStartSpeechRecognizer(context, aliToken, speechListener);
                    } else {
                        postTokenError(speechListener, "empty token", -1);
                    }
                }

                @Override
                public void onFail(int state, String msg, Object data) {
                    postTokenError(speechListener, msg, state);
                }

                @Override
                public HttpParams onParams(HttpParams httpParams) {
                    return null;
                }
            });
        } else {
            doStartSpeechRecognizer(context, aliToken, speechListener);
        }
    }

    /**
     * Posts the error to the main thread; does nothing if listener is null.
     */
    private void postTokenError(final SpeechListener listener, final String msg, final int code) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(msg, code);
                }
            });
        }
    }

    @Override
    public void speechStop() {
        if (speechRecognizer != null) {
            // Stops recording; the final result and channel close still come back through the
            // callback.
            speechRecognizer.stop();
        }
    }

    @Override
    public void speechCancel() {
        // Only sets the flag; the recognizer keeps running until speechStop or speechRelease.
        cancel = true;
    }

    @Override
    public void speechRelease() {
        if (speechRecognizer != null) {
            speechRecognizer.stop();
        }
        // Both objects are kept in their fields after release; the next start replaces them.
        if (nlsClient != null) {
            nlsClient.release();
        }
    }

    /**
     * Reads payload.result from the JSON message. It returns null for empty or non-JSON text, a
     * missing payload, or a missing result, since getString throws and that exception is caught.
     */
    private String getSpeechResult(String msg) {
        String res = null;
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                if (jsonObject.has("payload")) {
                    JSONObject payload = jsonObject.getJSONObject("payload");
                    res = payload.getString("result");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
}
