/*
 * Receives update-dialog button reports and reward events from download tasks.
 */
package common.support.download.update;

public interface UpdateCountListener {

    void reportUpload(boolean isClose);

    /**
     * 下载任务可领取金币时回调任务 code 和事件 id
     */
    void receiverCoin(String taskCode, String eventId);
}
