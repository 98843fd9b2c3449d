/*
 * Write-only bean: the fields are filled through setters and have no getters, so Gson
 * serialisation is their only use. Gson takes the JSON keys from the field names, so renaming a
 * field changes its key. Gson leaves out null fields by default, so any value never set is
 * dropped.
 */
package common.support.model;

/**
 * 网页 User-Agent 里附带的设备与用户信息（Gson 序列化）。
 */
public class UserAgent {
    private String deviceType;
    private String androidVersion;
    private String brand;
    private String romVersion;
    private String deviceToken;
    private String userId;
    private String authToken;
    private String tk;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }
}
