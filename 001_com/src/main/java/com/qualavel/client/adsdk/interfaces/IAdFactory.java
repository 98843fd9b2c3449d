/*
 * Builds the IAdChannelManager that belongs to a given channel id.
 */
package com.qualavel.client.adsdk.interfaces;

public interface IAdFactory {
    IAdChannelManager buildAdChannel(int channelId);
}
