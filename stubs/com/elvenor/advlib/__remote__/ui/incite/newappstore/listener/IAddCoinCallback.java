// Stand-in for the CPC ad SDK's app-store task wall (com.elvenor.advlib): the answer the host
// gives after crediting coins for a finished task.
package com.elvenor.advlib.__remote__.ui.incite.newappstore.listener;

public interface IAddCoinCallback {
    void onSuccess();

    void onFail(String msg);
}
