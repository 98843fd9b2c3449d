/*
 * Server version info held in private fields that have getters only, so the values come from
 * deserialization. isForceUpdate is true only when forceUpdate is exactly 1.
 */
package common.support.download.update;

import java.io.Serializable;

/**
 * 服务端版本信息（/config/app/version）
 */
public class VersionData implements Serializable {

    private String version;
    private String url;
    private String description;
    /**
     * 1：强制更新
     */
    private int forceUpdate;
    private int isIgnore;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public int getIsIgnore() {
        return isIgnore;
    }

    public boolean isForceUpdate() {
        return forceUpdate == 1;
    }
}
