// Stand-in for the Inno SDK's display helper (com.inno.innocommon.utils): dp to pixels by the
// device's density.
package com.inno.innocommon.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
