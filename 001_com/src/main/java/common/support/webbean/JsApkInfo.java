/*
 * Plain holder of three public string fields, any of which may be null.
 */
package common.support.webbean;

/**
 * An app a web page asks about ("getApkInfo") or wants downloaded ("downloadApk").
 */
public class JsApkInfo {
    public String apkName;
    public String apkUrl;
    public String apkVersion;
}
