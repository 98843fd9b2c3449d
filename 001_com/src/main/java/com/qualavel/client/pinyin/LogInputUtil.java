/*
 * Keeps an in-memory input log of at most MAX entries, mirrored to Logger.d. add is the only
 * writer, and it and the readers synchronize on the instance. The start and end entries bracket an
 * editing session, using the started flag. The logging methods only format a line and call add.
 */
package com.qualavel.client.pinyin;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import common.support.utils.Logger;

/**
 * The input log of one editing session: keys, choices and control actions, kept in memory
 * (the last MAX entries) and written to the debug log.
 */
public class LogInputUtil {
    public static final LogInputUtil INSTANCE = new LogInputUtil();
    private static final String TAG = "LogInputUtil";
    private static final int MAX = 200;
    private final List<String> entries = new ArrayList<>();
    private boolean started;

    private LogInputUtil() {
    }

    private synchronized void add(String entry) {
        // Once the list reaches 200 entries, the oldest entry is dropped before each new one; for
        // example, the 201st entry pushes out the first.
        if (entries.size() >= MAX) {
            entries.remove(0);
        }
        entries.add(entry);
        Logger.d(TAG, entry);
    }

    public synchronized List<String> getEntries() {
        // Returns a copy made under the lock, so callers can iterate it while logging goes on.
        return new ArrayList<>(entries);
    }

    public void logStart(Context context) {
        started = true;
        add("start");
    }

    public void logEnd(Context context) {
        // An end entry is written only once per started session; repeated calls add nothing.
        if (started) {
            add("end");
        }
        started = false;
    }

    public void checkAndLogEnd(Context context, int selStart, int selEnd) {
        // A selection of 0,0 is taken as the end of the session.
        if (selStart == 0 && selEnd == 0) {
            logEnd(context);
        }
    }

    /**
     * Clears the log and marks the session started, but adds no start entry.
     */
    public synchronized void resetLog(Context context) {
        entries.clear();
        started = true;
    }

    private static String key(SoftKey key) {
        // A null key stands for a hardware key press.
        return key == null ? "hard" : String.valueOf(key.getKeyCode());
    }

    public void logInput(SoftKey key, int ch, String x, String y) {
        // ch is cast to char, so only its low 16 bits are logged.
        add("input " + key(key) + " " + (char) ch);
    }

    public void logInputTxt(SoftKey key, int ch, String x, String y) {
        add("text " + key(key) + " " + (char) ch);
    }

    public void logChoose(String text, int index, int type, String code, String candidates) {
        add("choose " + text + " #" + index + " t" + type + " " + code + " [" + candidates + "]");
    }

    public void logHWChoose(String text, int index, String candidates) {
        add("hw " + text + " #" + index + " [" + candidates + "]");
    }

    public void logCtrl(String action) {
        add("ctrl " + action);
    }

    public void logDeleteCtrl(String action, String composing) {
        add("ctrl " + action + " " + composing);
    }

    public void logSyllable(char ch) {
        add("syllable " + ch);
    }

    public void logVoiceInput(String text) {
        add("voice " + text);
    }
}
