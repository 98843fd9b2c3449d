/*
 * Plain holder of public fields filled from a page message; nothing is checked, so strings may be
 * null and numbers zero.
 */
package common.support.webbean;

/**
 * What a web page sends with "showNativeAd": the coins just won, the balance, the ad position to
 * show in the dialog, and how many times the coins can be doubled by watching the video at
 * dbAdPosition.
 */
public class JsAdPaBean {
    public String adPosition;
    public int coin;
    public int balance;
    public int dbNum;
    public String dbAdPosition;
}
