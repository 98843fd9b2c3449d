/*
 * Callbacks that a display site sets on GDTDataProcess for render success, clicks and closes.
 */
package com.qualavel.client.adsdk.adcore.gdt;

import com.qq.e.ads.nativ.NativeExpressADView;

public interface NativeExpressAdListener {

    void onADClosed(NativeExpressADView nativeExpressADView);

    void onADClicked(NativeExpressADView nativeExpressADView);

    void onRendSuccess();
}
