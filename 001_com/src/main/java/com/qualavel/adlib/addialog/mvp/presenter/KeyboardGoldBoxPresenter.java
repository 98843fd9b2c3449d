/*
 * Runs the two gold box calls of the keyboard dialog: getGoldBoxReward opens a box and hands its
 * data to the view, and getGoldBoxExtraReward claims the bonus with the ticket from that box. Both
 * go through CQRequestTool with a listener whose onSuccess first checks that the view is still
 * attached. Both report every failure through the view's single onError. getSpanStr only formats
 * the tip text for a coin amount and makes no request.
 */
package com.qualavel.adlib.addialog.mvp.presenter;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.adlib.addialog.mvp.view.IKeyboardGoldBoxView;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.config.GoldBoxDataResponse;
import common.support.net.CQRequestTool;
import common.support.net.CoinHelper;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;

import java.util.Locale;

/**
 * Opens the keyboard's gold box on the server (and its extra reward after the video), and tells
 * the dialog the coins.
 */
public class KeyboardGoldBoxPresenter extends BasePresenter<IKeyboardGoldBoxView> {

    /**
     * Opens a box: the coins are paid at once; the box count of today goes up.
     */
    public void getGoldBoxReward() {
        CQRequestTool.getGoldBoxReward(BaseApp.getContext(), GoldBoxDataResponse.class,
                new NetUtils.OnGetNetDataListener<GoldBoxDataResponse>() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        // No extra fields are added; the request goes out with CQRequestTool's
                        // default params.
                        return params;
                    }

                    @Override
                    public void onSuccess(GoldBoxDataResponse response) {
                        // The dialog may have closed while the request was in flight; the reply is
                        // then dropped, and the box count is not raised.
                        if (getView() == null) {
                            return;
                        }
                        // A reply without data counts as a failure, like a network error.
                        if (response == null || response.data == null) {
                            getView().onError();
                            return;
                        }
                        // The local count goes up only after the server returns box data, so a
                        // failed open never uses up one of today's boxes. It is saved before the
                        // view is told.
                        CoinHelper.saveGoldBoxCount(CoinHelper.getGoldBoxCount() + 1);
                        getView().onGetGoldBox(response.data);
                    }

                    @Override
                    public void onFail(int code, String msg, GoldBoxDataResponse response) {
                        // The code and message are not passed on; the view sees the same onError
                        // as for an empty reply.
                        if (getView() != null) {
                            getView().onError();
                        }
                    }
                });
    }

    /**
     * The extra reward of a box (after its video), claimed with the box's ticket.
     */
    public void getGoldBoxExtraReward(final String ticket) {
        CQRequestTool.getGoldBoxExtraReward(BaseApp.getContext(), GoldBoxDataResponse.class,
                new NetUtils.OnGetNetDataListener<GoldBoxDataResponse>() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        // The ticket ties the extra reward to the box just opened.
                        params.put("ticket", ticket);
                        return params;
                    }

                    @Override
                    public void onSuccess(GoldBoxDataResponse response) {
                        if (getView() == null) {
                            return;
                        }
                        if (response == null || response.data == null) {
                            getView().onError();
                            return;
                        }
                        // Only the coin amount reaches the view, and the box count is left as it
                        // is.
                        getView().onGetGoldReward(response.data.getCoin());
                    }

                    @Override
                    public void onFail(int code, String msg, GoldBoxDataResponse response) {
                        if (getView() != null) {
                            getView().onError();
                        }
                    }
                });
    }

    /**
     * The tip under the box: what the coins are worth ("约0.02元").
     */
    public String getSpanStr(int coin) {
        double money = CoinHelper.coinConvertToMoney(coin);
        // With no config loaded or no positive money value, the tip shows only the coins. For
        // example, 200 coins gives "已存入金币余额 200".
        if (ConfigUtils.getConfig() == null || money <= 0) {
            return String.format(Locale.getDefault(), "已存入金币余额 %d", coin);
        }
        // Money is rounded to two places. For example, 0.5 gives "约0.50元，已存入金币余额".
        return String.format(Locale.getDefault(), "约%.2f元，已存入金币余额", money);
    }
}
