/*
 * Keeps the SDK's logging choices in static fields shared by the whole process: a minimum level, a
 * log file folder and name prefix, and whether output goes to logcat and to a file. Each setter
 * overwrites the last value, and nothing here validates it.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import com.android.innoshortvideo.core.InnoMediaTypeDef;

/**
 * Process-wide log settings of the media SDK, set through the sessions.
 */
public class InnoLog {
    /**
     * Until a setter runs, the level is INFO, logcat output is on, file output is off and no file
     * path is set.
     */
    private static InnoMediaTypeDef.InnoLogLevel sLevel = InnoMediaTypeDef.InnoLogLevel.INFO;
    private static String sFilePath;
    private static String sFilePrefix;
    private static boolean sToLogcat = true;
    private static boolean sToFile;

    public static void setLogLevel(InnoMediaTypeDef.InnoLogLevel level) {
        sLevel = level;
    }

    public static void setLogFilePath(String path, String prefix) {
        sFilePath = path;
        sFilePrefix = prefix;
    }

    public static void setLog2logcat(boolean enable) {
        sToLogcat = enable;
    }

    public static void setLog2File(boolean enable) {
        sToFile = enable;
    }
}
