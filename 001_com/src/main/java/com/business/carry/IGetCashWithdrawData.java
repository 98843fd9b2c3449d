/*
 * A single getter whose null answer callers must handle before building a withdrawal request.
 */
package com.business.carry;

import com.business.modle.carry.WithDrawalBody;

/** A wallet page that hands over the withdrawal its chosen tier stands for (null: none now). */
public interface IGetCashWithdrawData {
    WithDrawalBody getCashBody();
}
