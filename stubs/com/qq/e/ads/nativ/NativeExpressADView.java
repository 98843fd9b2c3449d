// Stand-in for the GDT ad SDK's express ad view (com.qq.e.ads.nativ): the view of one loaded
// express ad. The app only passes it through its ad listeners.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }
}
