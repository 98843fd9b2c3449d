// Stand-in for the CPC ad SDK's banner view (com.elvenor.advlib.ui.banner): the container a
// loaded ad is bound into.
package com.elvenor.advlib.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ADBanner extends FrameLayout {

    public ADBanner(Context context) {
        super(context);
    }

    public ADBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
