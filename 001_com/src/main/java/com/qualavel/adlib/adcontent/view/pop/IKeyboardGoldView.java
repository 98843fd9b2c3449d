/*
 * Declares the callbacks a view implements to receive keyboard gold events, on top of what it
 * inherits from IBaseView.
 */
package com.qualavel.adlib.adcontent.view.pop;

import common.support.base.IBaseView;
import common.support.model.CardData;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.KeyboardPopBean;
import common.support.model.redpackage.PackageReceiveBean;

import java.util.List;

/**
 * Callbacks for the keyboard gold flows that KeyboardGoldPresenter drives: activity config, the
 * pop ad, red packages and the reward dialogs.
 */
public interface IKeyboardGoldView extends IBaseView {

    /**
     * Receives one active-list entry nested in KeyboardPopBean, not the whole bean.
     */
    void onGetActiveConfig(KeyboardPopBean.ActiveListBean activeListBean);

    void onShowPopAd();

    void adBusinessReport();

    void showNoEventIdDialog();

    void showRedPackage(PackageReceiveBean packageBean);

    void showGoldCapDialog();

    void showTypingGoldCapDialog();

    void showAdDialogSingle(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data);

    /**
     * Unlike the single dialog, the double variant also takes a ticket string along with the
     * reward data.
     */
    void showAdDialogDouble(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data, String ticket);

    /**
     * Takes the same arguments as the double dialog plus card items; the wildcard accepts a list
     * of any CardData subtype.
     */
    void showAdDialogDoubleSpeedCard(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data, String ticket,
                                     List<? extends CardData> itemDatas);

    void showADTaskGold(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data);

    void displayWithdrawDialog(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data);

    void showErrorMessage(String msg);
}
