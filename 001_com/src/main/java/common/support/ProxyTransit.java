package common.support;

/**
 * Values handed between the app and the modules at run time.
 */
public class ProxyTransit {

    /** Which cash-out page opens: 2 the plain cash page, any other value the wallet page. */
    public static int withdrawPageType;

    /** Task id of the coupon video task, sent by the ad SDK's config broadcast. */
    public static int carryCashTaskId;
}
