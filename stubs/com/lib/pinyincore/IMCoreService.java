// Stand-in for the native pinyin engine's Java entry (com.lib.pinyincore): for now only the
// member the start-up code calls. The engine's native library is not shipped, so it has no
// native call stack to report.
package com.lib.pinyincore;

public class IMCoreService {

    /**
     * The engine's native call stack, added to crash reports; empty while no engine is loaded.
     */
    public static String getNativeCallStackStr() {
        return "";
    }
}
