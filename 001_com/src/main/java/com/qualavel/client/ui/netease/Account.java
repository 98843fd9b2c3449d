/*
 * Holds process-wide login state and the two SDK auth tickets as static fields.
 */
package com.qualavel.client.ui.netease;

public class Account {
    public static boolean sIsAnonymous = true;//是否匿名登录,默认为匿名登录
    public static String sMHSDKAuth = null;
    public static String sYDSDKAuth = null;
}
