/*
 * A single callback that delivers the sign-in result as a LoginExtInfo.
 */
package com.bigkoo.pickerview.listener;

import common.support.model.LoginExtInfo;

/**
 * Result of a third-party sign-in started by BindUtil.otherLogin.
 */
public interface OnOtherLoginListener {
    void onComplete(LoginExtInfo loginExtInfo);
}
