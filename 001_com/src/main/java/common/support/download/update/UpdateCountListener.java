package common.support.download.update;

/**
 * 下载/更新弹窗的回调：reportUpload 上报用户的选择（isCancel 为 true 表示关闭/取消），
 * receiverCoin 在下载任务可领取金币时回调任务 code 和事件 id。
 */
public interface UpdateCountListener {

    void reportUpload(boolean isCancel);

    void receiverCoin(String taskCode, String eventId);
}
