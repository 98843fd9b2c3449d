/*
 * Event object carrying one refresh flag, set once in its constructor.
 */
package com.brinotia.jb.hybrids.ui.mkmoney;

public class OnRefreshMkMoneyEvent {

    public boolean _isRefresh;

    public OnRefreshMkMoneyEvent(boolean isRefresh) {
        this._isRefresh = isRefresh;
    }
}
