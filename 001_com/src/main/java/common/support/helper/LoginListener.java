/*
 * Two outcomes of a sign-in attempt, and only the failure carries a code and a message.
 */
package common.support.helper;

/**
 * Result of a sign-in (visitor sign-in included).
 */
public interface LoginListener {
    void onLoginSuccess();

    void onLoginFail(int code, String msg);
}
