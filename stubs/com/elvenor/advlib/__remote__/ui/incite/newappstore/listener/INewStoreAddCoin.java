// Stand-in for the CPC ad SDK's app-store task wall (com.elvenor.advlib): the host hook the wall
// calls to credit coins ("coin_num", "package_name" in the bundle). Passed in a Bundle, hence
// Serializable.
package com.elvenor.advlib.__remote__.ui.incite.newappstore.listener;

import android.os.Bundle;

import java.io.Serializable;

public interface INewStoreAddCoin extends Serializable {
    void requestAddCoin(Bundle bundle, IAddCoinCallback callback);
}
