/*
 * Callbacks the reward pop's presenter calls to show one result dialog each: a single or doubled
 * coin reward, a doubled reward with speed cards, a red package, the gold cap, withdraw, and icon
 * coin or box prompts. showErrorMessage reports a failed request instead of a dialog.
 */
package com.qualavel.adlib.adcontent.view.pop;

import common.support.base.IBaseView;
import common.support.model.CardData;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.TaskInfo;
import common.support.model.redpackage.PackageDoubleBean;

import java.util.List;

/**
 * The reward pop as AdCoinPresenter drives it: one dialog per coin result (AdPopBaseActivity).
 */
public interface IAdPopView extends IBaseView {

    void showErrorMessage(String msg);

    void showAdDialogSingle(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data, TaskInfo taskInfo);

    void showAdDialogDouble(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data, String ticket);

    /**
     * The wildcard lets a caller pass a list of any CardData subtype without copying it into a
     * List<CardData>.
     */
    void showAdDialogDoubleSpeedCard(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data, String ticket,
                                     List<? extends CardData> cardLists);

    void showAdRedPackage(PackageDoubleBean packageDoubleBean);

    void showGoldCapDialog(int goldTaskType);

    void showNoEventIdDialog();

    void displayWithdrawDialog(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data);

    void showIconCoinDialog(int coin, String ticket);

    void showIconGetCoinDialog(int coin, int type, int exchangeNum);

    void showBoxIconNotEnough(String ticket);

    void adBusinessReport();
}
