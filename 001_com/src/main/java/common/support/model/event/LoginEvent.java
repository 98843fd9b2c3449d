/*
 * Immutable event; its single final flag, fixed in the constructor, tells subscribers whether the
 * login succeeded.
 */
package common.support.model.event;

/**
 * Posted on the EventBus when a login (or visitor login) ends: true on success, false once the
 * retries gave up.
 */
public class LoginEvent {
    private final boolean loginOk;

    public LoginEvent(boolean loginOk) {
        this.loginOk = loginOk;
    }

    public boolean isLoginOk() {
        return loginOk;
    }
}
