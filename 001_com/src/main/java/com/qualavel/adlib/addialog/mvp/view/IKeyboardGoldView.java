package com.qualavel.adlib.addialog.mvp.view;

import android.support.annotation.Nullable;

import com.qualavel.adlib.adcore.cache.AdEntity;

import common.support.base.IBaseView;
import common.support.model.CardData;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.KeyboardPopBean;
import common.support.model.redpackage.PackageReceiveBean;

import java.util.List;

/**
 * Callbacks for the keyboard gold flows: activity config, ads, red packages and the reward
 * dialogs.
 */
public interface IKeyboardGoldView extends IBaseView {

    void onGetActiveConfig(KeyboardPopBean.ActiveListBean data);

    void onGetAdInfo(AdEntity data);

    void adBusinessReport(int businessType);

    void showNoEventIdDialog();

    void showRedPackage(PackageReceiveBean data);

    void showGoldCapDialog();

    void showAdDialogSingle(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data);

    void showAdDialogDouble(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data, String ticket);

    /**
     * The card list may be null, as annotated.
     */
    void showAdDialogDoubleSpeedCard(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data,
                                     String ticket, @Nullable List<? extends CardData> data1);

    void displayWithdrawDialog(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data);

    void showErrorMessage(String msg);
}
