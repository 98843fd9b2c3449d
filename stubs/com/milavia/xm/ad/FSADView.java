// Stand-in for the Funshion ad SDK's ad view (com.milavia.xm.ad): the view a created ad plays
// in. The app only receives it in FSAdCallBack.onCreate.
package com.milavia.xm.ad;

import android.content.Context;
import android.widget.FrameLayout;

public class FSADView extends FrameLayout {

    public FSADView(Context context) {
        super(context);
    }
}
