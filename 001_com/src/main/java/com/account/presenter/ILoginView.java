/*
 * Callbacks LoginPresenter uses to report that the SMS code was sent, that login succeeded, or
 * that a failure was handled; LoginActivity implements it.
 */
package com.account.presenter;

/**
 * The login screen as LoginPresenter reports to it.
 */
public interface ILoginView {
    void onGetCodeSuccess();

    void onLoginSuccess();

    /**
     * A refusal the screen handles itself (codes starting with 6); loginType 1 is the phone login.
     */
    void onLoginFailed(int loginType, int code, String err);
}
