/*
 * Callbacks a bind-mobile presenter makes: code sent, binding done, or binding refused with a code
 * and a message.
 */
package com.account.presenter;

/**
 * The bind-mobile screen as BindMobilePresenter reports to it.
 */
public interface IBindMobileView {
    void onGetCodeSuccess();

    void onBindSuccess();

    void onBindFailed(int code, String err);
}
