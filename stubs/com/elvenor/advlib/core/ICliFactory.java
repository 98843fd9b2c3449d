// Stand-in for the CPC ad SDK (com.elvenor.advlib.core): the SDK entry that makes ad requests.
package com.elvenor.advlib.core;

import android.content.Context;
import android.util.Log;

public class ICliFactory {

    private final Context mContext;
    private final String mVersion;

    public ICliFactory(Context context, String version) {
        mContext = context == null ? null : context.getApplicationContext();
        mVersion = version;
    }

    public AdRequest getADRequest() {
        return new AdRequest();
    }

    public IMultiAdRequest createNativeMultiAdRequest() {
        return new IMultiAdRequest();
    }

    /**
     * The real SDK reports the installed-app list here; the stand-in reports nothing.
     */
    public void appListFromClientNotice() {
        Log.d("ICliFactory", "appListFromClientNotice (stand-in, sdk " + mVersion + ")");
    }

    /**
     * The real SDK takes host messages here (what, bundle of values); the stand-in only logs
     * them.
     */
    public void notifyMsg(int what, android.os.Bundle bundle) {
        Log.d("ICliFactory", "notifyMsg " + what + " " + bundle + " (stand-in)");
    }
}
