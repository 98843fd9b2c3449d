// Stand-in for the CPC ad SDK's lock-screen / float-splash part (com.elvenor.advlib.core): keeps
// the host's hooks. The stand-in shows no lock-screen or float ads, so the hooks are only held.
package com.elvenor.advlib.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class LockScreenAwakenAdapter {

    /**
     * Host hook for the lock-screen popup.
     */
    public interface ILockScreenOld {
        /** true: the popup must not show now. */
        boolean isForbidden();

        void OnCallback(Bundle bundle);

        Bundle getExtraBundle();
    }

    /**
     * Host hook asked before each scene ("scene" in the bundle); the host puts "is_forbidden".
     */
    public interface BaseControllConfig {
        Bundle onCallback(Bundle bundle);
    }

    private static volatile ILockScreenOld sLockScreenOld;
    private static volatile BaseControllConfig sBaseControllConfig;

    public static void setLockScreenOld(ILockScreenOld lockScreenOld) {
        sLockScreenOld = lockScreenOld;
    }

    public static void setBaseControllConfig(BaseControllConfig config) {
        sBaseControllConfig = config;
    }

    /**
     * The real SDK shows a float splash over the named app; the stand-in shows none.
     */
    public static void requestFloatSplash(Context context, String appName) {
        Log.d("LockScreenAwaken", "requestFloatSplash " + appName + " (stand-in, nothing shown)");
    }
}
