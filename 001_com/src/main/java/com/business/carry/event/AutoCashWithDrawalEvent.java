/*
 * Carries one WithDrawalBody on the EventBus; CarryCashWidget.onCarrySubClick posts it when a sub
 * option is tapped.
 */
package com.business.carry.event;

import com.business.modle.carry.WithDrawalBody;

public class AutoCashWithDrawalEvent {

    WithDrawalBody withDrawalBody;

    public AutoCashWithDrawalEvent(WithDrawalBody withDrawalBody) {
        this.withDrawalBody = withDrawalBody;
    }

    public WithDrawalBody getWithDrawalBody() {
        return withDrawalBody;
    }
}
