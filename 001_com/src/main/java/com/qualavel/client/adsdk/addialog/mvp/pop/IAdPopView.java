/*
 * The presenter calls these to show reward dialogs, errors and loaded ads. Its GDT, TT, Baidu and
 * CPC render calls pass null when a load fails.
 */
package com.qualavel.client.adsdk.addialog.mvp.pop;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.elvenor.advlib.core.ICliBundle;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qualavel.client.model.response.coin.ConfirmOrDoubleCoinResponse;

import java.util.List;

public interface IAdPopView {
    /**
     * adType is 1 for GDT, 2 for TT and 3 for XiaoMi, the same codes fetchAd takes.
     */
    void adByClicked(int adType);

    void showErrorMessage(String msg);

    void showAdDialogSingle(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData);

    void showAdDialogDouble(ConfirmOrDoubleCoinResponse.ConfirmDoubleData confirmDoubleData, String ticket);

    void showGoldCapDialog();

    void renderGdtAd(NativeExpressADView nativeExpressADView);

    void renderTTAd(TTFeedAd ttFeedAd, View adView);

    void renderXiaoMiAd(View adView);

    void renderBaiDuAd(List<NativeResponse> list);

    void renderCPCAd(ICliBundle cliBundle);

    void showNoEventIdDialog();

}
