/*
 * Callbacks a presenter uses to deliver this screen's results: game and idle-game info, a failed
 * request, and whether a collect or a coin exchange succeeded with its figures.
 */
package com.qualavel.entertainment.game.view.iview;

import com.qualavel.entertainment.game.model.ExchangeResponse;
import com.qualavel.entertainment.game.model.HangGameInfo;

import common.support.base.IBaseView;
import common.support.model.GameInfoData;

public interface IMainEntertainmentView extends IBaseView {
    void onGetGameInfo(GameInfoData data);

    void onGetHangGameInfo(HangGameInfo hangGameInfo);

    void onRequestFail();

    void onCollectTypingStatus(boolean status,long allTypingNumber);

    void onExChangeCoinStatus(boolean status, ExchangeResponse.ExchangeBean bean);
}
