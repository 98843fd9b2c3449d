// Stand-in for the Wm (HaoLiang) ad SDK's native ad (com.talnobex.common): one loaded ad whose
// exposure and clicks the app reports back to it.
package com.talnobex.common;

import android.graphics.Point;
import android.view.View;

public interface NativeWmResponse {
    String getIconUrl();

    void onExposured(View view);

    void onClick(View view, Point down, Point up);
}
