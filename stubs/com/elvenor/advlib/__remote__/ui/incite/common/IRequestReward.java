// Stand-in for the CPC ad SDK's reward activity (com.elvenor.advlib): the host hook the activity
// calls to grant the reward of a finished task. Passed in a Bundle, hence Serializable.
package com.elvenor.advlib.__remote__.ui.incite.common;

import android.os.Bundle;

import java.io.Serializable;

public interface IRequestReward extends Serializable {
    void requestReward(Bundle bundle, IRewardCallback rewardCallback);
}
