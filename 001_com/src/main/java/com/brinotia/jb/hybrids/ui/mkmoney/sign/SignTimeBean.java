/*
 * A plain bean with public fields and no logic. It defaults to false and 0.
 */
package com.brinotia.jb.hybrids.ui.mkmoney.sign;

/**
 * The daily sign-up dialog flag as stored: whether it was shown, and when (milliseconds).
 */
public class SignTimeBean {
    public boolean isShow;
    public long signTimes;
}
