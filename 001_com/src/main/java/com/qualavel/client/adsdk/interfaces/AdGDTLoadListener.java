/*
 * Callbacks for a native express ad load: the loaded view with its GDTDataProcess, no ad available
 * with an AdError, or a view that failed to render.
 */
package com.qualavel.client.adsdk.interfaces;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.qualavel.client.adsdk.adcore.gdt.GDTDataProcess;

public interface AdGDTLoadListener {
    void onADLoaded(NativeExpressADView nativeExpressADView, GDTDataProcess dataProcess);
    void onNoAD(AdError error);
    void onRenderFail(NativeExpressADView nativeExpressADView);
}
