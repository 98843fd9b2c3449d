package common.support;

/**
 * Values handed between the app and the modules at run time.
 */
public class ProxyTransit {

    /** Which cash-out page opens: 2 the plain cash page, any other value the wallet page. */
    public static int withdrawPageType;

    /** Task id of the coupon video task, sent by the ad SDK's config broadcast. */
    public static int carryCashTaskId;

    /** The user's type that the ad SDK's voucher pages get ("is_ine"). */
    public static int userType;

    /** True while a WeChat share is under way: WeChat's answer then goes to the share SDK. */
    public static boolean fromWXShare;

    public static boolean isFromWXShare() {
        return fromWXShare;
    }
}
