package common.biz.service.ad;

/**
 * 广告领取金币回调：成功时带两个整数（各调用方含义不同，如金币数与任务/广告位 id），失败时带错误码和提示。
 */
public interface AdCoinReceiverLister {

    void onReceiverCoinSuccess(int first, int second);

    void onReceiverCoinError(int errorCode, String message);
}
