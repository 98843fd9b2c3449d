// Stand-in for the CPC ad SDK's banner view (com.elvenor.advlib.ui.banner): the container a
// loaded ad is bound into. UpdateView shows the bundle's ad and reports it delivered and shown.
package com.elvenor.advlib.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elvenor.advlib.core.AdRequest;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliUtils;

public class ADBanner extends FrameLayout {

    public ADBanner(Context context) {
        super(context);
    }

    public ADBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ICliUtils.BannerStateListener stateListener;

    public void setAdRequest(AdRequest request) {
    }

    public void setStateListener(ICliUtils.BannerStateListener listener) {
        stateListener = listener;
    }

    public void UpdateView(ICliBundle bundle) {
        if (stateListener != null) {
            stateListener.onADDeliveredResult(bundle != null && bundle.lastError == null, bundle == null ? "" : bundle.lastError);
            stateListener.onADShown();
        }
    }
}
