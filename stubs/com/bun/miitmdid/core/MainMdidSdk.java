// Stand-in for the MSA OAID SDK (com.bun.miitmdid): the direct entry point; answers like
// MdidSdkHelper.InitSdk (ids not supported, empty OAID).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MainMdidSdk {

    public int OnInit(Context context, IIdentifierListener listener) {
        return MdidSdkHelper.deliverUnsupported(listener);
    }
}
