/*
 * Presenter for the make-money screen that issues network and ad requests and passes results to an
 * IMkMoneyView. Page data and time-range rewards come back through the view behind a null check,
 * so callbacks arriving after onDestroy are dropped; coin grants only show a toast. The shared
 * AdRequestHelper serves requestAliveAd and the show and click reports, while requestSecondStayAd
 * uses a fresh helper on each call. getTimeRangeReward is a two-step flow: addCoin yields a
 * ticket, which ConfirmCoin exchanges for the coin amount.
 */
package com.brinotia.jb.hybrids.ui.mkmoney;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.utils.AdRequestHelper;

import common.support.base.BaseApp;
import common.support.model.AddAdCoinResponse;
import common.support.model.BaseResponse;
import common.support.model.ConfirmOrDoubleCoinResponse;
import common.support.model.HomeResponse;
import common.support.net.CQRequestTool;
import common.support.net.CoinHelper;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

public class MkMoneyPresenter {
    /**
     * Cleared by onDestroy; each callback that uses it checks it first.
     */
    private IMkMoneyView mkMoneyView;
    /**
     * Set once in the constructor and not reassigned in this class.
     */
    private AdRequestHelper adRequestHelper;

    public MkMoneyPresenter(IMkMoneyView view) {
        mkMoneyView = view;
        adRequestHelper = new AdRequestHelper();
    }

    public void getMkMoneyData() {
        CQRequestTool.getHomePageInfo(BaseApp.getContext(), HomeResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object o) {
                HomeResponse homeResponse = (HomeResponse) o;
                if (mkMoneyView != null) {
                    mkMoneyView.onGetMKMoneyData(homeResponse.data);
                }
            }

            @Override
            public void onFail(int code, String message, Object response) {
                if (mkMoneyView != null) {
                    mkMoneyView.onGetMKMoneyDataFail(code, message);
                }
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                // Request parameters are sent unchanged.
                return params;
            }
        });
    }

    /**
     * 赚钱页天气
     */
    public void getWeatherInfo() {
    }

    /***
     * 广告1 接口请求
     */
    public void requestAliveAd(String adPositionId, AdRequestHelper.AdRequestListener adRequestListener) {
        if (adRequestHelper != null) {
            // The shared helper's show state is reset before every request.
            adRequestHelper.resetShowAd();
            adRequestHelper.requestAd(adPositionId, false, adRequestListener);
        }
    }

    /***
     * 广告0 接口请求
     */
    public void requestSecondStayAd(String adPositionId, AdRequestHelper.AdRequestListener adRequestListener) {
        // Uses its own helper, so this request neither resets nor shares the shared helper's show
        // state.
        AdRequestHelper adRequestHelper2 = new AdRequestHelper();
        adRequestHelper2.requestAd(adPositionId, false, adRequestListener);
    }

    /**
     * 上报广告展示
     */
    public void reportAdShow(AdEntity adEntity) {
        if (adRequestHelper != null) {
            adRequestHelper.collectShowData(adEntity);
        }
    }

    /**
     * 上报广告点击
     */
    public void reportAdClick(AdEntity adEntity) {
        if (adRequestHelper != null) {
            adRequestHelper.collectClickData(adEntity);
        }
    }

    /**
     * 激励视频广告复金币
     */
    public void addAdCoin() {
        CQRequestTool.addAdCoin(BaseApp.getContext(), AddAdCoinResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                AddAdCoinResponse addAdCoinResponse = (AddAdCoinResponse) o;
                if (addAdCoinResponse != null) {
                    // data is formatted with %d, so it must be an integer type or String.format
                    // throws.
                    ToastUtils.showSafeToast(BaseApp.getContext(), String.format("恭喜获得%d金币", addAdCoinResponse.data));
                }
            }

            @Override
            public void onFail(int code, String msg, Object o) {

            }
        });
    }

    public void addCpcCoin(int coin) {
        CQRequestTool.addCpcAdCoin(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                // The same coin value that is sent is shown in the toast, not a value from the
                // response.
                params.put("coin", coin);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                ToastUtils.showSafeToast(BaseApp.getContext(), String.format("恭喜获得%d金币", coin));
            }

            @Override
            public void onFail(int code, String msg, Object o) {
            }
        });
    }

    void getTimeRangeReward(String source) {
        CoinHelper.addCoin(BaseApp.getContext(), source, new CoinHelper.AddCoinListener() {
            @Override
            public void onGetTicket(String ticket) {
                // If the view is gone when the ticket arrives, confirmation is skipped entirely.
                if (mkMoneyView != null) {
                    CoinHelper.ConfirmCoin(BaseApp.getContext(), ticket, new CoinHelper.ConfirmCoinListener() {
                        @Override
                        public void onGetConfirmCoin(ConfirmOrDoubleCoinResponse.ConfirmDoubleData data) {
                            if (mkMoneyView != null) {
                                mkMoneyView.onReceiveTimeReward(data.coin, ticket);
                            }
                        }

                        @Override
                        public void onGetError(int code, String msg) {
                            // Error toasts use the application context, so they still show after
                            // onDestroy.
                            ToastUtils.showCustomToast(BaseApp.getContext(), msg);
                        }
                    });
                }
            }

            @Override
            public void onGetError(int code, String msg) {
                ToastUtils.showCustomToast(BaseApp.getContext(), msg);
            }
        });
    }

    public void onDestroy() {
        if (mkMoneyView != null) {
            mkMoneyView = null;
        }
    }
}
