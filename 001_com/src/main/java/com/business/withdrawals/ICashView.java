/*
 * The callback contract between CashPresenter and the cash screen. Each request has a success
 * method and a fail method; the fail method takes the error code, the message and the raw response
 * object, so the view can react to either outcome. initGoldInfo and reLoadDataInfo refresh the
 * balances and the account, and showApkDownLoadDialog hands over app data for the view to present.
 */
package com.business.withdrawals;

import com.business.modle.AliResponse;

import common.support.model.LoginAccountItem;
import common.support.model.cpc.ApkListData;
import common.support.model.cpc.CPCData;
import common.support.model.response.BindAccountResponse;

/**
 * The cash page as CashPresenter tells it its results.
 */
public interface ICashView {

    /** cashBalance in yuan, onMoney: the coins' worth in yuan, balance: the coins. */
    void initGoldInfo(double cashBalance, double onMoney, long balance);

    void reLoadDataInfo(LoginAccountItem account);

    void onSuccessWithDrawalInfo(CPCData data);

    void onFaildWithDrawalInfo(int code, String msg, Object response);

    void cashSuccess();

    void cashFail(int code, String msg, Object response);

    void onGetPayTokenSuccess(AliResponse response);

    void onGetPayTokenFail(int code, String msg, Object response);

    void onBindSuccess(BindAccountResponse response);

    void onBindFail(int code, String msg, Object response);

    void showApkDownLoadDialog(ApkListData apkListData);

    void getCashAmount(String amount);
}
