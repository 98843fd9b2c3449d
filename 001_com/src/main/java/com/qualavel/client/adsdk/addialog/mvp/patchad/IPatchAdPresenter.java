/*
 * Declares one load entry point per ad source, implemented by PatchAdPresenter.
 */
package com.qualavel.client.adsdk.addialog.mvp.patchad;

public interface IPatchAdPresenter {
    void loadTTPatchAd();

    void loadBaiduPatchAd();

    void loadGdtPatchAd();

    void loadXiaomiPatchAd();

    void loadCPCPatchAd();
}
