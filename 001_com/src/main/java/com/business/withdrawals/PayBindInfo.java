/*
 * A plain holder: for each channel, a bound flag followed by that account's nickname and portrait.
 */
package com.business.withdrawals;

/**
 * The payout accounts bound to the user, by channel (Alipay, WeChat, QQ).
 */
public class PayBindInfo {
    public boolean haveBindAli;
    public String aliNickName;
    public String aliPortrait;
    public boolean haveBindWx;
    public String wXNickName;
    public String wXPortrait;
    public boolean haveBindQq;
    public String qQNickName;
    public String qQPortrait;
}
