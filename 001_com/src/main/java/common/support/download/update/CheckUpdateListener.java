package common.support.download.update;

public interface CheckUpdateListener {

    void onSuccess(boolean hasNewVersion, VersionData versionData);

    void onFail(int code, String message, Object data);
}
