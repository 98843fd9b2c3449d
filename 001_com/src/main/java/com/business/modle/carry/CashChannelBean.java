/*
 * A channel entry built with its type and icon; isSelected and isShowLabel start false and are
 * left to the caller to set.
 */
package com.business.modle.carry;

/**
 * A payout channel on the wallet page: cashChannelType 1 Alipay, 2 WeChat, 3 QQ; channelIcon a
 * drawable id.
 */
public class CashChannelBean {
    public int cashChannelType;
    public int channelIcon;
    public boolean isSelected;
    public boolean isShowLabel;

    public CashChannelBean(int cashChannelType, int channelIcon) {
        this.cashChannelType = cashChannelType;
        this.channelIcon = channelIcon;
    }
}
