/*
 * Declares a factory that builds an ad channel manager for a channel number.
 */
package com.qualavel.adlib.interfaces;

public interface IAdFactory {
    IAdChannelManager buildAdChannel(int channel);
}
