/*
 * Callbacks for a screen that only needs game info or notice of a failed request.
 */
package com.qualavel.entertainment.game.view.iview;

import common.support.base.IBaseView;
import common.support.model.GameInfoData;

public interface IMainGameView extends IBaseView {
    void onGetGameInfo(GameInfoData data);

    void onRequestFail();
}
