/*
 * Receives an update check's outcome: an update flag with version data, or failure details.
 */
package common.support.download.update;

public interface CheckUpdateListener {
    void onSuccess(boolean isUpdate, VersionData dataBean);
    void onFail(int code, String msg, Object data);
}
