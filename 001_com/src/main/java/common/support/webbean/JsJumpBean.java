/*
 * Plain holder of public string fields; being Serializable, it can be put into an Intent or Bundle
 * whole.
 */
package common.support.webbean;

import java.io.Serializable;

/**
 * What a web page sends with "jumpToTab" (page: "mine", "makeMoney", "welfare", ...) and with
 * "invokeShareToSDK" (platform and the image to share, as a string).
 */
public class JsJumpBean implements Serializable {
    public String page;
    public String platform;
    public String imageString;
}
