/*
 * Callbacks through which a presenter hands gold-box results or failure back to its view.
 */
package com.qualavel.adlib.addialog.mvp.view;

import common.support.base.IBaseView;
import common.support.model.config.GoldBoxData;

public interface IKeyboardGoldBoxView extends IBaseView {

    void onGetGoldBox(GoldBoxData data);

    void onGetGoldReward(String coin);

    void onError();
}
