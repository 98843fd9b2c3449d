// Stand-in for the CPC ad SDK's reward activity (com.elvenor.advlib): the answer the host gives
// after granting the reward.
package com.elvenor.advlib.__remote__.ui.incite.common;

import android.os.Bundle;

public interface IRewardCallback {
    void onSuccess(Bundle bundle);

    void onFail(Bundle bundle);
}
