/*
 * Declares five no-argument load operations, one for each named ad source.
 */
package com.qualavel.adlib.addialog.mvp.patchad;

public interface IPatchAdPresenter {

    void loadGdtPatchAd();

    void loadBaiduPatchAd();

    void loadXiaomiPatchAd();

    void loadCPCPatchAd();

    void loadTTPatchAd();
}
