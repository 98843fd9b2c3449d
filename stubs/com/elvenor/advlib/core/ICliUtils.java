// Stand-in for the CPC ad SDK (com.elvenor.advlib.core): the banner's state callbacks.
package com.elvenor.advlib.core;

import android.os.Bundle;

public class ICliUtils {

    public interface BannerStateListener {
        void onADShown();

        void onADDeliveredResult(boolean success, String msg);

        void onADEventTriggered(int event, Bundle bundle);
    }
}
