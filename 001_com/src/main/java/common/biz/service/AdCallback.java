package common.biz.service;

/**
 * Result of an ad pop shown for a task: the pop closed, and the coins it paid (or why it paid
 * none).
 */
public interface AdCallback {

    void OnAdClosed();

    void onReceiverCoinError(int adId, String msg);

    /**
     * @param adId the task/ad id the coins were paid for
     * @param coin the coins received
     */
    void onReceiverCoinSuccess(int adId, int coin);
}
