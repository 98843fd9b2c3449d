// Stand-in for the UMeng share SDK (com.umeng.socialize): the share types the old client's ShareManager uses.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
